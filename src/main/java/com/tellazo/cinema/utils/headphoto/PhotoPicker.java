/*
 * Gets a picture from the camera or the photo album and hands the path of its saved file to a
 * listener. showDialog or selectByPhotoAlbum stores the crop and compress choices in fields and
 * starts the picker activity. The host activity must pass its results to onActivityResult, which
 * reads those same fields. The result is decoded to a bitmap, optionally cut to a centred square
 * and scaled down, then written as a JPEG into the app's cache directory.
 */
package com.tellazo.cinema.utils.headphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片: from the camera or the photo album. The picture is written to a file of the app's own
 * cache, whose path goes to the listener; the caller may delete that file.
 */
public class PhotoPicker {
    /**
     * The two request codes tell this picker's results apart from any other result the host
     * forwards.
     */
    private static final int REQUEST_CAMERA = 0x3a1;
    private static final int REQUEST_ALBUM = 0x3a2;
    /** Longest side of a compressed picture. */
    private static final int COMPRESS_SIZE = 720;

    private Activity mActivity;
    private PhotoPickerListener mListener;
    private boolean mCrop;
    private boolean mCompress;

    public PhotoPicker(Activity activity) {
        this.mActivity = activity;
    }

    public void setPhotoPickerListener(PhotoPickerListener listener) {
        this.mListener = listener;
    }

    /**
     * 拍照 / 从相册选择; crop cuts the picture to a centred square (for a head photo).
     */
    public void showDialog(final boolean crop) {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto(crop);
                        } else {
                            selectByPhotoAlbum(crop, true);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto(boolean crop) {
        // These are stored here because the result arrives later in onActivityResult, whose save
        // step reads them. A camera photo is always compressed.
        mCrop = crop;
        mCompress = true;
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /**
     * @param crop     cut to a centred square
     * @param compress scale down to COMPRESS_SIZE at most
     */
    public void selectByPhotoAlbum(boolean crop, boolean compress) {
        mCrop = crop;
        mCompress = compress;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, cancelled pickers and results without an intent are ignored,
        // so the host may forward every result here.
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)
                || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            if (data.getExtras() != null) {
                // The camera result carries its picture as a bitmap in the "data" extra. Without
                // extras nothing is saved.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
        } else {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    InputStream is = mActivity.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    Log.e("PhotoPicker", "onActivityResult: " + e);
                }
            }
        }
        if (bitmap == null) {
            return;
        }
        String path = save(bitmap);
        // There is no listener call when the file could not be written.
        if (path != null && mListener != null) {
            mListener.onPickerResult(path);
        }
    }

    private String save(Bitmap bitmap) {
        if (mCrop) {
            // Crop example: 1280x720 gives size 720 and a cut starting at x 280, y 0.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (mCompress && max > COMPRESS_SIZE) {
            // Scaling example: 1600x1200 has max 1600 and scale 0.45, giving 720x540. Math.max(1,
            // ...) keeps a very thin side at one pixel instead of zero.
            float scale = (float) COMPRESS_SIZE / max;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // The file is named by the current time in milliseconds, inside the app's cache directory.
        File file = new File(mActivity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Compressing also lowers the JPEG quality from 100 to 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, mCompress ? 80 : 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("PhotoPicker", "save: " + e);
            return null;
        }
    }

    public interface PhotoPickerListener {
        void onPickerResult(String filePath);
    }
}
