/*
 * Shared string keys held in an interface, so each field is implicitly public static final and any
 * implementing class can use them unqualified.
 */
package com.mivarix.library.finals;

public interface LibAppConstant {
    String CHOOSED_CENTERLEFT = "case_centerleft";
    String CHOOSED_CENTERRIGHT = "case_centerright";
    String CHOOSE_LEFT = "case_left";
    String CHOOSE_CENTER = "case_center";
    String CHOOSE_RIGHT = "case_right";
    String CHOOSE_LEFT_TITLE = "case_left_title";
    String CHOOSE_RIGHT_TITLE = "case_right_title";
    String CHOOSED_LEFT = "case_left_";
    String CHOOSED_RIGHT = "case_right_";
}
