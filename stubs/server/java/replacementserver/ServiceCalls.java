package replacementserver;

/**
 * Part of the replacement server: paid doctor services (consult orders, coupons, payment, service records, phone education).
 */
class ServiceCalls {

    static void register(Store store) {
    }
}
