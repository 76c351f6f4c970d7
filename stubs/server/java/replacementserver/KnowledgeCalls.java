package replacementserver;

/**
 * Part of the replacement server: knowledge (categories, articles, collections, search, sharing).
 */
class KnowledgeCalls {

    static void register(Store store) {
    }
}
