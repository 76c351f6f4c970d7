package replacementserver;

/**
 * Part of the replacement server: the user centre (profile, settings, messages, relatives, reminders, points, coupons, orders, sign-in, feedback).
 */
class AccountCalls {

    static void register(Store store) {
    }
}
