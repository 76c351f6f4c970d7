package com.zenmelia.huimapatient.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;

/** Set-up and screen helpers for the user centre's tests. */
final class UserCentre {

    /** The patient whose insurance orders and older coupons are in the server's seed data. */
    static final String SEED_MOBILE = "18900000001";

    private UserCentre() {
    }

    /** What the launcher does before any screen of the user centre opens (image loader...). */
    static void appStarted() {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        shadowOf(activity).setCurrentFocus(field);
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user as the server has it now. */
    static Map<String, Object> serverUser(String userid) throws Exception {
        return Server.api("user", "getuserinfobyapp", "userid", userid);
    }

    /** Test set-up: the basic profile given after registration (+10 points). */
    static void profile(UserModel user, String name, String sex, String birthday) throws Exception {
        Server.call("appuserinfohttpservice", "editUserInfo", "userid", user.getUserid(), "eidttype", "1",
                "userrealname", name, "usersex", sex, "birthday", birthday);
    }

    /** Test set-up: the seed data's patient, registered on first use, as the app's logged-in user. */
    static UserModel seedUser() throws Exception {
        try {
            Server.register(SEED_MOBILE, "secret1");
        } catch (AssertionError alreadyRegistered) {
            // registered by an earlier test of this run
        }
        Map<String, Object> session = Server.login(SEED_MOBILE, "secret1");
        UserModel user = new Gson().fromJson(new Gson().toJson(session), UserModel.class);
        SPUtil.saveObjectToShare("key_userinfo", user);
        return user;
    }
}
