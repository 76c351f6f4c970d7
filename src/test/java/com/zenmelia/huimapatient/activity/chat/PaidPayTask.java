package com.zenmelia.huimapatient.activity.chat;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow of the Alipay stand-in, which answers unpaid: while a test sets {@link #answer}
 * (e.g. a paid "resultStatus={9000}"), pay() gives that instead.
 */
@Implements(PayTask.class)
public class PaidPayTask {

    static volatile String answer;

    @RealObject
    private PayTask real;

    @Implementation
    protected String pay(String orderInfo, boolean showPayLoading) {
        String paid = answer;
        return paid != null ? paid : reflector(Stand.class, real).pay(orderInfo, showPayLoading);
    }

    /** The stand-in's own pay(). */
    @ForType(PayTask.class)
    interface Stand {
        @Direct
        String pay(String orderInfo, boolean showPayLoading);
    }
}
