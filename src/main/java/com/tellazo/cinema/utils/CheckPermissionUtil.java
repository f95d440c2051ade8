package com.tellazo.cinema.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * 权限检测
 */

public class CheckPermissionUtil {
    /**
     * Request codes come back in the activity's onRequestPermissionsResult, so each must stay
     * distinct for the result to be matched to its request.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1; //读写存储
    public static final int REQUEST_CAMERA_EXTERNAL_STORAGE = 2;//摄像头、读写存储
    public static final int REQUEST_CAMERA = 3;//摄像头权限
    public static final int REQUEST_ALL = 5;//全部权限
    public static final int REQUEST_PHONE_STATE =6;  //设备码
    /**
     * These arrays decide what is requested. The checks below test only one or two members before
     * asking for the whole array.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.FLASHLIGHT
    };
    private static String[] PERMISSIONS_CAMERA_PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] PERMISSION_PHONE_STATE={
            Manifest.permission.READ_PHONE_STATE
    };

    private static String[] PERMISSIONS_ALL = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.FLASHLIGHT,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only WRITE_EXTERNAL_STORAGE is checked, but read and write are both requested. The
        // request is asynchronous, so this returns before the user answers.
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }
    /**
     * Only CAMERA is checked. FLASHLIGHT is requested along with it.
     */
    public static void verifyCameraPermissions(Activity activity) {

        // Check if we have camera permission
        int permission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA,REQUEST_CAMERA);
        }
    }


    public static void verifyCameraAndStoragePermissions(Activity activity) {

        // Check if we have camera and read storage permission
        int permission_camera = ActivityCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);
        int permission_stotage = ActivityCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE);

        // If either is missing, all three are requested, including any already granted.
        if (permission_camera != PackageManager.PERMISSION_GRANTED || permission_stotage != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA_PERMISSIONS_STORAGE,REQUEST_CAMERA_EXTERNAL_STORAGE);
        }
    }

    /**
     * 手机状态权限
     *
     * @param activity
     */
    public static void verifyPhoneStatePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSION_PHONE_STATE,REQUEST_PHONE_STATE);
        }

    }

    public static void verifyAllPermissions(Activity activity){
        // If any one of phone state, write storage or camera is missing, all five permissions in
        // PERMISSIONS_ALL are requested under REQUEST_ALL.
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, PERMISSIONS_ALL,REQUEST_ALL);
        }

    }
}
