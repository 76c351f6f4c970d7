package replacementserver;

/**
 * Part of the replacement server: drugs (daily check-in, medication plans, drug records).
 */
class DrugCalls {

    static void register(Store store) {
    }
}
