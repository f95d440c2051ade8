// A small working replacement of the app's server (and of the cloud storage its uploads go to), for
// running the app here. It serves the RestApi calls under /api/, the storage domain and upload token
// under /qiniu/, stored files under /files/<key>, and the storage SDK's upload protocol (form upload
// POST /, block upload /mkblk, /bput, /mkfile). Start it in-process with start(port) or from main().
package cinemaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CinemaServer {
    /** One stored feedback. */
    public static class Feedback {
        public final String phone, content, area;
        public final int userId;

        Feedback(String phone, int userId, String content, String area) {
            this.phone = phone;
            this.userId = userId;
            this.content = content;
            this.area = area;
        }
    }

    static final String BUCKET = "cinema", ACCESS_KEY = "cinema-ak";
    static final byte[] SECRET = "cinema-server-replacement-secret".getBytes(StandardCharsets.UTF_8);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private State st = State.load();

    private CinemaServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "cinemaserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    public static CinemaServer start(int port) {
        try {
            CinemaServer s = new CinemaServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed data: every user, token, code, comment, upload... made since is dropped. */
    public synchronized void reset() {
        st = State.load();
    }

    /** The last SMS code sent to this phone for this purpose ("reg" or "pwd"), or null. */
    public synchronized String smsCode(String phone, String type) {
        String[] sent = st.smsCodes.get(phone + "|" + type);
        return sent == null ? null : sent[0];
    }

    /** The bytes stored under this key (uploaded or seed), or null. */
    public synchronized byte[] file(String key) {
        return st.file(key);
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(st.feedbacks);
    }

    /** The id of the newest video with this name, or 0. */
    public synchronized int videoId(String name) {
        int id = 0;
        for (State.Video v : st.videos) if (v.name.equals(name)) id = v.video_id;
        return id;
    }

    public synchronized boolean liked(int userId, int videoId) {
        return st.likes.containsKey(userId + ":" + videoId);
    }

    public synchronized boolean collected(int userId, int videoId) {
        return st.collections.containsKey(userId + ":" + videoId);
    }

    public synchronized boolean follows(int userId, int toUserId) {
        return st.follows(userId, toUserId);
    }

    /** The texts of a video's comments and replies, oldest first. */
    public synchronized List<String> comments(int videoId) {
        List<String> out = new ArrayList<>();
        for (State.Comment c : st.comments) if (c.video_id == videoId) out.add(c.content);
        return out;
    }

    public static void main(String[] a) {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8089;
        start(port);
        System.out.println("Cinema server replacement at http://localhost:" + port + "/ (SMS codes are printed here)");
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "localhost:" + port : host) + "/";
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5), base);
            } else if (path.equals("/qiniu/domain")) {
                JsonObject d = new JsonObject();
                d.addProperty("BucketDomain", base + "files/");
                JsonObject o = new JsonObject();
                o.add("BucketDomain", d);
                send(ex, 200, o);
            } else if (path.equals("/qiniu/uploadtoken")) {
                send(ex, 200, Collections.singletonMap("result", uploadToken()));
            } else if (path.startsWith("/files/")) {
                files(ex, ex.getRequestURI().getPath().substring(7));
            } else if (ex.getRequestMethod().equals("POST")) {
                upload(ex, path, body, base);
            } else {
                send(ex, 404, Collections.singletonMap("error", "no such path"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Collections.singletonMap("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, String base) throws IOException {
        Api.Handler h = Api.ROUTES.get(name);
        if (h == null) {
            send(ex, 404, Api.obj("state", "404", "message", "no such call: " + name));
            return;
        }
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        Object reply;
        synchronized (this) {
            try {
                reply = h.handle(new Api.Req(p, st, base));
            } catch (Api.Refusal r) {
                reply = Api.obj("state", r.state, "message", r.getMessage());
            }
        }
        send(ex, 200, reply);
    }

    private void files(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (this) {
            data = st.file(key);
        }
        if (data == null) {
            send(ex, 404, Collections.singletonMap("error", "no such file: " + key));
            return;
        }
        int from = 0, to = data.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] se = range.substring(6).split("-", -1);
            if (!se[0].isEmpty()) {
                from = Integer.parseInt(se[0]);
                if (!se[1].isEmpty()) to = Math.min(to, Integer.parseInt(se[1]));
            } else if (!se[1].isEmpty()) {
                from = Math.max(0, data.length - Integer.parseInt(se[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        if (from == 0 && ex.getRequestMethod().equals("GET")) countDownload(key);
        String k = key.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg")
                ? "image/jpeg" : k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, to - from + 1);
        }
    }

    /** A download from the start of a video's file counts for that video (not for a file several videos share). */
    private synchronized void countDownload(String key) {
        State.Video one = null;
        int n = 0;
        for (State.Video v : st.videos) {
            if (key.equals(v.video_key)) {
                one = v;
                n++;
            }
        }
        if (n == 1) one.download_num++;
    }

    // ---- Cloud storage: upload token and the SDK's upload protocol ---------------------------

    static String uploadToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 365L * 24 * 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** A token this server issued, signed and not past its deadline. */
    static boolean tokenValid(String token) {
        String[] t = token == null ? new String[0] : token.trim().split(":");
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) return false;
        try {
            JsonObject policy = GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), JsonObject.class);
            return policy.get("scope").getAsString().equals(BUCKET)
                    && policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void upload(HttpExchange ex, String path, byte[] body, String base) throws IOException {
        if (path.equals("/")) {
            Map<String, Object> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (!tokenValid((String) form.get("token"))) {
                send(ex, 401, Collections.singletonMap("error", "bad token"));
                return;
            }
            byte[] file = (byte[]) form.get("file");
            if (file == null) {
                send(ex, 400, Collections.singletonMap("error", "file is empty"));
                return;
            }
            if (form.containsKey("crc32") && !form.get("crc32").equals(String.valueOf(crc(file, 0, file.length)))) {
                send(ex, 406, Collections.singletonMap("error", "crc32 not match"));
                return;
            }
            Reply r = store((String) form.get("key"), file);
            send(ex, r.status, r.body);
            return;
        }
        String[] seg = path.substring(1).split("/");
        if (!(seg[0].equals("mkblk") && seg.length == 2 || seg[0].equals("bput") && seg.length == 3
                || seg[0].equals("mkfile") && seg.length >= 2)) {
            send(ex, 404, Collections.singletonMap("error", "no such path"));
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("UpToken ") || !tokenValid(auth.substring(8))) {
            send(ex, 401, Collections.singletonMap("error", "bad token"));
            return;
        }
        Reply r = blockUpload(seg, body, base);
        send(ex, r.status, r.body);
    }

    /** A status and the JSON sent with it, made under the lock and sent after it. */
    private static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private synchronized Reply blockUpload(String[] seg, byte[] body, String base) throws IOException {
        if (seg[0].equals("mkblk")) {
            // Any declared block size is accepted here, while the real storage service allows at
            // most 4 MB per block.
            if (body.length > Integer.parseInt(seg[1])) {
                return new Reply(400, Collections.singletonMap("error", "chunk larger than block"));
            }
            int id = ++st.nextBlock;
            ByteArrayOutputStream blk = new ByteArrayOutputStream();
            blk.write(body);
            st.blocks.put(id, blk);
            return new Reply(200, chunkReply(id, blk.size(), body, base));
        }
        if (seg[0].equals("bput")) {
            ByteArrayOutputStream blk = block(seg[1]);
            if (blk == null || Long.parseLong(seg[2]) != blk.size()) {
                return new Reply(701, Collections.singletonMap("error", "invalid context or offset"));
            }
            blk.write(body);
            return new Reply(200, chunkReply(Integer.parseInt(seg[1].split("\\.")[0]), blk.size(), body, base));
        }
        String key = null;
        for (int i = 2; i + 1 < seg.length; i += 2) {
            if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        List<Integer> used = new ArrayList<>();
        for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
            ByteArrayOutputStream blk = block(ctx.trim());
            if (blk == null) {
                return new Reply(701, Collections.singletonMap("error", "invalid context"));
            }
            blk.writeTo(all);
            used.add(Integer.parseInt(ctx.trim().split("\\.")[0]));
        }
        if (all.size() != Long.parseLong(seg[1])) {
            return new Reply(400, Collections.singletonMap("error", "file size does not match the blocks"));
        }
        for (Integer id : used) st.blocks.remove(id);
        return store(key, all.toByteArray());
    }

    /** The block a context names ("<block id>.<bytes so far>"), only while that is its current length. */
    private ByteArrayOutputStream block(String ctx) {
        // Contexts here are plain "<block id>.<length>" strings, unlike the real storage service,
        // whose contexts are opaque strings that the client only passes back.
        String[] c = ctx.split("\\.");
        if (c.length != 2 || !c[0].matches("\\d+") || !c[1].matches("\\d+")) return null;
        ByteArrayOutputStream blk = st.blocks.get(Integer.parseInt(c[0]));
        return blk != null && blk.size() == Long.parseLong(c[1]) ? blk : null;
    }

    private static Map<String, Object> chunkReply(int id, int offset, byte[] chunk, String base) {
        return Api.obj("ctx", id + "." + offset, "checksum", b64(sha1(chunk)), "crc32", crc(chunk, 0, chunk.length),
                "offset", offset, "host", base.substring(0, base.length() - 1));
    }

    /** Keeps the file under its key (or its hash when none is given); a key already holding other bytes is refused. */
    private Reply store(String key, byte[] data) {
        String hash = b64(sha1(data));
        if (key == null || key.isEmpty()) key = hash;
        synchronized (this) {
            byte[] old = st.file(key);
            if (old != null && !Arrays.equals(old, data)) {
                return new Reply(614, Collections.singletonMap("error", "file exists"));
            }
            st.uploads.put(key, data);
        }
        return new Reply(200, Api.obj("key", key, "hash", hash));
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** The fields of a multipart/form-data body: strings, and the "file" part as bytes. */
    static Map<String, Object> multipart(String contentType, byte[] body) {
        Map<String, Object> out = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = PART_NAME.matcher(head);
            if (n.find()) {
                String name = n.group(1);
                byte[] value = Arrays.copyOfRange(body, headEnd + 4, next);
                out.put(name, name.equals("file") ? value : new String(value, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        return out;
    }

    // ---- small helpers ------------------------------------------------------------------------

    private static void send(HttpExchange ex, int status, Object reply) throws IOException {
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static int indexOf(byte[] data, byte[] pat, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static long crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return c.getValue();
    }

    static byte[] sha1(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }
}
