package replacementserver;

import java.util.ArrayList;
import java.util.Comparator;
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
 */
class KnowledgeCalls {

    private static final String BEAN = "hmylknowledgettpservice.";

    static void register(Store store) {
        on(BEAN + "getKnowledgeList", r -> {
            // pinned articles first, then the newest
            List<Map<String, Object>> list = new ArrayList<>(store.where("knowledge", "typecode", r.param("typecode")));
            list.sort(Comparator.comparing((Map<String, Object> k) -> "1".equals(k.get("istop")) ? 0 : 1)
                    .thenComparing(k -> String.valueOf(k.get("adddate")), Comparator.reverseOrder()));
            return Store.page(list, r.param("page"), r.param("pagesize"));
        });
        on(BEAN + "getKnowledgeInfo", r -> article(store, r.param("knowledgeid")));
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
}
