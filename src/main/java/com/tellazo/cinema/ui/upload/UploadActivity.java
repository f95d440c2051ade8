/*
 * Runs a screen where a signed-in user picks a local video and uploads it. The user gets a
 * thumbnail, fills in a title and description, picks a 3D or panorama type, an original flag and a
 * category tag, and then uploads. After preCheck passes, the upload is a chain: the presenter
 * uploads the thumbnail, its completion callback starts the video upload, that callback calls
 * commitVideoInfo, and commitSuccess resets the form and posts a reload event on EventBus. Fields
 * such as selectVideoPath, classType, selectVideoTag, thumbUploaded, the two storage keys and
 * uploading carry state between these steps, and reset() empties them again. Touch listeners set
 * up in emptycheck refuse each input until the inputs before it are filled, which enforces the
 * order in which the form is completed.
 */
package com.tellazo.cinema.ui.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.upload.UpLoadTypeAdapter;
import com.tellazo.cinema.bean.local.LocalVideoLoader;
import com.tellazo.cinema.bean.local.MyEvent;
import com.tellazo.cinema.bean.responbody.navigatetag.Tag;
import com.tellazo.cinema.domain.service.UpLoader;
import com.tellazo.cinema.manager.UserManager;
import com.tellazo.cinema.manager.cache.SDCacheDir;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.ui.main.personal.loginreg.LoginActivity;
import com.tellazo.cinema.ui.player.ChoseLocalVideoActivity;
import com.tellazo.cinema.utils.NetWorkUtil;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.SystemBarUtil;
import com.tellazo.cinema.utils.ToastUtil;
import com.tellazo.cinema.utils.headphoto.PhotoPicker;
import com.qiniu.android.http.ResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * The presenter reports back through the UploadView methods below: the tag list, progress and
 * completion of both uploads, and the result of the final commit.
 */
public class UploadActivity extends BaseActivity implements UpLoadContract.UploadView {

    @Bind(R.id.iv_upload_selectvideo_thumb)
    ImageView iv_thumb;
    /**
     * Holds the thumbnail generated from the chosen video; reset() recycles it.
     */
    private Bitmap bitmapThumb;
    private PhotoPicker photoPicker;

    @Bind(R.id.pb_upload)
    ProgressBar mProgressBar;

    @Bind(R.id.iv_quit_upload)
    ImageView iv_quit_upload;

    @Bind(R.id.tv_upload_loading_progress)
    TextView tv_progress;

    @Bind(R.id.edt_upload_title)
    EditText mTitleEdit;

    @Bind(R.id.edt_upload_description)
    EditText mDescriptionEdit;

    @Bind(R.id.tv_upload_type_3d)
    TextView tv_3d;

    @Bind(R.id.tv_upload_type_parama)
    TextView tv_parama;

    @Bind(R.id.cb_isorginal_upload)
    CheckBox mCheckBox;

    @Bind(R.id.gv_upload_videotype)
    GridView mGridView;

    @Bind(R.id.btn_toupload)
    Button bt_upload;

    /**
     * Request code for the video chooser; onActivityResult matches it to recognise the chooser's
     * result.
     */
    private final int REQUEST_VIDEO_CHOICE = 11;

    /**
     * Becomes true once the thumbnail upload succeeds. A retry after a failed video upload then
     * skips straight to the video and reuses img_key. reset() clears it.
     */
    private boolean thumbUploaded;

    /**
     * Keys delivered by the two upload callbacks, later sent together in commitVideoInfo.
     */
    private String video_key, img_key;

    private String selectVideoPath;//本地视频路径

    /**
     * Holds "3d" or "panorama" as set by select_type3d and select_typeParama. It is null before
     * any choice and empty after reset, and preCheck rejects both.
     */
    private String classType;//3D&全景

    private String selectVideoThumbPath;//视频缩略图

    private UpLoadTypeAdapter mAdapter;

    private UpLoader mUpLoader;

    private UploadPresenterImpl mPresenter;

    /**
     * Captured from tv_3d in initView before any selection recolours it, so a deselected type
     * label can go back to its layout colour.
     */
    private int originalTextColor;

    /**
     * 0 means no category is chosen; preCheck refuses to start the upload while it stays 0.
     */
    private int selectVideoTag;//上传视频的分类标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind has to run before initView, which reads bound views such as tv_3d. The
        // presenter is attached first because initView calls mPresenter.loadTag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        ButterKnife.bind(this);
        SystemBarUtil.initSystemBar(this);

        // This one UpLoader is handed to the presenter for both uploads; onClick clears its cancel
        // flag and reset() sets it.
        mUpLoader = new UpLoader(this);

        mPresenter = new UploadPresenterImpl();
        mPresenter.attachView(this);

        initView();
    }

    private void initView() {

        initTopTitle(R.string.title_activity_upload);
        originalTextColor = tv_3d.getCurrentTextColor();

        // Both progress callbacks pass a percentage, so the bar's range is 0 to 100.
        mProgressBar.setMax(100);

        // The tag list comes back through loadTag(List), which creates mAdapter; until that
        // happens mAdapter is null.
        mPresenter.loadTag();

        photoPicker = new PhotoPicker(this);
        // A picked image replaces the thumbnail path taken from the video, so the user's own image
        // is the one uploaded. The decoded bitmap is shown but not kept in bitmapThumb, so reset()
        // does not recycle it.
        photoPicker.setPhotoPickerListener(new PhotoPicker.PhotoPickerListener() {
            @Override
            public void onPickerResult(String filepath) {
                selectVideoThumbPath = filepath;
                Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                iv_thumb.setImageBitmap(bitmap);
            }
        });
        emptycheck();
    }

    @Override
    protected void onBack() {
        onBackPressed();
    }

    @OnClick({R.id.iv_upload_selectvideo_thumb, R.id.btn_chose_uploadvideo, R.id.iv_quit_upload, R.id
            .tv_upload_type_3d, R.id.tv_upload_type_parama, R.id.btn_toupload})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_upload_selectvideo_thumb:
                photoPicker.selectByPhotoAlbum(false, true);
                break;
            case R.id.btn_chose_uploadvideo:
                Intent intent = new Intent(this, ChoseLocalVideoActivity.class);
                startActivityForResult(intent, REQUEST_VIDEO_CHOICE);
                break;
            // Sets the uploader's cancel flag through reset() and unlocks the thumbnail and every
            // form input.
            case R.id.iv_quit_upload:
                findViewById(R.id.iv_upload_selectvideo_thumb).setEnabled(true);
                setEnabled(true);
                reset();
                break;
            case R.id.tv_upload_type_3d:
                select_type3d();
                break;
            case R.id.tv_upload_type_parama:
                select_typeParama();
                break;
            case R.id.btn_toupload:
                // thumbUploaded decides where the chain starts. For example, if the thumbnail
                // succeeded but the video failed, the next tap uploads only the video and keeps
                // the earlier img_key.
                if (preCheck()) {
                    mUpLoader.setCancelUpload(false);
                    showProgressLayout();
                    findViewById(R.id.iv_upload_selectvideo_thumb).setEnabled(false);
                    if (!thumbUploaded) {
                        mPresenter.uploadVideoThumbToQiniu(mUpLoader, selectVideoThumbPath);
                    } else {
                        mPresenter.uploadVideoToQiniu(mUpLoader, selectVideoPath);
                    }
                    // setEnabled(false) sets uploading as well. The upload button's touch listener
                    // reads this flag to refuse a second start.
                    uploading = true;
                    setEnabled(false);
                }
                break;
        }
    }

    /**
     * Runs the checks in order and shows a toast for the first one that fails. It returns true
     * only when all of them pass. A user who is not logged in is sent to the login screen instead
     * of seeing a toast.
     */
    private boolean preCheck() {
        boolean result = false;

        if (UserManager.unLogined()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (!StringCheck.isValid(MyApplication.getUpLoadToken())) {
            ToastUtil.toToast(R.string.toast_error_upload);
        } else if (!StringCheck.isValid(selectVideoPath)) {
            ToastUtil.toToast(R.string.toast_no_selectvideo_upload);
        } else if (!StringCheck.isValid(selectVideoThumbPath)) {
            ToastUtil.toToast(R.string.toast_no_videothumb_upload);
        } else {
            final String tilte = mTitleEdit.getText().toString();
            if (!StringCheck.isValid(tilte)) {
                ToastUtil.toToast(R.string.toast_no_vidoename_upload);
            } else if (!StringCheck.isValid(classType)) {
                ToastUtil.toToast(R.string.toast_select_videoclass_upload);
            } else {
                // Takes the adapter's current selection if there is one. Otherwise the tag from an
                // earlier call on this form is kept; reset() clears it.
                if (mAdapter != null) {
                    Tag ta = mAdapter.getSelectTag();
                    if (ta != null) {
                        selectVideoTag = ta.getTag_id();
                    }
                }
                // A tag id of 0 is treated as no tag chosen.
                if (selectVideoTag == 0){
                    ToastUtil.toToast(R.string.toast_select_videotype_upload);
                }else{
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the photo picker first, whatever its request code, before the video
        // chooser's code is checked.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CHOICE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            LocalVideoLoader.VideoItem videoItem = (LocalVideoLoader.VideoItem) data.getSerializableExtra(ChoseLocalVideoActivity.VIDEOITEM);
            if (videoItem != null) {
                selectVideoPath = videoItem.getVideoPath();
                File file = new File(selectVideoPath);
                // If no thumbnail can be produced, selectVideoThumbPath stays unset and preCheck
                // will ask the user for an image.
                bitmapThumb = LocalVideoLoader.getVideoThumbnail(this, selectVideoPath);
                if (bitmapThumb != null) {
                    findViewById(R.id.iv_upload_videoIcon).setVisibility(View.GONE);
                    try {
                        String filename = file.getName();
                        if (StringCheck.isValid(filename) && filename.contains(".")) {
                            // Cuts the name at its first dot, so "my.clip.mp4" becomes "my" and
                            // the file is saved as filesDir + "my.png". Videos whose names share
                            // that prefix write to the same file.
                            filename = filename.substring(0, filename.indexOf("."));
                        }
                        String thumbpath = SDCacheDir.getInstance(this).filesDir + filename + ".png";
                        FileOutputStream fos = new FileOutputStream(thumbpath);
                        // The thumbnail path is recorded and shown only if the PNG was written
                        // successfully.
                        if (bitmapThumb.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                            iv_thumb.setVisibility(View.VISIBLE);
                            iv_thumb.setImageBitmap(bitmapThumb);
                            selectVideoThumbPath = thumbpath;
                        }
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void showProgressLayout() {
        // Hides the choose-video button while the upload runs and shows the quit icon, which
        // cancels through reset().
        findViewById(R.id.ll_progress_upload).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_chose_uploadvideo).setVisibility(View.GONE);
        iv_quit_upload.setVisibility(View.VISIBLE);

    }

    private void hideProgressLayout() {
        findViewById(R.id.ll_progress_upload).setVisibility(View.GONE);
        findViewById(R.id.btn_chose_uploadvideo).setVisibility(View.VISIBLE);
    }

    @Override
    public void loadTag(List<Tag> tagList) {
        // The adapter is built only on the first call; any later tag list is ignored.
        hasLoaded = true;
        if (mAdapter == null) {
            mAdapter = new UpLoadTypeAdapter(this, tagList);
            mGridView.setAdapter(mAdapter);
            mAdapter.setTagTouchListener(new TagTouch());
        }
    }

    @Override
    public void uploadVideoThumbComplete(String key, ResponseInfo info, JSONObject response) {
        // On success the key is stored and the video upload starts at once. On failure the form is
        // unlocked and the next tap retries the thumbnail.
        if (info.isOK()) {
            thumbUploaded = true;
            img_key = key;
            mPresenter.uploadVideoToQiniu(mUpLoader, selectVideoPath);
        } else {
            setEnabled(true);
            thumbUploaded = false;
        }
    }

    @Override
    public void uploadVideThumbProgress(int percent, String progressTitle) {
        mProgressBar.setProgress(percent);
        tv_progress.setText(progressTitle);
    }

    @Override
    public void uploadVideoComplete(String key, ResponseInfo info, JSONObject response) {
        // On success the details are committed. On failure only the form is unlocked;
        // thumbUploaded stays true, so a retry uploads just the video.
        if (info.isOK()) {
            video_key = key;
            ToastUtil.toToast(R.string.toast_uploadvideo_success);
            commitVideoInfo();
        } else {
            setEnabled(true);
        }
    }

    @Override
    public void uploadVideProgress(int percent, String progressTitle) {
        mProgressBar.setProgress(percent);
        tv_progress.setText(progressTitle);
    }

    /**
     * Collects the form values and both keys for the presenter, sending the original checkbox as
     * the string "yes" or "no".
     */
    private void commitVideoInfo() {

        int userid = UserManager.getUserInfo().getUser_id();
        String title = mTitleEdit.getText().toString();
        String introduction = mDescriptionEdit.getText().toString();
        boolean check = mCheckBox.isChecked();
        String original;
        if (check) {
            original = "yes";
        } else {
            original = "no";
        }

        mPresenter.commitVideoInfo(userid, title, video_key, img_key, introduction, classType, original, selectVideoTag);

    }

    @Override
    public void commitSuccess() {
        ToastUtil.toLongToast(R.string.toast_upload_release_succes);
        // The reload event is posted only after the form has been cleared; subscribers receive the
        // string "reloaddata".
        reset();
        MyEvent event = new MyEvent("reloaddata");
        EventBus.getDefault().post(event);
    }

    @Override
    public void commitFailure() {
        ToastUtil.toToast(R.string.toast_upload_release_failure);
        setEnabled(true);
    }

    @Override
    public void commitError() {
        setEnabled(true);
    }

    private boolean uploading;

    /**
     * uploading always equals !enabled. Neither the upload button nor the thumbnail view is
     * touched here; onClick and reset() switch the thumbnail view themselves.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            uploading = true;
        } else {
            uploading = false;
        }
        tv_3d.setEnabled(enabled);
        tv_parama.setEnabled(enabled);
        mCheckBox.setEnabled(enabled);
        mAdapter.setEnabled(enabled);
        mTitleEdit.setEnabled(enabled);
        mDescriptionEdit.setEnabled(enabled);
    }

    /**
     * The two type labels act as a pair: choosing one highlights it and returns the other to the
     * unselected shape and its original colour.
     */
    private void select_typeParama() {
        classType = "panorama";
        tv_parama.setTextColor(Color.WHITE);
        tv_parama.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .shape_upload_videotype_tag_select));
        tv_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .shape_upload_videotype_tag_unselect));
        tv_3d.setTextColor(originalTextColor);
    }

    private void select_type3d() {
        classType = "3d";
        tv_3d.setTextColor(Color.WHITE);
        tv_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .shape_upload_videotype_tag_select));
        tv_parama.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .shape_upload_videotype_tag_unselect));
        tv_parama.setTextColor(originalTextColor);
    }

    /**
     * Returns the screen to its starting state. It raises the uploader's cancel flag and empties
     * every path, key, type and tag. It also clears the adapter's selection and the two type
     * labels, hides the progress area and unlocks the inputs.
     */
    public void reset() {
        thumbUploaded = false;
        mUpLoader.setCancelUpload(true);
        video_key = "";
        img_key = "";
        mTitleEdit.setText("");
        mDescriptionEdit.setText("");
        selectVideoThumbPath = "";
        selectVideoPath = "";
        classType = "";
        selectVideoTag = 0;
        if (bitmapThumb != null && !bitmapThumb.isRecycled()) {
            bitmapThumb.recycle();
        }
        findViewById(R.id.iv_upload_videoIcon).setVisibility(View.VISIBLE);
        iv_thumb.setImageResource(0);
        iv_thumb.setVisibility(View.GONE);
        mCheckBox.setChecked(false);
        mAdapter.reset();
        hideProgressLayout();
        setEnabled(true);
        findViewById(R.id.iv_upload_selectvideo_thumb).setEnabled(true);
        tv_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .shape_upload_videotype_tag_unselect));
        tv_parama.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .shape_upload_videotype_tag_unselect));
        tv_parama.setTextColor(originalTextColor);
        tv_3d.setTextColor(originalTextColor);
    }

    /**
     * 各区域空检查
     */
    private void emptycheck() {
        // A touch listener that returns true consumes the touch, so the view never acts on it;
        // returning false lets normal handling continue. The two text fields block typing
        // differently, by switching their input type to TYPE_NULL.
        mTitleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Text input is restored on every touch, so the block lifts as soon as a video has
                // been chosen.
                mTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (!StringCheck.isValid(selectVideoPath)) {
                    ToastUtil.toToast("请选择视频");
                    mTitleEdit.setInputType(InputType.TYPE_NULL);
                }
                return false;
            }
        });

        mDescriptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDescriptionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (!StringCheck.isValid(selectVideoPath)) {
                    ToastUtil.toToast("请选择视频");
                    mDescriptionEdit.setInputType(InputType.TYPE_NULL);
                } else if (mTitleEdit.getText().length() == 0) {
                    ToastUtil.toToast("请填写标题");
                    mDescriptionEdit.setInputType(InputType.TYPE_NULL);
                }
                return false;
            }
        });

        /**
         * 3D拍摄
         */
        tv_3d.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!StringCheck.isValid(selectVideoPath)) {
                    ToastUtil.toToast("请选择视频");
                    return true;
                } else if (!StringCheck.isValid(mTitleEdit.getText().toString())) {
                    ToastUtil.toToast("请填写标题");
                    return true;
                } else if (!StringCheck.isValid(mDescriptionEdit.getText().toString())) {
                    ToastUtil.toToast("请填写视频介绍");
                    return true;
                } else
                    return false;
            }
        });

        /**
         * 全景拍摄
         */
        tv_parama.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!StringCheck.isValid(selectVideoPath)) {
                    ToastUtil.toToast("请选择视频");
                    return true;
                } else if (!StringCheck.isValid(mTitleEdit.getText().toString())) {
                    ToastUtil.toToast("请填写标题");
                    return true;
                } else if (!StringCheck.isValid(mDescriptionEdit.getText().toString())) {
                    ToastUtil.toToast("请填写视频介绍");
                    return true;
                } else
                    return false;
            }
        });

        /**
         * 勾选原创
         */
        mCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!StringCheck.isValid(selectVideoPath)) {
                    ToastUtil.toToast("请选择视频");
                    return true;
                } else if (!StringCheck.isValid(mTitleEdit.getText().toString())) {
                    ToastUtil.toToast("请填写标题");
                    return true;
                } else if (!StringCheck.isValid(mDescriptionEdit.getText().toString())) {
                    ToastUtil.toToast("请填写视频介绍");
                    return true;
                } else if (!StringCheck.isValid(classType)) {
                    ToastUtil.toToast("请选择片源类型");
                    return true;
                } else
                    return false;
            }
        });

        /**
         * 上传
         */
        bt_upload.setOnTouchListener(new View.OnTouchListener() {
            // Only the finger-up event is checked. Consuming it while offline or while uploading
            // stops the click, so onClick never starts a second upload.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!NetWorkUtil.isNetworkConnected(v.getContext())) {
                        ToastUtil.toToast("当前无网络");
                        return true;
                    } else if (uploading) {
                        ToastUtil.toToast("正在上传！！");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Applies the same chain of checks as the checkbox, so a category tag can only be chosen after
     * the capture type. It is handed to the adapter in loadTag.
     */
    class TagTouch implements UpLoadTypeAdapter.TagTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!StringCheck.isValid(selectVideoPath)) {
                ToastUtil.toToast("请选择视频");
                return true;
            } else if (!StringCheck.isValid(mTitleEdit.getText().toString())) {
                ToastUtil.toToast("请填写标题");
                return true;
            } else if (!StringCheck.isValid(mDescriptionEdit.getText().toString())) {
                ToastUtil.toToast("请填写视频介绍");
                return true;
            } else if (!StringCheck.isValid(classType)) {
                ToastUtil.toToast("请选择片源类型");
                return true;
            } else
                return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the view before super.onDestroy runs.
        mPresenter.dettachView();
        super.onDestroy();
    }
}
