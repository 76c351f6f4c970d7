package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: the community (feed, posts, comments, profile, rewards).
 *
 * <p>Tables (seeded from data/social*.json): socialboards (the feed's tabs: typename, methodname
 * -- the post/&lt;methodname&gt; list call), socialposts (posts, and ad rows of posttype "100"),
 * socialreplies, socialpraises, socialrewards, socialprofiles (nickname and avatar of the
 * community, apart from the account's), socialtopics, socialbanners. Pictures are kept as paths
 * after IMAGE_URL ("/upload/x.jpg"); the feed's rows carry them as whole URLs.
 */
class SocialCalls {

    static final String IMAGE_URL = "https://v.clinic-host.example/hmyl";
    /** the post's page (server HTML with the comments and rewards), as the app's own views */
    static final String POST_PAGE = "https://v.clinic-host.example/hmylxcx/hmyl/view/postdetail.html?postid=";

    /** when each user last read the latest-replies tab (the red dot on the last tab) */
    private static final Map<String, String> LATEST_READ = new HashMap<>();

    static void register(Store store) {
        on("post/getposttypelist", r -> store.table("socialboards"));
        on("post/getposttopiclist", r -> {
            List<String> topics = new ArrayList<>();
            for (Map<String, Object> topic : copy(store.table("socialtopics"))) {
                topics.add((String) topic.get("topicname"));
            }
            return topics;
        });
        on("banner/postbannerlist", r -> store.table("socialbanners"));

        // the tabs' lists: all posts (or mine with mylist=1), the essence, the doctors', and the
        // posts with the latest replies
        on("post/getpostlist", r -> {
            String mine = "1".equals(r.param("mylist")) ? r.param("userid") : null;
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(copy(store.table("socialposts")))) {
                if (mine == null || mine.equals(post.get("userid"))) {
                    posts.add(post);
                }
            }
            return rows(store, Store.page(posts, r.param("page"), r.param("pagesize")), r.param("userid"));
        });
        on("post/getessencelist", r -> {
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(copy(store.table("socialposts")))) {
                if (!"".equals(text(post, "postlevel"))) {
                    posts.add(post);
                }
            }
            return rows(store, Store.page(posts, r.param("page"), r.param("pagesize")), r.param("userid"));
        });
        on("post/getdoctorpostlist", r -> {
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(copy(store.table("socialposts")))) {
                if ("1".equals(post.get("usertype"))) {
                    posts.add(post);
                }
            }
            return rows(store, Store.page(posts, r.param("page"), r.param("pagesize")), r.param("userid"));
        });
        on("post/getlatestreplylist", r -> {
            Map<String, String> latest = new HashMap<>();
            for (Map<String, Object> reply : copy(store.table("socialreplies"))) {
                String postid = text(reply, "postid");
                if (text(reply, "adddate").compareTo(latest.getOrDefault(postid, "")) > 0) {
                    latest.put(postid, text(reply, "adddate"));
                }
            }
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Map<String, Object> post : copy(store.table("socialposts"))) {
                if (latest.containsKey(text(post, "acskey"))) {
                    posts.add(post);
                }
            }
            posts.sort(Comparator.comparing((Map<String, Object> post) -> latest.get(text(post, "acskey"))).reversed());
            if (r.param("page").isEmpty() || "1".equals(r.param("page"))) {
                synchronized (LATEST_READ) {
                    LATEST_READ.put(r.param("userid"), now());
                }
            }
            return rows(store, Store.page(posts, r.param("page"), r.param("pagesize")), r.param("userid"));
        });
        on("hmylpatientttpservice.getPostUnreadInfo", r -> {
            String read;
            synchronized (LATEST_READ) {
                read = LATEST_READ.getOrDefault(r.param("patientid"), "");
            }
            String unread = "0";
            for (Map<String, Object> reply : copy(store.table("socialreplies"))) {
                if (!r.param("patientid").equals(reply.get("userid")) && text(reply, "adddate").compareTo(read) > 0) {
                    unread = "1";
                }
            }
            return Map.of("unreadlatestreply", unread);
        });

        on("post/getpostdetail", r -> row(store, post(store, r.param("postid")), r.param("userid")));
        on("post/praisepost", r -> {
            Map<String, Object> post = post(store, r.param("postid"));
            String userid = r.param("userid");
            List<Map<String, Object>> praises = store.table("socialpraises");
            synchronized (praises) {
                Map<String, Object> mine = null;
                for (Map<String, Object> praise : praises) {
                    if (userid.equals(praise.get("userid")) && post.get("acskey").equals(praise.get("postid"))) {
                        mine = praise;
                    }
                }
                if ("1".equals(r.param("status")) && mine == null) {
                    Map<String, Object> praise = new LinkedHashMap<>();
                    praise.put("postid", post.get("acskey"));
                    praise.put("userid", userid);
                    praises.add(praise);
                } else if ("0".equals(r.param("status")) && mine != null) {
                    praises.remove(mine);
                }
            }
            return Map.of("praisecount", count(store, "socialpraises", post.get("acskey")));
        });

        // a comment on a post, or (with postreplyid) an answer to a comment
        on("post/addpostreply", r -> {
            Map<String, Object> post = post(store, r.param("postid"));
            String content = r.param("content").trim();
            if (content.isEmpty()) {
                throw new Fail("请先输入内容");
            }
            Map<String, Object> answered = null;
            if (!r.param("postreplyid").isEmpty()) {
                answered = store.find("socialreplies", "acskey", r.param("postreplyid"));
                if (answered == null) {
                    throw new Fail("该评论已删除");
                }
                mark(store.table("socialreplies"), answered, "replystatus", "1");
            }
            Map<String, Object> profile = profile(store, r.param("userid"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("acskey", store.newId());
            reply.put("postid", post.get("acskey"));
            reply.put("userid", r.param("userid"));
            reply.put("usertype", r.param("usertype"));
            reply.put("username", r.param("username").isEmpty() ? profile.get("username") : r.param("username"));
            reply.put("headimg", r.param("headimg").equals(IMAGE_URL) ? "" : r.param("headimg"));
            reply.put("gender", r.param("gender"));
            reply.put("content", content);
            reply.put("postreplyid", r.param("postreplyid"));
            reply.put("postreplyusername", r.param("postreplyusername"));
            // who gets it among the received comments: the one answered, else the post's author
            reply.put("touserid", answered != null ? answered.get("userid") : post.get("userid"));
            reply.put("replystatus", "0");
            reply.put("adddate", now());
            List<Map<String, Object>> replies = store.table("socialreplies");
            synchronized (replies) {
                replies.add(reply);
            }
            r.say("评论成功");
            return row(store, post, r.param("userid"));
        });
        on("post/getmypostreplylist", r -> {
            String userid = r.param("userid");
            List<Map<String, Object>> received = new ArrayList<>();
            for (Map<String, Object> reply : newestFirst(copy(store.table("socialreplies")))) {
                if (userid.equals(reply.get("touserid")) && !userid.equals(reply.get("userid"))) {
                    received.add(reply);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> reply : Store.page(received, r.param("page"), r.param("pagesize"))) {
                mark(store.table("socialreplies"), reply, "read", "1");
                Map<String, Object> post = store.find("socialposts", "acskey", reply.get("postid"));
                Map<String, Object> answered = text(reply, "postreplyid").isEmpty() ? null
                        : store.find("socialreplies", "acskey", reply.get("postreplyid"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("postid", reply.get("postid"));
                row.put("postreplyid", reply.get("acskey"));
                row.put("username", reply.get("username"));
                row.put("usertype", reply.get("usertype"));
                row.put("headimg", reply.get("headimg"));
                row.put("headname", "");
                row.put("headsite", "");
                row.put("replycontent", reply.get("content"));
                // what was commented on: my comment, else my post
                row.put("content", answered != null ? answered.get("content") : post == null ? "" : post.get("content"));
                row.put("posttype", post == null ? "" : post.get("posttype"));
                row.put("posturl", POST_PAGE + reply.get("postid"));
                row.put("replystatus", reply.get("replystatus"));
                row.put("adddate", reply.get("adddate"));
                rows.add(row);
            }
            return rows;
        });

        // points given to a post (or to a comment, with postreplyid) move from the giver to its author
        on("post/addpostreward", r -> {
            Map<String, Object> post = post(store, r.param("postid"));
            User giver = store.user(r.param("userid"));
            int point;
            try {
                point = Integer.parseInt(r.param("point").trim());
            } catch (NumberFormatException e) {
                throw new Fail("请选择打赏积分");
            }
            Map<String, Object> comment = null;
            if (!r.param("postreplyid").isEmpty()) {
                comment = store.find("socialreplies", "acskey", r.param("postreplyid"));
                if (comment == null) {
                    throw new Fail("该评论已删除");
                }
            }
            String receiver = comment != null ? text(comment, "userid") : text(post, "userid");
            if (point <= 0) {
                throw new Fail("打赏积分须大于0");
            }
            if (receiver.equals(giver.id())) {
                throw new Fail("不能打赏自己");
            }
            synchronized (store) {
                if (giver.points() < point) {
                    throw new Fail("您的积分不足");
                }
                giver.addPoints(-point);
                try {
                    store.user(receiver).addPoints(point);
                } catch (Fail seedAuthor) {
                    // an author of the seed data has no account to take the points
                }
            }
            Map<String, Object> profile = profile(store, giver.id());
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("acskey", store.newId());
            reward.put("postid", post.get("acskey"));
            reward.put("postreplyid", r.param("postreplyid"));
            reward.put("userid", giver.id());
            // (the app sends the login name, the phone number: the community knows the giver by the nickname)
            reward.put("username", profile.get("username"));
            reward.put("headimg", url(text(profile, "headimg")));
            reward.put("touserid", receiver);
            reward.put("point", point);
            reward.put("content", comment != null ? comment.get("content") : post.get("content"));
            reward.put("adddate", now());
            List<Map<String, Object>> rewards = store.table("socialrewards");
            synchronized (rewards) {
                rewards.add(reward);
            }
            r.say("打赏成功，" + point + "积分已送出");
            return row(store, post, giver.id());
        });
        on("post/getmypostrewardlist", r -> {
            String userid = r.param("userid");
            List<Map<String, Object>> received = new ArrayList<>();
            for (Map<String, Object> reward : newestFirst(copy(store.table("socialrewards")))) {
                if (userid.equals(reward.get("touserid"))) {
                    received.add(reward);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> reward : Store.page(received, r.param("page"), r.param("pagesize"))) {
                mark(store.table("socialrewards"), reward, "read", "1");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("postid", reward.get("postid"));
                row.put("postreplyid", reward.get("postreplyid"));
                row.put("posturl", POST_PAGE + reward.get("postid"));
                row.put("username", reward.get("username"));
                row.put("headimg", reward.get("headimg"));
                row.put("point", reward.get("point"));
                row.put("replycontent", "打赏了你" + reward.get("point") + "积分");
                row.put("content", reward.get("content"));
                row.put("adddate", reward.get("adddate"));
                rows.add(row);
            }
            return rows;
        });

        // the community profile: a nickname and an avatar apart from the account's
        on("appuserinfohttpservice.getUserPostInfo", r -> profileUser(store, r.param("userid")));
        on("appuserinfohttpservice.editUserPostInfo", r -> {
            String name = r.param("username").trim();
            if (name.isEmpty()) {
                throw new Fail("请输入昵称");
            }
            Map<String, Object> profile = profile(store, r.param("userid"));
            mark(store.table("socialprofiles"), profile, "username", name);
            r.say("修改成功");
            return profileUser(store, r.param("userid"));
        });
        on("appuserinfohttpservice.editPostHeadImg", r -> {
            Map<String, Object> profile = profile(store, r.param("userid"));
            String path = r.file("headimg");
            if (path == null) {
                throw new Fail("请选择头像");
            }
            mark(store.table("socialprofiles"), profile, "headimg", path);
            return Map.of("headimg", path);
        });

        // publishing: a multipart form (userid, content, usertype, topicname, up to three "file"
        // parts); the app takes any reply with "成功" in it for success
        on("post/post_t2", r -> {
            User author = store.user(r.param("userid"));
            String content = r.param("content").trim();
            if (content.length() < 10) {
                throw new Fail("必须输入10个文字以上哟");
            }
            Map<String, Object> profile = profile(store, author.id());
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("acskey", store.newId());
            post.put("userid", author.id());
            post.put("usertype", r.param("usertype").isEmpty() ? author.usertype : r.param("usertype"));
            post.put("posttype", "2");
            post.put("content", content);
            post.put("topicname", r.param("topicname"));
            post.put("adtitle", r.param("adtitle"));
            post.put("adknowledgeid", r.param("adknowledgeid"));
            post.put("address", author.cityname);
            post.put("adddate", now());
            String files = r.file("file");
            if (files != null) {
                String[] paths = files.split(",");
                for (int i = 0; i < paths.length && i < 3; i++) {
                    post.put("bpicurl" + (i + 1), paths[i]);
                    post.put("bpicname" + (i + 1), paths[i].substring(paths[i].lastIndexOf('/') + 1));
                }
            }
            List<Map<String, Object>> posts = store.table("socialposts");
            synchronized (posts) {
                posts.add(post);
            }
            r.say("发布成功");
            return row(store, post, author.id());
        });
    }

    /** The unread comments I received (for the to-do counters). */
    static int unreadReplies(Store store, String userid) {
        int unread = 0;
        for (Map<String, Object> reply : copy(store.table("socialreplies"))) {
            if (userid.equals(reply.get("touserid")) && !userid.equals(reply.get("userid")) && !reply.containsKey("read")) {
                unread++;
            }
        }
        return unread;
    }

    /** The unread rewards I received, and their points (for the to-do counters). */
    static int[] unreadRewards(Store store, String userid) {
        int[] unread = new int[2];
        for (Map<String, Object> reward : copy(store.table("socialrewards"))) {
            if (userid.equals(reward.get("touserid")) && !reward.containsKey("read")) {
                unread[0]++;
                unread[1] += ((Number) reward.get("point")).intValue();
            }
        }
        return unread;
    }

    private static Map<String, Object> post(Store store, String postid) throws Fail {
        Map<String, Object> post = store.find("socialposts", "acskey", postid);
        if (post == null) {
            throw new Fail("该帖子已删除");
        }
        return post;
    }

    /** The user's community profile, made on first use from the account (nickname: the name, else the masked phone). */
    private static Map<String, Object> profile(Store store, String userid) throws Fail {
        List<Map<String, Object>> profiles = store.table("socialprofiles");
        synchronized (profiles) {
            for (Map<String, Object> profile : profiles) {
                if (userid.equals(profile.get("userid"))) {
                    return profile;
                }
            }
            User user = store.user(userid);
            String name = user.userrealname;
            if (name.isEmpty()) {
                name = user.mobile.length() == 11 ? user.mobile.substring(0, 3) + "****" + user.mobile.substring(7) : user.mobile;
            }
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("userid", userid);
            profile.put("username", name);
            profile.put("headimg", user.headimg);
            profiles.add(profile);
            return profile;
        }
    }

    /** The account as the profile screens read it (UserModel), with the community's nickname and avatar. */
    private static Map<String, Object> profileUser(Store store, String userid) throws Fail {
        Map<String, Object> profile = profile(store, userid);
        User user = store.user(userid);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("userid", userid);
        reply.put("username", profile.get("username"));
        reply.put("userrealname", user.userrealname);
        reply.put("usersex", user.usersex);
        reply.put("usertype", user.usertype);
        reply.put("headimg", profile.get("headimg"));
        reply.put("totalpoint", user.totalpoint);
        return reply;
    }

    /** Feed rows (SocialInfoModel) of the posts, as the user sees them. */
    private static List<Map<String, Object>> rows(Store store, List<Map<String, Object>> posts, String userid) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            rows.add(row(store, post, userid));
        }
        return rows;
    }

    private static Map<String, Object> row(Store store, Map<String, Object> post, String userid) {
        Map<String, Object> row = new LinkedHashMap<>();
        Object postid = post.get("acskey");
        for (String field : new String[] {"acskey", "userid", "usertype", "username", "posttype", "postlevel",
                "bloodtype", "address", "content", "adddate", "adurl", "adtitle", "adknowledgeid",
                "adtype", "adpage", "messagepage", "pagename", "name"}) {
            row.put(field, text(post, field));
        }
        if ("100".equals(post.get("posttype"))) {
            row.put("bpicurl", url(text(post, "bpicurl")));
            return row;
        }
        String headimg = text(post, "headimg");
        Map<String, Object> author = null;
        try {
            author = profile(store, text(post, "userid"));
        } catch (Fail seedAuthor) {
            // the seed data's authors carry their own name and avatar
        }
        if (author != null) {
            row.put("username", author.get("username"));
            headimg = text(author, "headimg");
        }
        row.put("headimg", url(headimg));
        row.put("adimg", url(text(post, "adimg")));
        for (int i = 1; i <= 3; i++) {
            String picture = text(post, "bpicurl" + i);
            row.put("bpicname" + i, text(post, "bpicname" + i));
            row.put("bpicurl" + i, url(picture));
            row.put("spicurl" + i, url(picture));
        }
        row.put("posturl", POST_PAGE + postid);
        row.put("replycount", count(store, "socialreplies", postid));
        row.put("praisecount", count(store, "socialpraises", postid));
        row.put("rewardcount", count(store, "socialrewards", postid));
        boolean praised = false;
        for (Map<String, Object> praise : store.where("socialpraises", "postid", postid)) {
            praised |= String.valueOf(userid).equals(praise.get("userid"));
        }
        row.put("praisestatus", praised ? "1" : "0");
        return row;
    }

    /** Sets a field of a record of the table. */
    private static void mark(List<Map<String, Object>> table, Map<String, Object> record, String field, String value) {
        synchronized (table) {
            record.put(field, value);
        }
    }

    private static int count(Store store, String table, Object postid) {
        return store.where(table, "postid", postid).size();
    }

    /** A stored picture path as a whole URL ("" stays ""). */
    private static String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : IMAGE_URL + path;
    }

    private static String text(Map<String, Object> record, String field) {
        Object value = record.get(field);
        return value == null ? "" : String.valueOf(value);
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> table) {
        synchronized (table) {
            return new ArrayList<>(table);
        }
    }

    /** Newest first: by date, then the later added. */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        Collections.reverse(records);
        records.sort(Comparator.comparing((Map<String, Object> record) -> text(record, "adddate")).reversed());
        return records;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
