// Stand-in for the app's backend server: its data (accounts, threads, follows, notifications, orders) and the work of each endpoint.
package com.veltevan.qutouba.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.veltevan.qutouba.qt.content.GradeHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

class Store {

    private static final Gson GSON = new Gson();

    private final String baseUrl;
    final JsonObject settings = load("settings.json").getAsJsonObject();
    private final JsonObject market = load("market.json").getAsJsonObject();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Reply> replies = new LinkedHashMap<>();
    /** Newest first, like every list below. */
    private final List<Follow> follows = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    final Map<String, Map<String, String>> pushConfigs = new HashMap<>();

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject update = settings.getAsJsonObject("update");
        files.put(update.get("fileName").getAsString(), updatePackage(update));
        // The images the settings name: the splash ad and the carousels, one colour each.
        int[] colours = {0xF5A623, 0x4B9CFF, 0x7ED321, 0xD0021B};
        List<JsonElement> images = new ArrayList<>();
        images.add(settings.get("app"));
        settings.getAsJsonArray("carousels").forEach(images::add);
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i).getAsJsonObject().get("image_url").getAsString();
            files.put(url.substring("/files/".length()), placeholder(colours[i % colours.length]));
        }
    }

    /**
     * A plain PNG of one solid colour.
     */
    private static byte[] placeholder(int rgb) {
        BufferedImage image = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * The file the update's download URL serves: 64 KB standing for the newer version's package.
     */
    private static byte[] updatePackage(JsonObject update) {
        byte[] line = ("package " + update.get("title").getAsString() + " " + update.get("versionCode").getAsInt() + "\n")
                .getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[64 * 1024];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    static class User {
        int uid;
        String phone;
        String thirdParty;
        String nickname = "";
        String avatar = "";
        String tag = "";
        int score;
        long created = System.currentTimeMillis();
        int sharedCount;
        int readNotification;
        int readNotice;
        final Set<Integer> categories = new LinkedHashSet<>();
        /** Blocked uid to its blacklist row id (ubid), newest last. */
        final Map<Integer, Integer> blacklist = new LinkedHashMap<>();
    }

    static class Follow {
        int ufid;
        int from;
        int to;
    }

    static class Post {
        int tid;
        int uid;
        String type;
        String content;
        String tags;
        String cat;
        List<String> pics = new ArrayList<>();
        int rewardScore;
        boolean notify;
        int top;
        String topContent;
        long time = System.currentTimeMillis();
        final Set<Integer> likes = new LinkedHashSet<>();
        /** Collector uid to collection id (cid). */
        final Map<Integer, Integer> collectors = new LinkedHashMap<>();
        final List<Reward> rewards = new ArrayList<>();
    }

    static class Reply {
        int cid;
        int tid;
        int uid;
        String content;
        Integer replyUid;
        long time = System.currentTimeMillis();
    }

    static class Reward {
        int rid;
        int uid;
        int score;
        long time = System.currentTimeMillis();
    }

    static class Notification {
        int nid;
        int to;
        int from;
        int opType;
        int tid;
        String detail;
        long time = System.currentTimeMillis();
    }

    static class Order {
        String id;
        int uid;
        int score;
        boolean paid;
    }

    void register(StubServer s) {
        s.route("POST", "/api/auth_verify_code", this::smsCode);
        s.route("POST", "/api/aliyun/get_code", this::smsCode);
        s.route("POST", "/api/auth", this::auth);
        s.route("POST", "/api/user/phone", this::bindPhone);
        s.route("PUT", "/api/user/{id}/nickname", this::nickname);
        s.route("POST", "/api/user/{id}/avatar", this::avatar);
        s.route("GET", "/api/user/{id}", this::userDetail);
        s.route("GET", "/api/score/user/{id}", this::score);
        s.route("POST", "/api/user/{id}/follower", this::follow);
        s.route("DELETE", "/api/user/{id}/follower", this::unfollow);
        s.route("GET", "/api/followers", this::followers);
        s.route("GET", "/api/followees", this::followees);
        s.route("POST", "/api/user/blacklist/item", this::block);
        s.route("DELETE", "/api/user/blacklist/item", this::unblock);
        s.route("GET", "/api/user/blacklist/items", this::blacklist);
        s.route("GET", "/api/recommend/user", this::recommend);
        s.route("POST", "/api/thread", this::createThread);
        s.route("GET", "/api/thread/{id}", this::threadDetail);
        s.route("GET", "/api/v2/threads", this::threads);
        s.route("GET", "/api/user/{id}/threads", this::userThreads);
        s.route("GET", "/api/threads/top", this::topThreads);
        s.route("GET", "/api/cat", this::categoryThreads);
        s.route("POST", "/api/cat/follow", this::followCategory);
        s.route("DELETE", "/api/cat/follow", this::unfollowCategory);
        s.route("GET", "/api/cat/user", this::categories);
        s.route("POST", "/api/thread/{id}/comment", this::comment);
        s.route("GET", "/api/thread/{id}/comments", this::comments);
        s.route("DELETE", "/api/thread_comment/{id}", this::deleteComment);
        s.route("POST", "/api/thread/{id}/praise", this::praise);
        s.route("DELETE", "/api/thread/{id}/praise", this::unpraise);
        s.route("POST", "/api/thread/{id}/collect", this::collect);
        s.route("DELETE", "/api/thread/{id}/collect", this::uncollect);
        s.route("GET", "/api/collections", this::collections);
        s.route("POST", "/api/thread/{id}/reward", this::reward);
        s.route("GET", "/api/thread/{id}/reward", this::rewards);
        s.route("POST", "/api/thread/notify", this::notifyThread);
        s.route("GET", "/api/notifications", this::notifications);
        s.route("GET", "/api/notices", this::notices);
        s.route("PUT", "/api/user/config/{key}", this::markRead);
        s.route("GET", "/api/home/carousels", this::carousels);
        s.route("GET", "/api/config", this::appConfig);
        s.route("POST", "/app/update/getlatest", this::update);
        s.route("GET", "/api/stock", this::stocks);
        s.route("GET", "/api/stock/{id}", this::stock);
        s.route("POST", "/api/feedback", this::feedback);
        s.route("POST", "/api/report", this::report);
        s.route("GET", "/api/shared", this::shared);
        s.route("POST", "/api/alipush/config", this::pushConfig);
        s.route("POST", "/api/android/purchase", this::purchase);
    }

    // ---- accounts ----

    private JsonElement smsCode(StubServer.Call c) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(c.param("phone"), code);
        return new JsonPrimitive(true);
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new StubServer.Failure(200, 403, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /**
     * Phone login checks the SMS code; third-party login trusts its id. Either creates the user on
     * the first login, and each login gets a new token.
     */
    private JsonElement auth(StubServer.Call c) {
        User user;
        if (c.param("auth_type") != null) {
            String key = c.param("auth_type") + ":" + c.param("tp_id");
            user = find(users.values(), u -> key.equals(u.thirdParty));
            if (user == null) {
                user = newUser();
                user.thirdParty = key;
                user.nickname = c.param("nickname");
                user.avatar = c.param("avatar");
            }
        } else {
            String phone = c.param("phone");
            checkCode(phone, c.param("sms_verify_code"));
            user = find(users.values(), u -> phone.equals(u.phone));
            if (user == null) {
                user = newUser();
                user.phone = phone;
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.uid);
        JsonObject session = obj("uid", user.uid, "nickname", user.nickname, "phone", user.phone,
                "avatar", user.avatar, "tag", user.tag, "score", user.score);
        session.addProperty("token", token);
        return session;
    }

    private User newUser() {
        User user = new User();
        user.uid = nextId++;
        user.score = settings.get("initial_score").getAsInt();
        users.put(user.uid, user);
        return user;
    }

    private JsonElement bindPhone(StubServer.Call c) {
        User me = me(c);
        String phone = c.param("phone");
        checkCode(phone, c.param("sms_verify_code"));
        if (find(users.values(), u -> phone.equals(u.phone) && u != me) != null) {
            throw new StubServer.Failure(200, 409, "该手机号已绑定其他账号");
        }
        me.phone = phone;
        return new JsonPrimitive(true);
    }

    private JsonElement nickname(StubServer.Call c) {
        self(c).nickname = c.param("nickname");
        return new JsonPrimitive(true);
    }

    /**
     * Keeps an uploaded file and answers its URL; a text value is taken as the avatar URL itself.
     */
    private JsonElement avatar(StubServer.Call c) {
        User me = self(c);
        List<StubServer.Upload> uploads = c.files.get("avatar");
        me.avatar = uploads != null ? keep(uploads.get(0)) : c.param("avatar");
        return obj("avatar", me.avatar);
    }

    String keep(StubServer.Upload upload) {
        String name = (nextId++) + "-" + upload.fileName;
        files.put(name, upload.bytes);
        return baseUrl + "/files/" + name;
    }

    /**
     * The caller, from the Authorization token; without a known token the call is refused with
     * HTTP 401.
     */
    User me(StubServer.Call c) {
        User user = viewer(c);
        if (user == null) {
            throw new StubServer.Failure(401, 401, "请先登录");
        }
        return user;
    }

    User viewer(StubServer.Call c) {
        Integer uid = c.token == null ? null : tokens.get(c.token);
        return uid == null ? null : users.get(uid);
    }

    /**
     * The caller, who must be the user named in the path.
     */
    private User self(StubServer.Call c) {
        User me = me(c);
        if (me.uid != c.arg(0)) {
            throw new StubServer.Failure(200, 403, "无权操作");
        }
        return me;
    }

    User user(int uid) {
        User user = users.get(uid);
        if (user == null) {
            throw new StubServer.Failure(200, 404, "用户不存在");
        }
        return user;
    }

    // ---- users ----

    private JsonElement userDetail(StubServer.Call c) {
        return userInfo(user(c.arg(0)), viewer(c));
    }

    private JsonElement score(StubServer.Call c) {
        return obj("score", user(c.arg(0)).score);
    }

    private JsonElement follow(StubServer.Call c) {
        User me = me(c);
        User target = user(c.arg(0));
        if (target == me) {
            throw new StubServer.Failure(200, 403, "不能关注自己");
        }
        if (findFollow(me.uid, target.uid) == null) {
            Follow follow = new Follow();
            follow.ufid = nextId++;
            follow.from = me.uid;
            follow.to = target.uid;
            follows.add(0, follow);
            notify(target.uid, me.uid, 4, 0, null);
        }
        return new JsonPrimitive(true);
    }

    private JsonElement unfollow(StubServer.Call c) {
        follows.remove(findFollow(me(c).uid, c.arg(0)));
        return new JsonPrimitive(true);
    }

    private Follow findFollow(int from, int to) {
        return find(follows, f -> f.from == from && f.to == to);
    }

    private JsonElement followers(StubServer.Call c) {
        User me = me(c);
        JsonArray list = new JsonArray();
        for (Follow f : page(filter(follows, f -> f.to == me.uid), f -> f.ufid, c.intParam("ufid"), c.intParam("count"))) {
            User fan = users.get(f.from);
            JsonObject item = person(fan);
            item.addProperty("ufid", f.ufid);
            item.addProperty("is_followed", findFollow(me.uid, fan.uid) != null);
            list.add(item);
        }
        return list;
    }

    /**
     * The items carry the followed user's uid as their id, and the ufid cursor is that uid.
     */
    private JsonElement followees(StubServer.Call c) {
        User me = me(c);
        JsonArray list = new JsonArray();
        for (Follow f : page(filter(follows, f -> f.from == me.uid), f -> f.to, c.intParam("ufid"), c.intParam("count"))) {
            JsonObject item = person(users.get(f.to));
            item.addProperty("is_followed", true);
            list.add(item);
        }
        return list;
    }

    private JsonElement block(StubServer.Call c) {
        User me = me(c);
        int uid = user(c.intParam("blacklisted_uid")).uid;
        if (!me.blacklist.containsKey(uid)) {
            me.blacklist.put(uid, nextId++);
        }
        return new JsonPrimitive(true);
    }

    private JsonElement unblock(StubServer.Call c) {
        me(c).blacklist.remove(c.intParam("blacklisted_uid"));
        return new JsonPrimitive(true);
    }

    private JsonElement blacklist(StubServer.Call c) {
        List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(me(c).blacklist.entrySet());
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> row : page(rows, Map.Entry::getValue, c.intParam("ubid"), c.intParam("count"))) {
            JsonObject item = person(users.get(row.getKey()));
            item.addProperty("ubid", row.getValue());
            list.add(item);
        }
        return list;
    }

    /**
     * Users the caller neither is, follows nor blocks, those with the most threads first.
     */
    private JsonElement recommend(StubServer.Call c) {
        User viewer = viewer(c);
        List<User> candidates = filter(users.values(), u -> viewer == null
                || (u != viewer && findFollow(viewer.uid, u.uid) == null && !viewer.blacklist.containsKey(u.uid)));
        candidates.sort((a, b) -> threadCount(b.uid) - threadCount(a.uid));
        JsonArray list = new JsonArray();
        for (User u : candidates.subList(0, Math.min(c.intParam("per_page"), candidates.size()))) {
            list.add(userInfo(u, viewer));
        }
        return list;
    }

    private int threadCount(int uid) {
        return filter(posts.values(), p -> p.uid == uid).size();
    }

    /**
     * The fields the short user items (fans, followees, blacklist) share.
     */
    private JsonObject person(User u) {
        return obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "tag", u.tag, "level", level(u));
    }

    /**
     * The level the growth value has reached: 1, and one more for each of the app's grade
     * thresholds at or below it.
     */
    private int level(User u) {
        int level = 1;
        int growth = growth(u);
        for (int threshold : GradeHelper.LEVEL_THRESHOLDS) {
            level += growth >= threshold ? 1 : 0;
        }
        return level;
    }

    /**
     * The growth value: 10 for each thread and each share.
     */
    private int growth(User u) {
        return 10 * (threadCount(u.uid) + u.sharedCount);
    }

    /**
     * A user as the viewer sees them; the counts of unread items are the user's own.
     */
    JsonObject userInfo(User u, User viewer) {
        JsonObject info = person(u);
        info.addProperty("score", u.score);
        info.addProperty("follower_count", filter(follows, f -> f.to == u.uid).size());
        info.addProperty("followee_count", filter(follows, f -> f.from == u.uid).size());
        info.addProperty("black_list", u.blacklist.size());
        info.addProperty("thread_count", threadCount(u.uid));
        info.addProperty("today_thread_count", filter(posts.values(), p -> p.uid == u.uid && day(p.time).equals(day(System.currentTimeMillis()))).size());
        info.addProperty("created_days", (int) ((System.currentTimeMillis() - u.created) / 86400000L) + 1);
        int unreadNotifications = filter(notifications, n -> n.to == u.uid && n.nid > u.readNotification).size();
        int unreadNotices = unreadNotices(u, null);
        info.addProperty("notification_count", unreadNotifications);
        info.addProperty("notice_count", unreadNotices);
        info.addProperty("new_msg_count", unreadNotifications + unreadNotices);
        // The dots of the Me tab's notice row, the news tab and the strategy tab: unread notices of that type.
        info.addProperty("activity_new_notice", unreadNotices(u, "activity"));
        info.addProperty("news_notice", unreadNotices(u, "news"));
        info.addProperty("strategy_new_notice", unreadNotices(u, "strategy"));
        // A member is a user who has paid for an order.
        info.addProperty("is_vip", find(orders.values(), o -> o.uid == u.uid && o.paid) != null ? 1 : 0);
        info.addProperty("is_shared", u.sharedCount > 0 ? 1 : 0);
        info.addProperty("exc", growth(u));
        info.addProperty("is_login", viewer == u ? 1 : 0);
        info.addProperty("invite_url", baseUrl + "/invite/" + u.uid);
        info.addProperty("is_followed", viewer != null && findFollow(viewer.uid, u.uid) != null);
        info.addProperty("checked", viewer != null && viewer.blacklist.containsKey(u.uid));
        return info;
    }

    /**
     * The user's unread system notices of this type, or of every type when it is null.
     */
    private int unreadNotices(User u, String type) {
        return filter(settings.getAsJsonArray("notices"), n -> n.getAsJsonObject().get("nid").getAsInt() > u.readNotice
                && (type == null || type.equals(n.getAsJsonObject().get("type").getAsString()))).size();
    }

    // ---- threads ----

    Post thread(int tid) {
        Post post = posts.get(tid);
        if (post == null) {
            throw new StubServer.Failure(200, 404, "帖子不存在");
        }
        return post;
    }

    private JsonElement createThread(StubServer.Call c) {
        Post post = new Post();
        post.tid = nextId++;
        post.uid = me(c).uid;
        post.type = c.param("type");
        post.content = c.param("content");
        post.tags = c.param("tags");
        post.cat = c.param("cat");
        post.rewardScore = c.intParam("readable_reward_score");
        post.notify = "1".equals(c.param("is_notify"));
        if (c.files.containsKey("pictures[]")) {
            for (StubServer.Upload upload : c.files.get("pictures[]")) {
                post.pics.add(keep(upload));
            }
        }
        posts.put(post.tid, post);
        return feed(post, users.get(post.uid));
    }

    private JsonElement threadDetail(StubServer.Call c) {
        return feed(thread(c.arg(0)), viewer(c));
    }

    /**
     * The feed tabs: 0 latest, 1 essence (liked by someone), 2 strategy (articles), 3 active (has
     * comments), 4 the authors the caller follows, 5 stocks (category 5). Authors the caller
     * blocks are left out.
     */
    private JsonElement threads(StubServer.Call c) {
        User viewer = viewer(c);
        int type = c.intParam("type");
        return feeds(c, viewer, p -> (viewer == null || !viewer.blacklist.containsKey(p.uid))
                && (type != 1 || !p.likes.isEmpty())
                && (type != 2 || "article".equals(p.type))
                && (type != 3 || find(replies.values(), r -> r.tid == p.tid) != null)
                && (type != 4 || (viewer != null && findFollow(viewer.uid, p.uid) != null))
                && (type != 5 || inCategory(p, 5)));
    }

    private JsonElement userThreads(StubServer.Call c) {
        int uid = user(c.arg(0)).uid;
        return feeds(c, viewer(c), p -> p.uid == uid);
    }

    private JsonElement topThreads(StubServer.Call c) {
        return feeds(c, viewer(c), p -> p.top > 0);
    }

    private JsonArray feeds(StubServer.Call c, User viewer, Predicate<Post> test) {
        List<Post> list = filter(posts.values(), test);
        Collections.reverse(list);
        JsonArray array = new JsonArray();
        for (Post post : page(list, p -> p.tid, c.intParam("tid"), c.intParam("count"))) {
            array.add(feed(post, viewer));
        }
        return array;
    }

    private static boolean inCategory(Post post, int cat) {
        return post.cat != null && Arrays.asList(post.cat.split(",")).contains(String.valueOf(cat));
    }

    /**
     * A thread as the viewer sees it, with its latest three comments.
     */
    private JsonObject feed(Post p, User viewer) {
        User author = users.get(p.uid);
        int given = 0;
        int total = 0;
        for (Reward r : p.rewards) {
            total += r.score;
            given += viewer != null && r.uid == viewer.uid ? r.score : 0;
        }
        List<Reply> latest = filter(replies.values(), r -> r.tid == p.tid);
        Collections.reverse(latest);
        JsonArray comments = new JsonArray();
        for (Reply reply : latest.subList(0, Math.min(3, latest.size()))) {
            comments.add(comment2(reply, viewer));
        }
        boolean mine = viewer != null && viewer.uid == p.uid;
        return obj("tid", p.tid, "type", p.type, "content", p.content, "tags", p.tags, "cat", p.cat,
                "time", time(p.time), "time_text", time(p.time), "top", p.top,
                "top_content", p.topContent, "title", title(p),
                "user", userInfo(author, viewer), "comments", comments,
                "pics", p.pics, "images", p.pics,
                "comment_count", latest.size(), "like_count", p.likes.size(),
                "reward_score", p.rewardScore, "reward_total", total, "reward_count", p.rewards.size(),
                "rewarded_score", given,
                "is_liked", viewer != null && p.likes.contains(viewer.uid),
                "is_collected", viewer != null && p.collectors.containsKey(viewer.uid),
                "is_unlocked", p.rewardScore <= 0 || mine || given >= p.rewardScore,
                "follow_flag", viewer != null && findFollow(viewer.uid, p.uid) != null ? "1" : "0");
    }

    /**
     * An article's title is in its content (a JSON object with thumb, title and link); a thread,
     * or content that is no such object, has none.
     */
    private static String title(Post p) {
        try {
            JsonElement article = "article".equals(p.type) ? JsonParser.parseString(p.content) : null;
            return article != null && article.isJsonObject() && article.getAsJsonObject().has("title")
                    ? article.getAsJsonObject().get("title").getAsString() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    // ---- categories ----

    private JsonElement categoryThreads(StubServer.Call c) {
        User viewer = viewer(c);
        int cat = c.intParam("cat");
        JsonObject result = obj("all_count", filter(posts.values(), p -> inCategory(p, cat)).size(),
                "flag", viewer != null && viewer.categories.contains(cat));
        result.add("threads", feeds(c, viewer, p -> inCategory(p, cat)));
        return result;
    }

    private JsonElement followCategory(StubServer.Call c) {
        int cat = c.intParam("cat");
        if (find(settings.getAsJsonArray("categories"), e -> e.getAsJsonObject().get("id").getAsInt() == cat) == null) {
            throw new StubServer.Failure(200, 404, "分类不存在");
        }
        me(c).categories.add(cat);
        return new JsonPrimitive(true);
    }

    private JsonElement unfollowCategory(StubServer.Call c) {
        me(c).categories.remove(c.intParam("cat"));
        return new JsonPrimitive(true);
    }

    /**
     * The categories the caller follows, at most count of them when count is given.
     */
    private JsonElement categories(StubServer.Call c) {
        User me = me(c);
        Integer count = c.intParam("count");
        JsonArray list = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("categories")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (me.categories.contains(id) && (count == null || list.size() < count)) {
                list.add(obj("id", id, "name", e.getAsJsonObject().get("name"), "article_id", id,
                        "count", filter(posts.values(), p -> inCategory(p, id)).size(), "followed", true));
            }
        }
        return list;
    }

    // ---- comments ----

    private JsonElement comment(StubServer.Call c) {
        User me = me(c);
        Post post = thread(c.arg(0));
        Reply reply = new Reply();
        reply.cid = nextId++;
        reply.tid = post.tid;
        reply.uid = me.uid;
        reply.content = c.param("content");
        Integer replyCid = c.intParam("reply_cid");
        if (replyCid != null) {
            Reply to = replies.get(replyCid);
            if (to == null || to.tid != post.tid) {
                throw new StubServer.Failure(200, 404, "评论不存在");
            }
            reply.replyUid = to.uid;
            notify(to.uid, me.uid, 2, post.tid, reply.content);
        }
        replies.put(reply.cid, reply);
        notify(post.uid, me.uid, 1, post.tid, reply.content);
        return comment2(reply, me);
    }

    private JsonElement comments(StubServer.Call c) {
        int tid = thread(c.arg(0)).tid;
        User viewer = viewer(c);
        List<Reply> list = filter(replies.values(), r -> r.tid == tid);
        Collections.reverse(list);
        JsonArray array = new JsonArray();
        for (Reply reply : page(list, r -> r.cid, c.intParam("cid"), c.intParam("count"))) {
            array.add(comment2(reply, viewer));
        }
        return array;
    }

    /**
     * The comment's author or the thread's author may delete it.
     */
    private JsonElement deleteComment(StubServer.Call c) {
        User me = me(c);
        Reply reply = replies.get(c.arg(0));
        if (reply == null) {
            throw new StubServer.Failure(200, 404, "评论不存在");
        }
        if (reply.uid != me.uid && posts.get(reply.tid).uid != me.uid) {
            throw new StubServer.Failure(200, 403, "无权删除");
        }
        replies.remove(reply.cid);
        return new JsonPrimitive(true);
    }

    private JsonObject comment2(Reply r, User viewer) {
        return obj("cid", r.cid, "content", r.content, "time", time(r.time), "user", userInfo(users.get(r.uid), viewer),
                "reply_user", r.replyUid == null ? null : userInfo(users.get(r.replyUid), viewer));
    }

    // ---- praise, collect, reward ----

    private JsonElement praise(StubServer.Call c) {
        User me = me(c);
        Post post = thread(c.arg(0));
        if (post.likes.add(me.uid)) {
            notify(post.uid, me.uid, 0, post.tid, post.content);
        }
        return new JsonPrimitive(true);
    }

    private JsonElement unpraise(StubServer.Call c) {
        thread(c.arg(0)).likes.remove(me(c).uid);
        return new JsonPrimitive(true);
    }

    private JsonElement collect(StubServer.Call c) {
        User me = me(c);
        Post post = thread(c.arg(0));
        if (!post.collectors.containsKey(me.uid)) {
            post.collectors.put(me.uid, nextId++);
        }
        return new JsonPrimitive(true);
    }

    private JsonElement uncollect(StubServer.Call c) {
        thread(c.arg(0)).collectors.remove(me(c).uid);
        return new JsonPrimitive(true);
    }

    /**
     * The caller's collections, newest first, each a thread with its collection id.
     */
    private JsonElement collections(StubServer.Call c) {
        User me = me(c);
        List<Post> list = filter(posts.values(), p -> p.collectors.containsKey(me.uid));
        list.sort((a, b) -> b.collectors.get(me.uid) - a.collectors.get(me.uid));
        JsonArray array = new JsonArray();
        for (Post post : page(list, p -> p.collectors.get(me.uid), c.intParam("cid"), c.intParam("count"))) {
            JsonObject item = feed(post, me);
            item.addProperty("cid", post.collectors.get(me.uid));
            array.add(item);
        }
        return array;
    }

    /**
     * Moves the amount from the caller's score to the author's; HTTP 400 when the caller has too
     * little.
     */
    private JsonElement reward(StubServer.Call c) {
        User me = me(c);
        Post post = thread(c.arg(0));
        int amount = c.intParam("amount");
        if (amount <= 0 || post.uid == me.uid) {
            throw new StubServer.Failure(200, 403, "无法打赏");
        }
        if (me.score < amount) {
            throw new StubServer.Failure(400, 400, "积分不足");
        }
        me.score -= amount;
        users.get(post.uid).score += amount;
        Reward reward = new Reward();
        reward.rid = nextId++;
        reward.uid = me.uid;
        reward.score = amount;
        post.rewards.add(0, reward);
        notify(post.uid, me.uid, 3, post.tid, String.valueOf(amount));
        return new JsonPrimitive(true);
    }

    private JsonElement rewards(StubServer.Call c) {
        JsonArray array = new JsonArray();
        for (Reward r : page(thread(c.arg(0)).rewards, r -> r.rid, c.intParam("rid"), c.intParam("count"))) {
            User u = users.get(r.uid);
            array.add(obj("rid", r.rid, "uid", u.uid, "avatar", u.avatar, "nickname", u.nickname,
                    "score", r.score, "time", (int) (r.time / 1000), "time_text", time(r.time)));
        }
        return array;
    }

    /**
     * Asks for a push of the caller's own thread to their followers; the push service is a
     * device, so the request is only kept on the thread.
     */
    private JsonElement notifyThread(StubServer.Call c) {
        Post post = thread(c.intParam("tid"));
        if (post.uid != me(c).uid) {
            throw new StubServer.Failure(200, 403, "无权操作");
        }
        post.notify = true;
        return new JsonPrimitive(true);
    }

    // ---- notifications ----

    private JsonElement notifications(StubServer.Call c) {
        User me = me(c);
        JsonArray array = new JsonArray();
        for (Notification n : page(filter(notifications, n -> n.to == me.uid), n -> n.nid, c.intParam("nid"), c.intParam("count"))) {
            array.add(obj("nid", n.nid, "type", n.opType, "op_type", n.opType, "tid", n.tid, "detail", n.detail,
                    "time", time(n.time), "user", userInfo(users.get(n.from), me)));
        }
        return array;
    }

    private JsonElement notices(StubServer.Call c) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : settings.getAsJsonArray("notices")) {
            list.add(0, e);
        }
        JsonArray array = new JsonArray();
        for (JsonElement e : page(list, e -> e.getAsJsonObject().get("nid").getAsInt(), c.intParam("nid"), c.intParam("count"))) {
            array.add(e);
        }
        return array;
    }

    /**
     * notification_time and notice_time mark everything up to now as read.
     */
    private JsonElement markRead(StubServer.Call c) {
        User me = me(c);
        String key = c.args.get(0);
        if ("notification_time".equals(key)) {
            me.readNotification = nextId;
        } else if ("notice_time".equals(key)) {
            for (JsonElement e : settings.getAsJsonArray("notices")) {
                me.readNotice = Math.max(me.readNotice, e.getAsJsonObject().get("nid").getAsInt());
            }
        } else {
            throw new StubServer.Failure(200, 404, "未知设置");
        }
        return new JsonPrimitive(true);
    }

    // ---- app settings, market, misc ----

    private JsonElement carousels(StubServer.Call c) {
        JsonArray array = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("carousels")) {
            JsonObject item = e.getAsJsonObject();
            array.add(obj("image_url", baseUrl + item.get("image_url").getAsString(),
                    "link_url", baseUrl + item.get("link_url").getAsString()));
        }
        return obj("carousels", array);
    }

    private JsonElement appConfig(StubServer.Call c) {
        c.dataKey = "app";
        JsonObject app = settings.getAsJsonObject("app").deepCopy();
        app.addProperty("image_url", baseUrl + app.get("image_url").getAsString());
        app.addProperty("target", baseUrl + app.get("target").getAsString());
        return app;
    }

    /**
     * The latest version from the settings; the app compares it with its own.
     */
    private JsonElement update(StubServer.Call c) {
        JsonObject update = settings.getAsJsonObject("update").deepCopy();
        byte[] file = files.get(update.get("fileName").getAsString());
        update.addProperty("downloadUrl", baseUrl + "/files/" + update.get("fileName").getAsString());
        update.addProperty("length", file.length);
        update.addProperty("md5", md5(file));
        return update;
    }

    private JsonElement stocks(StubServer.Call c) {
        JsonArray array = new JsonArray();
        JsonElement list = market.get(c.param("type"));
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                array.add(quote(e.getAsJsonObject()));
            }
        }
        return array;
    }

    private JsonElement stock(StubServer.Call c) {
        JsonObject item = findQuote(c.arg(0));
        if (item == null) {
            throw new StubServer.Failure(200, 404, "行情不存在");
        }
        return quote(item);
    }

    JsonObject findQuote(int id) {
        for (Map.Entry<String, JsonElement> type : market.entrySet()) {
            JsonElement item = !type.getValue().isJsonArray() ? null
                    : find(type.getValue().getAsJsonArray(), e -> e.getAsJsonObject().get("id").getAsInt() == id);
            if (item != null) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * An uploaded file, or the page a quote's web_url opens; null for other paths.
     */
    byte[] page(String path) {
        if (path.startsWith("/files/")) {
            return files.get(path.substring("/files/".length()));
        }
        if (!path.startsWith("/market/")) {
            // The web pages (/h5/..., /web/...): a plain page with its title.
            return ("<html><head><title>" + path.substring(path.indexOf('/', 1) + 1) + "</title></head></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        JsonObject item = findQuote(Integer.parseInt(path.substring("/market/".length())));
        if (item == null) {
            return null;
        }
        return ("<html><body><h1>" + item.get("title").getAsString() + "</h1><p>" + item.get("cur_price").getAsString()
                + " (" + item.get("price_rate").getAsString() + "%)</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private JsonObject quote(JsonObject item) {
        JsonObject quote = item.deepCopy();
        quote.addProperty("web_url", baseUrl + "/market/" + item.get("id").getAsInt());
        return quote;
    }

    private JsonElement feedback(StubServer.Call c) {
        feedback.add(fields(c, "content"));
        return new JsonPrimitive(true);
    }

    private JsonElement report(StubServer.Call c) {
        reports.add(fields(c, "target_type", "target_id", "desc"));
        return new JsonPrimitive(true);
    }

    private JsonElement shared(StubServer.Call c) {
        me(c).sharedCount++;
        return new JsonPrimitive(true);
    }

    private JsonElement pushConfig(StubServer.Call c) {
        pushConfigs.put(c.param("uuid"), fields(c, "device_id"));
        return new JsonPrimitive(true);
    }

    /**
     * The caller's fields and uid (0 when signed out), as kept for feedback, reports and push.
     */
    private Map<String, String> fields(StubServer.Call c, String... names) {
        Map<String, String> kept = new HashMap<>();
        User viewer = viewer(c);
        kept.put("uid", String.valueOf(viewer == null ? 0 : viewer.uid));
        for (String name : names) {
            kept.put(name, c.param(name));
        }
        return kept;
    }

    /**
     * Creates an unpaid order and answers its id; nothing is credited until it is marked paid.
     */
    private JsonElement purchase(StubServer.Call c) {
        Order order = new Order();
        order.id = "QT" + (nextId++);
        order.uid = user(c.intParam("uid")).uid;
        order.score = c.intParam("score");
        orders.put(order.id, order);
        return new JsonPrimitive(order.id);
    }

    // ---- notifications ----

    void notify(int to, int from, int opType, int tid, String detail) {
        if (to == from) {
            return;
        }
        Notification n = new Notification();
        n.nid = nextId++;
        n.to = to;
        n.from = from;
        n.opType = opType;
        n.tid = tid;
        n.detail = detail;
        notifications.add(0, n);
    }

    // ---- billing ----

    void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (!order.paid) {
            order.paid = true;
            users.get(order.uid).score += order.score;
        }
    }

    // ---- helpers ----

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /**
     * A JSON object from name/value pairs; null values are left out.
     */
    static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonElement value = pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]);
            if (value != JsonNull.INSTANCE) {
                json.add((String) pairs[i], value);
            }
        }
        return json;
    }

    static <T> T find(Iterable<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    static <T> List<T> filter(Iterable<T> items, Predicate<T> test) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Up to count items after the one whose id is the cursor (the first page without one). When
     * the cursor item is gone, starts at the first older item, i.e. with a smaller id.
     */
    static <T> List<T> page(List<T> newestFirst, Function<T, Integer> id, Integer cursor, Integer count) {
        int start = 0;
        if (cursor != null) {
            start = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) {
                int itemId = id.apply(newestFirst.get(i));
                if (itemId == cursor) {
                    start = i + 1;
                    break;
                }
                if (itemId < cursor) {
                    start = Math.min(start, i);
                }
            }
        }
        int end = count == null ? newestFirst.size() : Math.min(newestFirst.size(), start + count);
        return newestFirst.subList(Math.min(start, end), end);
    }

    private static JsonElement load(String name) {
        return new JsonParser().parse(new InputStreamReader(Store.class.getResourceAsStream(name), StandardCharsets.UTF_8));
    }
}
