package replacementserver;

/**
 * Part of the replacement server: devices (glucometer binding and sync, the body-fat scale).
 */
class DeviceCalls {

    static void register(Store store) {
    }
}
