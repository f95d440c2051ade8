package com.tellazo.cinema.ui.videodetail.comment;

import android.widget.TextView;

import com.tellazo.cinema.bean.responbody.videodetail.Comment;
import com.tellazo.cinema.domain.service.RestApi;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.tellazo.cinema.utils.StringCheck;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Every call shares one static RestApi.
 */
public class CommentHelper {

  static RestApi restApi;

  static {
    restApi = RestApi.Factory.getInstance(0);
  }

  /**
   * A valid cached count on the comment is used directly. Otherwise the count is fetched and
   * stored on the comment, so later binds skip the request; it is shown only if tv (a reused list
   * row) still shows that comment.
   */
  public static void getSubCommentCount(String videoId, Comment comment, TextView tv) {
    tv.setTag(comment);
    String count = comment.getCount();
    if(StringCheck.isValid(count)){
      tv.setText(count);
    }else {

      Call<String> call = restApi.getSubCommenCount(videoId, Integer.toString(comment.getComment_id()));

      ResponseBodyParser.parse(call, new IResponBodyImpl() {
        @Override
        public void onSucess(String strjson, Gson gson) {
          try {
            String result = new JSONObject(strjson).getString("result");
            // "result" holds a JSON string that is parsed again for "number". An invalid number
            // leaves tv unchanged.
            String number = new JSONObject(result).getString("number");
            if(StringCheck.isValid(number)) {
              comment.setCount(number);
              if (tv.getTag() == comment)
                tv.setText(number);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }



}
