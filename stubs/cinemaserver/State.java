// A small working replacement of the app's server, for running the app here: the data it keeps
// (loaded from seed.json beside this file, then changed by the calls) and the reads the replies share.
package cinemaserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class State {
    static final String ALL_AREAS = "全部区域";

    static class User {
        int user_id, age;
        String phone = "", password = "", name = "", icon = "", gender = "", area_name = ALL_AREAS;
        String third_type, third_id;
    }

    static class Video {
        int video_id, user_id, type_id, tag_id, play_num, download_num, like_num;
        String name, area_name, mode, original, img_key, video_key, introduction, actor;
        float rating;
        long create_time;
    }

    static class Comment {
        int comment_id, video_id, user_id, parent_id;
        String content, area_name;
        float rating;
        long create_time;
    }

    static class Msg {
        int message_id, user_id, from_user_id, video_id;
        String type, content;
        long create_time;
    }

    static class Carousel {
        String kind, area_name, img_url;
        int video_id;
    }

    static class HotTag {
        String name;
        int count;
    }

    static class Version {
        String area_name, version_name, description, file;
        int version_code;
    }

    // Seed data (seed.json uses these names).
    List<User> users;
    List<int[]> follows;            // [follower, followed], oldest first
    JsonArray types, tags;
    List<Video> videos;
    List<Carousel> carousels;
    List<Comment> comments;
    List<HotTag> hot_tags;
    List<Msg> system_messages;
    List<Version> versions;

    // Live state.
    transient Map<String, Integer> tokens;          // token -> user id
    transient Map<String, Long> likes;              // "user:video" -> time
    transient Map<String, Long> collections;        // "user:video" -> time
    transient List<Msg> messages;                   // a user's own messages
    transient Map<String, String[]> smsCodes;       // "phone|type" -> {code, sent millis}
    transient Map<String, String> verifyKeys;       // "phone|type" -> one-time key from checkCode
    transient List<CinemaServer.Feedback> feedbacks;
    transient Map<String, byte[]> uploads;          // files stored by the upload protocol
    transient Map<Integer, ByteArrayOutputStream> blocks; // block uploads in progress
    transient int nextBlock;

    static State load() {
        State s;
        try (InputStream in = State.class.getResourceAsStream("/cinemaserver/seed.json")) {
            if (in == null) throw new IllegalStateException("cinemaserver/seed.json is not on the class path");
            s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read cinemaserver/seed.json", e);
        }
        long base = 1490000000L;
        for (Video v : s.videos) if (v.create_time == 0) v.create_time = base + v.video_id * 3600L;
        for (Comment c : s.comments) if (c.create_time == 0) c.create_time = base + 200000 + c.comment_id * 600L;
        for (Msg m : s.system_messages) if (m.create_time == 0) m.create_time = base + m.message_id * 86400L;
        s.tokens = new HashMap<>();
        s.likes = new LinkedHashMap<>();
        s.collections = new LinkedHashMap<>();
        s.messages = new ArrayList<>();
        s.smsCodes = new HashMap<>();
        s.verifyKeys = new HashMap<>();
        s.feedbacks = new ArrayList<>();
        s.uploads = new HashMap<>();
        s.blocks = new HashMap<>();
        return s;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    User user(int id) {
        for (User u : users) if (u.user_id == id) return u;
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    Video video(int id) {
        for (Video v : videos) if (v.video_id == id) return v;
        return null;
    }

    Comment comment(int id) {
        for (Comment c : comments) if (c.comment_id == id) return c;
        return null;
    }

    boolean follows(int userId, int toUserId) {
        for (int[] f : follows) if (f[0] == userId && f[1] == toUserId) return true;
        return false;
    }

    int fans(int userId) {
        int n = 0;
        for (int[] f : follows) if (f[1] == userId) n++;
        return n;
    }

    int following(int userId) {
        int n = 0;
        for (int[] f : follows) if (f[0] == userId) n++;
        return n;
    }

    /** "全部区域" or empty asks for every area; a video or comment of "全部区域" shows in every area. */
    static boolean inArea(String itemArea, String area) {
        return area == null || area.isEmpty() || ALL_AREAS.equals(area) || area.equals(itemArea) || ALL_AREAS.equals(itemArea);
    }

    /** Home category of a video: 0 virtual cinema (hd), 1 3D, 2 panorama. */
    static int category(Video v) {
        return "3d".equals(v.mode) ? 1 : "panorama".equals(v.mode) ? 2 : 0;
    }

    /** The average of the ratings given in the video's comments, or its catalogue rating while none is given. */
    float rating(Video v) {
        float sum = 0;
        int n = 0;
        for (Comment c : comments) {
            if (c.video_id == v.video_id && c.parent_id == 0 && c.rating > 0) {
                sum += c.rating;
                n++;
            }
        }
        return n == 0 ? v.rating : Math.round(sum / n * 10) / 10f;
    }

    int nextUserId() {
        int m = 0;
        for (User u : users) m = Math.max(m, u.user_id);
        return m + 1;
    }

    int nextVideoId() {
        int m = 0;
        for (Video v : videos) m = Math.max(m, v.video_id);
        return m + 1;
    }

    int nextCommentId() {
        int m = 0;
        for (Comment c : comments) m = Math.max(m, c.comment_id);
        return m + 1;
    }

    void message(int toUserId, int fromUserId, int videoId, String type, String content) {
        Msg m = new Msg();
        m.message_id = 1000 + messages.size() + 1;
        m.user_id = toUserId;
        m.from_user_id = fromUserId;
        m.video_id = videoId;
        m.type = type;
        m.content = content;
        m.create_time = now();
        messages.add(m);
    }

    /** A stored file: an upload, else a seed file shipped beside this class. */
    byte[] file(String key) {
        if (key == null || key.isEmpty() || key.contains("..")) return null;
        byte[] b = uploads.get(key);
        if (b != null) return b;
        InputStream in = State.class.getResourceAsStream("/cinemaserver/files/" + key);
        if (in == null) return null;
        try (InputStream is = in) {
            return CinemaServer.readAll(is);
        } catch (IOException e) {
            return null;
        }
    }
}
