package replacementserver;

/**
 * Part of the replacement server: diet (dietary target, recipes, food library, diet knowledge).
 */
class DietCalls {

    static void register(Store store) {
    }
}
