/*
 * Lists every file known to the FileDownloader library as a download record, built once in
 * onCreate. Each stored file name is expected to begin with a JSON object. The text up to its
 * first closing brace is parsed into a DownLoadFile, which is then filled with the URL, sizes and
 * creation time from the library's record. The list is sorted by DownLoadFile's own ordering and
 * handed to DownLoadRecordAdapter, whose downloaders are unregistered when the screen is
 * destroyed.
 */
package com.tellazo.cinema.ui.main.personal.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.tellazo.cinema.R;
import com.tellazo.cinema.adapter.personal.DownLoadRecordAdapter;
import com.tellazo.cinema.bean.local.DownLoadFile;
import com.tellazo.cinema.ui.common.BaseActivity;
import com.tellazo.cinema.utils.StringCheck;
import com.tellazo.cinema.utils.SystemBarUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

public class DownLoadRecordActivity extends BaseActivity {

    private ListView mListView;

    private DownLoadRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadrecord);
        SystemBarUtil.initSystemBar(this);
        initView();
    }

    private void initView() {
        initTopTitle(R.string.title_activity_downloadrecord);
        mListView = (ListView) findViewById(R.id.lv_downloadrecord);
        // While no adapter is set, the list view shows this empty view, so a screen with no valid
        // records needs no extra code.
        mListView.setEmptyView(findViewById(R.id.tv_empty_download_record));
        List<DownloadFileInfo> files = FileDownloader.getDownloadFiles();
        List<DownLoadFile> list = new ArrayList<>();
        for (DownloadFileInfo file:files){
            String filename = file.getFileName();
            // Entries whose name fails StringCheck are skipped and never shown.
            if(StringCheck.isValid(filename)){
                Gson gson = new Gson();
                // Keeps the text through the first '}', so for a name shaped like {...}.mp4 only
                // the JSON object is handed to Gson.
                filename = filename.substring(0,filename.indexOf("}")+1);
                DownLoadFile downloadfile = gson.fromJson(filename,DownLoadFile.class);
                downloadfile.setDownloadurl(file.getUrl());
                downloadfile.setLoaded_size(file.getDownloadedSizeLong());
                downloadfile.setTotal_size(file.getFileSizeLong());
                // Creation time comes from the library's date string, converted to milliseconds,
                // and is 0 if it cannot be parsed.
                long createTime = getTimeFromDate(file.getCreateDatetime());
                downloadfile.setCreateFileTime(createTime);
                list.add(downloadfile);
            }
        }
        if (list != null && list.size() > 0) {
            // Sorting uses DownLoadFile's natural order, as defined by that class's compareTo.
            Collections.sort(list);

            View requestView = findViewById(R.id.ll_request_mobile);
            mAdapter = new DownLoadRecordAdapter(this,requestView,list);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter exists only when at least one record was found, hence the null check.
        if (mAdapter != null) {
            mAdapter.unregisterDownLoaders();
        }
        super.onDestroy();
    }

    /**
     * 将字符串转化成时间
     *
     * @param datestr 传入的字符串特定格式为：yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间，解析失败时为0
     */
    public static long getTimeFromDate(String datestr) {
        //字符串中的"."替换为":"后再解析
        if (datestr != null&&datestr.contains(".")) {
            // Every dot becomes a colon, so a time written as HH.mm.ss matches the HH:mm:ss
            // pattern; a string without dots is parsed unchanged.
            datestr = datestr.replace(".",":");
        }
        long time =0 ;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sdf.parse(datestr);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("getTime: ", "解析时间出错datestr " + datestr);
        }
        // After a parse error d stays null, so 0 is returned.
        if (d != null) {
            time = d.getTime();
        }
        return time;
    }
}
