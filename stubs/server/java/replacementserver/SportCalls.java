package replacementserver;

/**
 * Part of the replacement server: sport (steps, step target, exercises, ranking, history).
 */
class SportCalls {

    static void register(Store store) {
    }
}
