package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's SendAuth: the WeChat sign-in request and its answer. No WeChat
 * exists in this build: a request is never carried out, and an answer read from an intent that
 * WeChat did not send (no "errCode" extra) is a failure, errCode ERR_COMM with no code.
 */
public final class SendAuth {
    /** The errCode of an answer that does not come from WeChat. */
    public static final int ERR_COMM = -1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp {
        public int errCode = ERR_COMM;
        public String code;

        /** Reads the extras "errCode" and "code" of an answer; a missing answer is a failure. */
        public Resp(Bundle bundle) {
            if (bundle != null) {
                errCode = bundle.getInt("errCode", ERR_COMM);
                code = bundle.getString("code");
            }
        }
    }
}
