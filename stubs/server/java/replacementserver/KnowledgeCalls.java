package replacementserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: knowledge (categories, articles, collections, search, sharing).
 *
 * <p>Table "knowledge": the articles, each in the form the app's KnowledgeModel reads (acskey,
 * knowledgeid, typecode, title, descr, content, bpicurl, spicurl, source, adddate, istop...),
 * seeded from data/knowledge.json and each area's data/knowledge-&lt;area&gt;.json.
 * Table "knowledgetypes": the category tree (typecode, typename, parentcode "" for the top level,
 * typelevel, orderby, spicurl); childcount is counted from the tree.
 * Kept at run time: "collects" (userid, knowledgeid, type "1" an article / "2" a consultation
 * message, title: the message's text, adddate) and "knowledgereads" (userid, knowledgeid, adddate).
 * A collected consultation message is a letter of the table "letters" (the doctors' area: a
 * doctor's or patient's message, messageid, content), found by its messageid.
 * Sharing (knowledge/sharepage) is recorded by AccountCalls.
 */
class KnowledgeCalls {

    private static final String BEAN = "hmylknowledgettpservice.";
    /** the home's task "学习控糖知识" (阅读一篇控糖文章): done by reading an article */
    static final String READ_TASK = "5599de630fa6d4636e06fd61";

    static void register(Store store) {
        on(BEAN + "getKnowledgeTypeList", r -> {
            String code = r.param("typecode");
            if (!code.isEmpty() && store.find("knowledgetypes", "typecode", code) == null) {
                throw new Fail("该分类id不存在");
            }
            List<Map<String, Object>> types = store.where("knowledgetypes", "parentcode", code);
            types.sort(Comparator.comparingDouble(t -> ((Number) t.get("orderby")).doubleValue()));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> type : types) {
                Map<String, Object> row = new LinkedHashMap<>(type);
                row.remove("orderby");
                row.put("childcount", String.valueOf(store.where("knowledgetypes", "parentcode", type.get("typecode")).size()));
                list.add(row);
            }
            return list;
        });
        on(BEAN + "getKnowledgeList", r -> {
            List<Map<String, Object>> list = new ArrayList<>(store.where("knowledge", "typecode", r.param("typecode")));
            sort(list);
            return forUser(store, Store.page(list, r.param("page"), r.param("pagesize")), r.param("userid"));
        });
        on(BEAN + "getKnowledgeInfo", r -> {
            Map<String, Object> article = article(store, r.param("knowledgeid"));
            String userid = r.param("userid");
            if (!userid.isEmpty() && !Store.GUEST.equals(userid)) {
                // reading an article counts as read, and as the home's reading task of the day
                Store.User user = store.user(userid);
                add(store, "knowledgereads", "userid", user.userid, "knowledgeid", article.get("knowledgeid"), "adddate", Store.now());
                HomeCalls.taskDone(store, user, READ_TASK);
            }
            return forUser(store, article, userid);
        });
        on(BEAN + "searchKnowledge", r -> {
            String term = r.param("searchdata").trim();
            if (term.isEmpty()) {
                throw new Fail("请输入关键字");
            }
            List<Map<String, Object>> found = new ArrayList<>();
            List<Map<String, Object>> table = store.table("knowledge");
            synchronized (table) {
                for (Map<String, Object> article : table) {
                    if (String.valueOf(article.get("title")).contains(term) || String.valueOf(article.get("descr")).contains(term)) {
                        found.add(article);
                    }
                }
            }
            sort(found);
            return forUser(store, Store.page(found, r.param("page"), r.param("pagesize")), r.param("userid"));
        });

        // ---- collections
        on(BEAN + "getCollectKnowledge", r -> {
            // the latest collected first
            List<Map<String, Object>> collects = store.where("collects", "userid", store.user(r.param("userid")).userid);
            Collections.reverse(collects);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> collect : Store.page(collects, r.param("page"), r.param("pagesize"))) {
                Map<String, Object> row;
                if ("1".equals(collect.get("type"))) {
                    row = new LinkedHashMap<>(article(store, String.valueOf(collect.get("knowledgeid"))));
                } else {
                    row = new LinkedHashMap<>();
                    row.put("acskey", collect.get("knowledgeid"));
                    row.put("knowledgeid", collect.get("knowledgeid"));
                    row.put("title", collect.get("title"));
                    row.put("adddate", collect.get("adddate"));
                }
                row.put("type", collect.get("type"));
                row.put("iscollect", "1");
                list.add(row);
            }
            return list;
        });
        on(BEAN + "collectKnowledge", r -> {
            Store.User user = store.user(r.param("userid"));
            Map<String, Object> article = article(store, r.param("knowledgeid"));
            collect(store, user.userid, String.valueOf(article.get("knowledgeid")), "1", article.get("title"));
            return null;
        });
        on(BEAN + "cancelCollectKnowledge", r -> {
            // type "1" an article, "2" a consultation message
            uncollect(store, store.user(r.param("userid")).userid, r.param("knowledgeid"), r.param("type"));
            return null;
        });
        on("hmylletterhttpservice.collectLetter", r -> {
            Store.User user = store.user(r.param("userid"));
            Map<String, Object> letter = store.find("letters", "messageid", r.param("messageid"));
            if (letter == null) {
                throw new Fail("该消息不存在");
            }
            collect(store, user.userid, r.param("messageid"), "2", letter.get("content"));
            return null;
        });
        on("hmylletterhttpservice.cancelCollectLetter", r -> {
            uncollect(store, store.user(r.param("userid")).userid, r.param("messageid"), "2");
            return null;
        });
    }

    /** The article with this knowledgeid (or acskey). */
    static Map<String, Object> article(Store store, String id) throws Fail {
        Map<String, Object> article = store.find("knowledge", "knowledgeid", id);
        if (article == null) {
            article = store.find("knowledge", "acskey", id);
        }
        if (article == null) {
            throw new Fail("该文章不存在");
        }
        return article;
    }

    /** Pinned articles first, then the newest. */
    private static void sort(List<Map<String, Object>> list) {
        list.sort(Comparator.comparing((Map<String, Object> k) -> "1".equals(k.get("istop")) ? 0 : 1)
                .thenComparing(k -> String.valueOf(k.get("adddate")), Comparator.reverseOrder()));
    }

    /** Copies of the articles with iscollect as the user has them. */
    private static List<Map<String, Object>> forUser(Store store, List<Map<String, Object>> articles, String userid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> article : articles) {
            list.add(forUser(store, article, userid));
        }
        return list;
    }

    private static Map<String, Object> forUser(Store store, Map<String, Object> article, String userid) {
        Map<String, Object> copy = new LinkedHashMap<>(article);
        copy.put("iscollect", collected(store, userid, String.valueOf(article.get("knowledgeid")), "1") != null ? "1" : "0");
        return copy;
    }

    private static Map<String, Object> collected(Store store, String userid, String id, String type) {
        for (Map<String, Object> collect : store.where("collects", "userid", userid)) {
            if (id.equals(collect.get("knowledgeid")) && type.equals(collect.get("type"))) {
                return collect;
            }
        }
        return null;
    }

    private static void collect(Store store, String userid, String id, String type, Object title) throws Fail {
        synchronized (store.table("collects")) {
            if (collected(store, userid, id, type) != null) {
                throw new Fail("已经收藏过了");
            }
            add(store, "collects", "userid", userid, "knowledgeid", id, "type", type, "title", title, "adddate", Store.now());
        }
    }

    private static void uncollect(Store store, String userid, String id, String type) throws Fail {
        List<Map<String, Object>> collects = store.table("collects");
        synchronized (collects) {
            if (!collects.remove(collected(store, userid, id, type))) {
                throw new Fail("没有收藏该内容");
            }
        }
    }

    private static void add(Store store, String table, Object... fields) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            record.put((String) fields[i], fields[i + 1]);
        }
        List<Map<String, Object>> list = store.table(table);
        synchronized (list) {
            list.add(record);
        }
    }
}
