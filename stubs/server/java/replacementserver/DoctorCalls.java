package replacementserver;

/**
 * Part of the replacement server: doctors (my doctors, finding a doctor, profiles, service chats, letters, assessment).
 */
class DoctorCalls {

    static void register(Store store) {
    }
}
