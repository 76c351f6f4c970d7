package replacementserver;

/**
 * Part of the replacement server: the home screen (tasks, ads, icons, notices, headlines, version check).
 */
class HomeCalls {

    static void register(Store store) {
    }
}
