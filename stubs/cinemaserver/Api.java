// A small working replacement of the app's server, for running the app here: the calls of the app's
// RestApi (GET /api/<name>?<params>), each a handler on the server's State.
package cinemaserver;

import cinemaserver.State.Comment;
import cinemaserver.State.Msg;
import cinemaserver.State.User;
import cinemaserver.State.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

class Api {
    static final int PAGE = 6, HOME = 6;
    static final long CODE_LIFE_MS = 10 * 60 * 1000;

    /** A refusal: state "1001" with a message for the user, or "1002" for a bad token. */
    static class Refusal extends Exception {
        final String state;

        Refusal(String state, String message) {
            super(message);
            this.state = state;
        }
    }

    /** One call: its parameters, the state and the address it came in on. */
    static class Req {
        final Map<String, String> p;
        final State st;
        final String base; // http://host:port/

        Req(Map<String, String> p, State st, String base) {
            this.p = p;
            this.st = st;
            this.base = base;
        }

        String s(String name) {
            String v = p.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name) throws Refusal {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                throw refuse("参数错误：" + name);
            }
        }

        float f(String name) throws Refusal {
            try {
                return Float.parseFloat(s(name));
            } catch (NumberFormatException e) {
                throw refuse("参数错误：" + name);
            }
        }

        /** The user whose token this is; any other pair answers token-invalid. */
        User auth(String userIdParam) throws Refusal {
            Integer owner = st.tokens.get(s("token"));
            User u = owner == null ? null : st.user(owner);
            if (u == null || !String.valueOf(owner).equals(s(userIdParam))) {
                throw new Refusal("1002", "登录已失效，请重新登录");
            }
            return u;
        }
    }

    interface Handler {
        Map<String, Object> handle(Req r) throws Refusal;
    }

    static Refusal refuse(String message) {
        return new Refusal("1001", message);
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", "200");
        m.put("message", message);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- reply shapes -------------------------------------------------------------------------

    static Map<String, Object> userInfo(State st, User u, String token) {
        Map<String, Object> m = obj("user_id", u.user_id, "name", u.name, "icon", u.icon,
                "gender", "male".equals(u.gender) ? "男" : "female".equals(u.gender) ? "女" : "", "age", u.age,
                "phone", u.phone, "area_name", u.area_name, "fans", st.fans(u.user_id), "follow", st.following(u.user_id));
        m.put("token", token);
        return m;
    }

    static Map<String, Object> related(State st, User u) {
        return obj("user_id", u.user_id, "name", u.name, "icon", u.icon, "gender", u.gender,
                "fans", st.fans(u.user_id), "follow", st.following(u.user_id));
    }

    static Map<String, Object> item(State st, Video v) {
        return obj("video_id", v.video_id, "user_id", v.user_id, "name", v.name, "introduction", v.introduction,
                "img_key", v.img_key, "actor", v.actor, "mode", v.mode, "rating", st.rating(v), "play_num", v.play_num);
    }

    static Map<String, Object> comment(State st, Comment c) {
        User u = st.user(c.user_id);
        return obj("comment_id", c.comment_id, "video_id", c.video_id, "user_id", c.user_id,
                "name", u == null ? "" : u.name, "icon", u == null ? "" : u.icon, "content", c.content,
                "rating", c.rating, "create_time", (int) c.create_time, "area_name", c.area_name);
    }

    static Map<String, Object> message(State st, Msg m) {
        User from = st.user(m.from_user_id);
        return obj("message_id", m.message_id, "type", m.type, "content", m.content, "user_id", m.from_user_id,
                "name", from == null ? "系统消息" : from.name, "icon", from == null ? "" : from.icon,
                "video_id", m.video_id, "create_time", (int) m.create_time);
    }

    /** The newest version for the area (else for all areas), its package served under /files/. */
    static Map<String, Object> version(Req r, String area) throws Refusal {
        State.Version best = null;
        for (String a : new String[]{area, State.ALL_AREAS}) {
            for (State.Version v : r.st.versions) {
                if (v.area_name.equals(a) && (best == null || v.version_code > best.version_code)) best = v;
            }
            if (best != null) break;
        }
        if (best == null) throw refuse("暂无版本信息");
        return ok("成功", "result", obj("version_code", best.version_code, "version_name", best.version_name,
                "description", best.description, "url", r.base + "files/" + best.file, "area_name", best.area_name));
    }

    static List<Map<String, Object>> items(State st, Predicate<Video> which, Comparator<Video> order, int page, int size) {
        List<Video> list = new ArrayList<>();
        for (Video v : st.videos) if (which.test(v)) list.add(v);
        list.sort(order.thenComparing((Video v) -> -v.video_id));
        List<Map<String, Object>> out = new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < list.size() && i < from + size; i++) out.add(item(st, list.get(i)));
        return out;
    }

    static final Comparator<Video> BY_PLAY = Comparator.comparingInt((Video v) -> -v.play_num);
    static final Comparator<Video> BY_DOWNLOAD = Comparator.comparingInt((Video v) -> -v.download_num);
    static final Comparator<Video> NEWEST = Comparator.comparingLong((Video v) -> -v.create_time);

    static List<Map<String, Object>> carousel(State st, String kind, String area) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Carousel c : st.carousels) {
            Video v = st.video(c.video_id);
            if (c.kind.equals(kind) && v != null && State.inArea(c.area_name, area)) {
                out.add(obj("video_id", v.video_id, "user_id", v.user_id, "img_url", c.img_url, "description", v.name));
            }
        }
        return out;
    }

    /** Users followed by the user (side 0), or following the user (side 1), newest follow first. */
    static List<Map<String, Object>> relatedList(State st, int userId, int side) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = st.follows.size() - 1; i >= 0; i--) {
            int[] f = st.follows.get(i);
            if (f[side] == userId && st.user(f[1 - side]) != null) out.add(related(st, st.user(f[1 - side])));
        }
        return out;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String genderOf(String g, String current) throws Refusal {
        if (g.isEmpty()) return current;
        if ("male".equals(g) || "男".equals(g)) return "male";
        if ("female".equals(g) || "女".equals(g)) return "female";
        throw refuse("性别不正确");
    }

    static String checkVerifyKey(Req r, String type) throws Refusal {
        String phone = r.s("phone");
        String key = r.st.verifyKeys.get(phone + "|" + type);
        if (key == null || !key.equals(r.s("key"))) throw refuse("验证已失效，请重新获取验证码");
        if (r.s("pass").isEmpty()) throw refuse("密码不能为空");
        return phone;
    }

    // ---- the calls ----------------------------------------------------------------------------

    static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        // Account.
        ROUTES.put("login", r -> {
            // Third-party users have no phone (""): an empty phone matches no one.
            User u = r.s("phone").isEmpty() ? null : r.st.userByPhone(r.s("phone"));
            if (u == null) throw refuse("该手机号未注册");
            if (!u.password.equals(r.s("pass"))) throw refuse("密码错误");
            String token = newToken();
            r.st.tokens.put(token, u.user_id);
            Map<String, Object> m = ok("登录成功");
            m.putAll(userInfo(r.st, u, token));
            return m;
        });
        ROUTES.put("thridLogin", r -> {
            String id = r.s("thirdparty_id"), type = r.s("thirdparty_type");
            if (id.isEmpty() || type.isEmpty()) throw refuse("第三方登录信息不完整");
            User u = null;
            for (User x : r.st.users) if (type.equals(x.third_type) && id.equals(x.third_id)) u = x;
            if (u == null) {
                u = new User();
                u.user_id = r.st.nextUserId();
                u.third_type = type;
                u.third_id = id;
                u.name = r.s("username").isEmpty() ? "用户" + u.user_id : r.s("username");
                u.icon = r.s("img");
                r.st.users.add(u);
            }
            String token = newToken();
            r.st.tokens.put(token, u.user_id);
            return ok("登录成功", "result", obj("customer", userInfo(r.st, u, token)));
        });
        ROUTES.put("sendSMS", r -> {
            String phone = r.s("phone"), type = r.s("type");
            if (!phone.matches("1\\d{10}")) throw refuse("请输入正确的手机号");
            if (!type.equals("reg") && !type.equals("pwd")) throw refuse("验证码类型不正确");
            boolean known = r.st.userByPhone(phone) != null;
            if (type.equals("reg") && known) throw refuse("该手机号已注册");
            if (type.equals("pwd") && !known) throw refuse("该手机号未注册");
            String code = String.format("%06d", new Random().nextInt(1000000));
            r.st.smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
            System.out.println("[SMS to " + phone + "] 验证码 " + code + " (" + type + ")，10分钟内有效");
            return ok("验证码已发送");
        });
        ROUTES.put("checkCode", r -> {
            String k = r.s("phone") + "|" + r.s("type");
            String[] sent = r.st.smsCodes.get(k);
            if (sent == null) throw refuse("请先获取验证码");
            if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE_MS) throw refuse("验证码已过期，请重新获取");
            if (!sent[0].equals(r.s("code"))) throw refuse("验证码错误");
            r.st.smsCodes.remove(k);
            String key = newToken();
            r.st.verifyKeys.put(k, key);
            return ok("验证成功", "result", obj("key", key));
        });
        ROUTES.put("register", r -> {
            String phone = checkVerifyKey(r, "reg");
            if (r.st.userByPhone(phone) != null) throw refuse("该手机号已注册");
            r.st.verifyKeys.remove(phone + "|reg");
            User u = new User();
            u.user_id = r.st.nextUserId();
            u.phone = phone;
            u.password = r.s("pass");
            u.name = "用户" + phone.substring(phone.length() - 4);
            u.area_name = r.s("area").isEmpty() ? State.ALL_AREAS : r.s("area");
            r.st.users.add(u);
            return ok("注册成功");
        });
        ROUTES.put("findPass", r -> {
            String phone = checkVerifyKey(r, "pwd");
            User u = r.st.userByPhone(phone);
            if (u == null) throw refuse("该手机号未注册");
            r.st.verifyKeys.remove(phone + "|pwd");
            u.password = r.s("pass");
            return ok("密码已重置");
        });
        ROUTES.put("modifypass", r -> {
            User u = r.auth("user_id");
            if (!u.password.equals(r.s("oldpass"))) throw refuse("原密码错误");
            if (r.s("newpass").isEmpty()) throw refuse("新密码不能为空");
            u.password = r.s("newpass");
            return ok("密码修改成功");
        });
        ROUTES.put("logout", r -> {
            // Lenient on purpose: the app's logout ignores token-invalid, so a stale token still answers
            // success and lets the user sign out; a valid token of this user is revoked.
            Integer owner = r.st.tokens.get(r.s("token"));
            if (owner != null && String.valueOf(owner).equals(r.s("user_id"))) r.st.tokens.remove(r.s("token"));
            return ok("已退出登录");
        });
        ROUTES.put("checkToken", r -> {
            r.auth("user_id");
            return ok("登录有效");
        });
        ROUTES.put("loaduserinfo", r -> {
            User u = r.auth("user_id");
            return ok("成功", "user_info", Collections.singletonList(userInfo(r.st, u, r.s("token"))));
        });
        ROUTES.put("modifyUserInfo", r -> {
            User u = r.auth("user_id");
            String name = r.s("name"), age = r.s("age"), icon = r.s("icon");
            if (name.isEmpty()) throw refuse("昵称不能为空");
            int a;
            try {
                a = age.isEmpty() ? u.age : Integer.parseInt(age);
            } catch (NumberFormatException e) {
                throw refuse("年龄不正确");
            }
            if (a < 0 || a > 150) throw refuse("年龄不正确");
            String gender = genderOf(r.s("gender"), u.gender);
            if (!icon.isEmpty() && !icon.equals(u.icon) && !icon.startsWith("http") && r.st.file(icon) == null) {
                throw refuse("头像文件不存在");
            }
            u.name = name;
            u.age = a;
            u.gender = gender;
            if (!icon.isEmpty()) u.icon = icon;
            return ok("修改成功");
        });

        // Follows, collections, a user's videos and messages.
        ROUTES.put("myattention", r -> ok("成功", "result", obj("info", relatedList(r.st, r.auth("user_id").user_id, 0))));
        ROUTES.put("myfans", r -> ok("成功", "result", obj("info", relatedList(r.st, r.auth("user_id").user_id, 1))));
        ROUTES.put("attentionBaseDetail", r -> {
            User u = r.st.user(r.i("to_user_id"));
            if (u == null) throw refuse("用户不存在");
            return ok("成功", "result", obj("info", Collections.singletonList(related(r.st, u))));
        });
        ROUTES.put("attentionUserVideo", r -> {
            int id = r.i("to_user_id");
            if (r.st.user(id) == null) throw refuse("用户不存在");
            return ok("成功", "result", obj("info", items(r.st, v -> v.user_id == id, NEWEST, 1, Integer.MAX_VALUE)));
        });
        ROUTES.put("getFansState", r -> ok("成功", "result", r.st.follows(r.i("user_id"), r.i("to_user_id")) ? "已关注" : "未关注"));
        ROUTES.put("toattention", r -> {
            User u = r.auth("user_id");
            int to = r.i("to_user_id");
            if (to == u.user_id) throw refuse("不能关注自己");
            if (r.st.user(to) == null) throw refuse("用户不存在");
            boolean now = !r.st.follows(u.user_id, to);
            if (now) {
                r.st.follows.add(new int[]{u.user_id, to});
                r.st.message(to, u.user_id, 0, "follow", u.name + " 关注了你");
            } else {
                r.st.follows.removeIf(f -> f[0] == u.user_id && f[1] == to);
            }
            return ok(now ? "关注成功" : "已取消关注");
        });
        ROUTES.put("loadCollection", r -> {
            User u = r.auth("user_id");
            List<Map<String, Object>> out = new ArrayList<>();
            List<Map.Entry<String, Long>> list = new ArrayList<>(r.st.collections.entrySet());
            Collections.reverse(list);
            for (Map.Entry<String, Long> e : list) {
                String[] k = e.getKey().split(":");
                Video v = r.st.video(Integer.parseInt(k[1]));
                if (Integer.parseInt(k[0]) != u.user_id || v == null) continue;
                Map<String, Object> m = item(r.st, v);
                m.put("create_time", e.getValue().intValue());
                m.put("to_user_id", v.user_id);
                out.add(m);
            }
            return ok("成功", "info", out);
        });
        ROUTES.put("mycontribute", r -> {
            User u = r.auth("user_id");
            return ok("成功", "userVideo", items(r.st, v -> v.user_id == u.user_id, NEWEST, 1, Integer.MAX_VALUE));
        });
        ROUTES.put("loadMyMessage", r -> {
            User u = r.auth("user_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = r.st.messages.size() - 1; i >= 0; i--) {
                if (r.st.messages.get(i).user_id == u.user_id) out.add(message(r.st, r.st.messages.get(i)));
            }
            return ok("成功", "info", out);
        });
        ROUTES.put("loadSystemMessage", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = r.st.system_messages.size() - 1; i >= 0; i--) out.add(message(r.st, r.st.system_messages.get(i)));
            return ok("成功", "Message", out);
        });
        ROUTES.put("saveVideoInfo", r -> {
            User u = r.st.user(r.i("user_id"));
            if (u == null) throw refuse("用户不存在");
            String mode = r.s("mode"), original = r.s("original");
            int tag = r.i("tag_id");
            if (r.s("title").isEmpty()) throw refuse("请输入视频标题");
            if (!mode.equals("hd") && !mode.equals("3d") && !mode.equals("panorama")) throw refuse("视频类型不正确");
            if (!original.equals("yes") && !original.equals("no")) throw refuse("请选择是否原创");
            boolean tagKnown = tag == 0;
            for (int i = 0; i < r.st.tags.size(); i++) {
                tagKnown |= r.st.tags.get(i).getAsJsonObject().get("tag_id").getAsInt() == tag;
            }
            if (!tagKnown) throw refuse("分类不存在");
            if (r.st.file(r.s("video_key")) == null) throw refuse("视频文件不存在，请重新上传");
            if (r.st.file(r.s("img_key")) == null) throw refuse("封面文件不存在，请重新上传");
            Video v = new Video();
            v.video_id = r.st.nextVideoId();
            v.user_id = u.user_id;
            v.name = r.s("title");
            v.video_key = r.s("video_key");
            v.img_key = r.s("img_key");
            v.introduction = r.s("introduction");
            v.actor = u.name;
            v.mode = mode;
            v.original = original;
            v.tag_id = tag;
            v.area_name = u.area_name.isEmpty() ? State.ALL_AREAS : u.area_name;
            v.create_time = State.now();
            r.st.videos.add(v);
            return ok("发布成功");
        });

        // Home, movie store and originals.
        String[][] home = {{"homeVitureTodayHot", "home3DTodayhot", "homePanoramaTodayHot"},
                {"homeVitureOriginal", "home3DOriginal", "homePanoramOriginal"},
                {"homeVitureHotMovice", "home3DHotMovice", "homePanoramaHotMovice"}};
        for (int c = 0; c < 3; c++) {
            final int cat = c;
            ROUTES.put(home[0][c], r -> ok("成功", "todayHit", items(r.st,
                    v -> State.category(v) == cat && State.inArea(v.area_name, r.s("area")), BY_PLAY, 1, HOME)));
            ROUTES.put(home[1][c], r -> ok("成功", "original", items(r.st, v -> State.category(v) == cat
                    && "yes".equals(v.original) && State.inArea(v.area_name, r.s("area")), NEWEST, 1, HOME)));
            ROUTES.put(home[2][c], r -> ok("成功", "hitVideo", items(r.st, v -> State.category(v) == cat
                    && "no".equals(v.original) && State.inArea(v.area_name, r.s("area")), BY_DOWNLOAD, 1, HOME)));
        }
        ROUTES.put("loadHomeCarsousel", r -> ok("成功", "fictitious", carousel(r.st, "home", r.s("area"))));
        ROUTES.put("loadMoviceCarousel", r -> ok("成功", "movie", carousel(r.st, "movie", r.s("area"))));
        ROUTES.put("loadOriginalCarousel", r -> ok("成功", "original", carousel(r.st, "original", r.s("area"))));
        ROUTES.put("loadVRNavigateBarData", r -> ok("成功", "tag", r.st.tags));
        ROUTES.put("moviceNavigate", r -> ok("成功", "type", r.st.types));
        ROUTES.put("loadMovieRecommen", r -> ok("成功", "recommend", items(r.st, v -> "no".equals(v.original),
                Comparator.comparingDouble((Video v) -> -r.st.rating(v)).thenComparing(BY_PLAY), r.i("page"), PAGE)));
        ROUTES.put("loadmovie", r -> {
            int type = r.i("type_id");
            return ok("成功", "classify", items(r.st, v -> "no".equals(v.original) && v.type_id == type, BY_PLAY, r.i("page"), PAGE));
        });
        ROUTES.put("loadOriginalVideo", r -> {
            int tag = r.i("tag_id");
            return ok("成功", "original", items(r.st, v -> "yes".equals(v.original) && (tag == 0 || v.tag_id == tag),
                    NEWEST, r.i("page"), PAGE));
        });

        // Video detail, counts, comments.
        ROUTES.put("getVideoDetail", r -> {
            Video v = r.st.video(r.i("video_id"));
            if (v == null) throw refuse("视频不存在");
            int uid = r.i("user_id");
            User up = r.st.user(v.user_id);
            Map<String, Object> d = obj("video_id", v.video_id, "video_name", v.name, "name", up == null ? "" : up.name,
                    "fans", r.st.fans(v.user_id), "follow", r.st.following(v.user_id), "icon", up == null ? "" : up.icon,
                    "type_id", v.type_id, "to_user_id", v.user_id, "video_key", v.video_key, "img_key", v.img_key,
                    "introduction", v.introduction, "like_num", v.like_num, "play_num", v.play_num,
                    "download_num", v.download_num, "actor", v.actor, "mode", v.mode, "area_name", v.area_name,
                    "rating", r.st.rating(v));
            String k = uid + ":" + v.video_id;
            return ok("成功", "videoDetails", Collections.singletonList(d),
                    "collect_status", r.st.collections.containsKey(k) ? "yes" : "no",
                    "like_status", r.st.likes.containsKey(k) ? "yes" : "no",
                    "follow_status", r.st.follows(uid, v.user_id) ? "yes" : "no");
        });
        ROUTES.put("toPraise", r -> {
            User u = r.auth("user_id");
            Video v = r.st.video(r.i("video_id"));
            if (v == null) throw refuse("视频不存在");
            String k = u.user_id + ":" + v.video_id;
            boolean now = r.st.likes.remove(k) == null;
            if (now) r.st.likes.put(k, State.now());
            v.like_num += now ? 1 : -1;
            return ok(now ? "点赞成功" : "已取消点赞");
        });
        ROUTES.put("toCollect", r -> {
            User u = r.auth("user_id");
            Video v = r.st.video(r.i("video_id"));
            if (v == null) throw refuse("视频不存在");
            String k = u.user_id + ":" + v.video_id;
            boolean now = r.st.collections.remove(k) == null;
            if (now) r.st.collections.put(k, State.now());
            return ok(now ? "收藏成功" : "已取消收藏");
        });
        ROUTES.put("addPlayCount", r -> {
            Video v = r.st.video(r.i("video_id"));
            if (v == null) throw refuse("视频不存在");
            v.play_num++;
            return ok("成功");
        });
        ROUTES.put("getBrief", r -> {
            Video v = r.st.video(r.i("video_id"));
            if (v == null) throw refuse("视频不存在");
            return ok("成功", "introduction", Collections.singletonList(obj("name", v.name, "play_num", v.play_num,
                    "download_num", v.download_num, "rating", r.st.rating(v), "introduction", v.introduction)));
        });
        ROUTES.put("getRelativeVideo", r -> {
            int type = r.i("type_id"), id = r.i("video_id");
            return ok("成功", "info", items(r.st, v -> v.type_id == type && v.video_id != id, BY_PLAY, r.i("page"), PAGE));
        });
        ROUTES.put("getContentList", r -> {
            int id = r.i("video_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = r.st.comments.size() - 1; i >= 0; i--) {
                Comment c = r.st.comments.get(i);
                if (c.video_id == id && c.parent_id == 0 && State.inArea(c.area_name, r.s("area"))) out.add(comment(r.st, c));
            }
            return ok("成功", "content", out);
        });
        ROUTES.put("commitComment", r -> {
            User u = r.auth("user_id");
            Video v = r.st.video(r.i("video_id"));
            if (v == null) throw refuse("视频不存在");
            float rating = r.f("rating");
            if (r.s("content").isEmpty()) throw refuse("评论内容不能为空");
            if (rating < 0 || rating > 5) throw refuse("评分不正确");
            Comment c = addComment(r, u, v, 0, rating);
            if (v.user_id != u.user_id) {
                r.st.message(v.user_id, u.user_id, v.video_id, "comment", u.name + " 评论了你的视频《" + v.name + "》：" + c.content);
            }
            return ok("评论成功");
        });
        ROUTES.put("getSubCommenCount", r -> {
            int id = r.i("comment_id"), n = 0;
            for (Comment c : r.st.comments) if (c.parent_id == id) n++;
            return ok("成功", "result", obj("number", String.valueOf(n)));
        });
        ROUTES.put("getSubComment", r -> {
            int id = r.i("comment_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Comment c : r.st.comments) {
                if (c.parent_id == id && State.inArea(c.area_name, r.s("area"))) out.add(comment(r.st, c));
            }
            return ok("成功", "result", out);
        });
        ROUTES.put("sendSubComment", r -> {
            User u = r.st.user(r.i("user_id"));
            if (u == null) throw refuse("用户不存在");
            Comment parent = r.st.comment(r.i("parent_id"));
            Video v = r.st.video(r.i("video_id"));
            if (parent == null || v == null || parent.video_id != v.video_id) throw refuse("评论不存在");
            if (r.s("content").isEmpty()) throw refuse("回复内容不能为空");
            Comment c = addComment(r, u, v, parent.comment_id, 0);
            if (parent.user_id != u.user_id) {
                r.st.message(parent.user_id, u.user_id, v.video_id, "reply", u.name + " 回复了你的评论：" + c.content);
            }
            return ok("回复成功");
        });

        // Versions, feedback, search.
        ROUTES.put("getVersionByGroup", r -> version(r, r.s("area")));
        ROUTES.put("version", r -> version(r, State.ALL_AREAS));
        ROUTES.put("feedback", r -> {
            if (r.s("content").isEmpty()) throw refuse("反馈内容不能为空");
            r.st.feedbacks.add(new CinemaServer.Feedback(r.s("phone"), r.i("user_id"),
                    r.s("content"), r.s("area")));
            return ok("感谢您的反馈");
        });
        ROUTES.put("searchHotTag", r -> {
            List<State.HotTag> tags = new ArrayList<>(r.st.hot_tags);
            tags.sort(Comparator.comparingInt((State.HotTag t) -> -t.count));
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < tags.size() && i < 10; i++) out.add(obj("name", tags.get(i).name));
            return ok("成功", "info", out);
        });
        ROUTES.put("search", r -> {
            String word = r.s("keyword").toLowerCase();
            if (word.isEmpty()) throw refuse("请输入搜索内容");
            State.HotTag tag = null;
            for (State.HotTag t : r.st.hot_tags) if (t.name.equalsIgnoreCase(word)) tag = t;
            if (tag == null) {
                tag = new State.HotTag();
                tag.name = r.s("keyword");
                r.st.hot_tags.add(tag);
            }
            tag.count++;
            return ok("成功", "search", items(r.st, v -> v.name.toLowerCase().contains(word)
                    && State.inArea(v.area_name, r.s("area")), BY_PLAY, 1, Integer.MAX_VALUE));
        });
    }

    static Comment addComment(Req r, User u, Video v, int parent, float rating) {
        Comment c = new Comment();
        c.comment_id = r.st.nextCommentId();
        c.video_id = v.video_id;
        c.user_id = u.user_id;
        c.parent_id = parent;
        c.content = r.s("content");
        c.rating = rating;
        c.area_name = r.s("area").isEmpty() ? v.area_name : r.s("area");
        c.create_time = State.now();
        r.st.comments.add(c);
        return c;
    }
}
