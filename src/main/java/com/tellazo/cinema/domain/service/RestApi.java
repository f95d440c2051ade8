/*
 * Declares the Retrofit endpoints. Factory builds the implementation from this interface through
 * ApiFactory once and hands out that one object. Callers get a Call that they run themselves, and
 * parsing the reply is left to them. Retrofit leaves out a query parameter whose value is null and
 * URL-encodes the rest.
 */
package com.tellazo.cinema.domain.service;

import com.tellazo.cinema.Api.ApiFactory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app server's calls. Each method is a GET of api/ plus its own name, with its arguments as
 * query parameters under their names here; every reply is the raw JSON body.
 */
public interface RestApi {

    class Factory {
        private static RestApi instance;

        /**
         * Synchronized lazy creation: the first caller builds the instance, and later callers get
         * that same one.
         */
        public static synchronized RestApi getInstance(int type) {
            if (instance == null) {
                instance = ApiFactory.create(RestApi.class);
            }
            return instance;
        }
    }

    /**
     * Takes token before user_id, the reverse of loaduserinfo; both go into the query by name, so
     * only the order of the Java arguments differs.
     */
    @GET("api/checkToken")
    Call<String> checkToken(@Query("token") String token, @Query("user_id") int userId);

    @GET("api/loaduserinfo")
    Call<String> loaduserinfo(@Query("user_id") int userId, @Query("token") String token);

    @GET("api/login")
    Call<String> login(@Query("phone") String phone, @Query("pass") String pass);

    /**
     * All four values are strings; a null img or username leaves that parameter out of the
     * request.
     */
    @GET("api/thridLogin")
    Call<String> thridLogin(@Query("thirdparty_id") String thirdpartyId, @Query("thirdparty_type") String thirdpartyType,
                            @Query("img") String img, @Query("username") String username);

    @GET("api/sendSMS")
    Call<String> sendSMS(@Query("phone") String phone, @Query("type") String type);

    @GET("api/checkCode")
    Call<String> checkCode(@Query("phone") String phone, @Query("code") String code, @Query("type") String type);

    @GET("api/register")
    Call<String> register(@Query("phone") String phone, @Query("pass") String pass, @Query("key") String key,
                          @Query("area") String area);

    @GET("api/findPass")
    Call<String> findPass(@Query("phone") String phone, @Query("pass") String pass, @Query("key") String key);

    @GET("api/modifypass")
    Call<String> modifypass(@Query("user_id") int userId, @Query("token") String token,
                            @Query("oldpass") String oldPass, @Query("newpass") String newPass);

    /**
     * Unlike the other user-scoped calls, logout takes user_id as a String, so callers convert an
     * int id themselves.
     */
    @GET("api/logout")
    Call<String> logout(@Query("user_id") String userId, @Query("token") String token);

    /**
     * Every field travels as text; a null one is dropped from the query, so the request carries
     * only the values given.
     */
    @GET("api/modifyUserInfo")
    Call<String> modifyUserInfo(@Query("user_id") String userId, @Query("name") String name, @Query("age") String age,
                                @Query("gender") String gender, @Query("token") String token, @Query("icon") String icon);

    /**
     * page is a String here and in myfans, while loadCollection and mycontribute take an int page.
     */
    @GET("api/myattention")
    Call<String> myattention(@Query("page") String page, @Query("user_id") int userId, @Query("token") String token);

    @GET("api/myfans")
    Call<String> myfans(@Query("page") String page, @Query("user_id") int userId, @Query("token") String token);

    @GET("api/attentionBaseDetail")
    Call<String> attentionBaseDetail(@Query("to_user_id") int toUserId);

    @GET("api/attentionUserVideo")
    Call<String> attentionUserVideo(@Query("to_user_id") int toUserId);

    /**
     * Both ids are Strings, and no token is sent.
     */
    @GET("api/getFansState")
    Call<String> getFansState(@Query("user_id") String userId, @Query("to_user_id") String toUserId);

    @GET("api/toattention")
    Call<String> toattention(@Query("user_id") int userId, @Query("to_user_id") int toUserId, @Query("token") String token);

    /**
     * This call and mycontribute send the token with the user id and take a numeric page.
     */
    @GET("api/loadCollection")
    Call<String> loadCollection(@Query("user_id") int userId, @Query("token") String token, @Query("page") int page);

    @GET("api/mycontribute")
    Call<String> mycontribute(@Query("user_id") int userId, @Query("token") String token, @Query("page") int page);

    @GET("api/loadMyMessage")
    Call<String> loadMyMessage(@Query("user_id") int userId, @Query("token") String token);

    @GET("api/loadSystemMessage")
    Call<String> loadSystemMessage(@Query("user_id") int userId);

    /**
     * The Java parameter classType is sent under the query name mode; original also travels as a
     * String, while tag_id is an int.
     */
    @GET("api/saveVideoInfo")
    Call<String> saveVideoInfo(@Query("user_id") int userId, @Query("title") String title, @Query("video_key") String videoKey,
                               @Query("img_key") String imgKey, @Query("introduction") String introduction,
                               @Query("mode") String classType, @Query("original") String original, @Query("tag_id") int tagId);

    /**
     * This call and the nine home lists after it take only the area.
     */
    @GET("api/loadHomeCarsousel")
    Call<String> loadHomeCarsousel(@Query("area") String area);

    @GET("api/homeVitureTodayHot")
    Call<String> homeVitureTodayHot(@Query("area") String area);

    @GET("api/home3DTodayhot")
    Call<String> home3DTodayhot(@Query("area") String area);

    @GET("api/homePanoramaTodayHot")
    Call<String> homePanoramaTodayHot(@Query("area") String area);

    @GET("api/homeVitureOriginal")
    Call<String> homeVitureOriginal(@Query("area") String area);

    @GET("api/home3DOriginal")
    Call<String> home3DOriginal(@Query("area") String area);

    @GET("api/homePanoramOriginal")
    Call<String> homePanoramOriginal(@Query("area") String area);

    @GET("api/homeVitureHotMovice")
    Call<String> homeVitureHotMovice(@Query("area") String area);

    @GET("api/home3DHotMovice")
    Call<String> home3DHotMovice(@Query("area") String area);

    @GET("api/homePanoramaHotMovice")
    Call<String> homePanoramaHotMovice(@Query("area") String area);

    /**
     * Takes no arguments, like moviceNavigate and searchHotTag.
     */
    @GET("api/loadVRNavigateBarData")
    Call<String> loadVRNavigateBarData();

    @GET("api/moviceNavigate")
    Call<String> moviceNavigate();

    @GET("api/loadMoviceCarousel")
    Call<String> loadMoviceCarousel(@Query("area") String area);

    @GET("api/loadMovieRecommen")
    Call<String> loadMovieRecommen(@Query("page") int page);

    @GET("api/loadmovie")
    Call<String> loadmovie(@Query("type_id") int typeId, @Query("page") int page);

    /** The VR原创 tab's carousel for the area, under "original". */
    @GET("api/loadOriginalCarousel")
    Call<String> loadOriginalCarousel(@Query("area") String area);

    /** One page (from 1) of original videos with the tag, or of the recommended ones for tag_id 0, under "original". */
    @GET("api/loadOriginalVideo")
    Call<String> loadOriginalVideo(@Query("tag_id") int tagId, @Query("page") int page);

    /**
     * Unlike most video calls, it carries two user ids, user_id and to_user_id, and no token.
     */
    @GET("api/getVideoDetail")
    Call<String> getVideoDetail(@Query("video_id") int videoId, @Query("user_id") int userId, @Query("to_user_id") int toUserId);

    @GET("api/toPraise")
    Call<String> toPraise(@Query("video_id") int videoId, @Query("user_id") int userId, @Query("token") String token);

    @GET("api/toCollect")
    Call<String> toCollect(@Query("video_id") int videoId, @Query("user_id") int userId, @Query("token") String token);

    /**
     * Only the video id is sent, with no user or token.
     */
    @GET("api/addPlayCount")
    Call<String> addPlayCount(@Query("video_id") int videoId);

    @GET("api/getBrief")
    Call<String> getBrief(@Query("video_id") int videoId);

    @GET("api/getRelativeVideo")
    Call<String> getRelativeVideo(@Query("type_id") int typeId, @Query("page") int page, @Query("video_id") int videoId);

    @GET("api/getContentList")
    Call<String> getContentList(@Query("video_id") int videoId, @Query("area") String area);

    /**
     * rating is a float and is written into the query in its decimal text form, for example 4.5.
     */
    @GET("api/commitComment")
    Call<String> commitComment(@Query("user_id") int userId, @Query("content") String content, @Query("rating") float rating,
                               @Query("video_id") int videoId, @Query("token") String token, @Query("area") String area);

    /**
     * The reply calls use String ids for the video and the comment, unlike the int video_id of the
     * other video calls.
     */
    @GET("api/getSubCommenCount")
    Call<String> getSubCommenCount(@Query("video_id") String videoId, @Query("comment_id") String commentId);

    @GET("api/getSubComment")
    Call<String> getSubComment(@Query("video_id") String videoId, @Query("comment_id") String commentId, @Query("area") String area);

    /**
     * Sends no token, unlike commitComment.
     */
    @GET("api/sendSubComment")
    Call<String> sendSubComment(@Query("video_id") String videoId, @Query("user_id") String userId, @Query("content") String content,
                                @Query("parent_id") String parentId, @Query("area") String area);

    @GET("api/getVersionByGroup")
    Call<String> getVersionByGroup(@Query("area") String area);

    @GET("api/feedback")
    Call<String> feedback(@Query("phone") String phone, @Query("user_id") int userId, @Query("content") String content,
                          @Query("area") String area);

    @GET("api/searchHotTag")
    Call<String> searchHotTag();

    /**
     * Retrofit URL-encodes the keyword, so spaces and non-ASCII text reach the server intact.
     */
    @GET("api/search")
    Call<String> search(@Query("keyword") String keyword, @Query("area") String area);
}
