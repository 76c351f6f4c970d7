package replacementserver;

/**
 * Part of the replacement server: the health profile and the other indicators (HbA1c, check reports, blood pressure, BMI, lipids).
 */
class HealthCalls {

    static void register(Store store) {
    }
}
