package replacementserver;

/**
 * Part of the replacement server: blood sugar (records, history, reports, targets).
 */
class BloodCalls {

    static void register(Store store) {
    }
}
