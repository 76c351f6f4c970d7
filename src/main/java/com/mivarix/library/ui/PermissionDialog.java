/*
 * Requests one runtime permission and, once it has been asked for before, guides the user to the
 * app's system settings instead. The outcome is kept per permission name in private
 * SharedPreferences as 0 (never asked, the default), 1 (granted) or 2 (denied), and that stored
 * status decides whether show requests directly or opens the dialog, whose confirm button requests
 * again or jumps to settings. The caller's PermissionComplete is notified only when the permission
 * is granted.
 */
package com.mivarix.library.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivarix.library.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionDialog implements View.OnClickListener{
    static String authorizationPermission = "_authorization_permission_";
    public static final int first_auth = 0;
    public static final int ok_auth = 1;
    public static final int no_auth = 2;
    private Activity activity;
    private View view;
    private Dialog dialog;
    private String permissionStr;
    private PermissionComplete permissionComplete;

    /**
     * Any stored status other than first_auth, including ok_auth, shows the settings guide dialog
     * rather than asking again.
     */
    public static void show(Activity activity, String permission, String authStr, PermissionComplete permissionComplete){
        if (PermissionDialog.getAuthStatus(activity, permission)==first_auth){
            PermissionDialog.requestPermission(activity, permission, permissionComplete);
        }else{
            new PermissionDialog(activity, permission, permissionComplete).show(authStr);
        }
    }

    /**
     * Looks up the application label through its string resource; any failure, such as a label
     * given as plain text with no resource id, is logged and yields null.
     */
    public static String appName(Activity activity){
        try{
            int labelRes = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.labelRes;
            return activity.getResources().getString(labelRes);
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Package-private, so outside callers go through show; both buttons route to onClick.
     */
    PermissionDialog(Activity activity, String permissionStr, PermissionComplete permissionComplete) {
        this.permissionComplete = permissionComplete;
        this.activity = activity;
        this.permissionStr = permissionStr;
        dialog = new Dialog(activity, R.style.CustomDialog);
        view = LayoutInflater.from(activity).inflate(R.layout.dia_permission,null);
        dialog.setContentView(view);
        ((Button) view.findViewById(R.id.dialog_cancel)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.dialog_confirm)).setOnClickListener(this);
    }

    /**
     * The steps text names authStr as the permission to allow.
     */
    void show(final String authStr){
        ((TextView)view.findViewById(R.id.dialog_message)).setText("1. 点击下方【前往设置】按钮\n"
                + "2. 进入应用信息页面后，点击【权限】\n"
                + "3. 允许"+authStr+"权限\n");
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        // Confirm requests again if nothing was stored yet, otherwise opens settings; either
        // button then dismisses the dialog.
        if (v.getId()==R.id.dialog_confirm){
            if (getAuthStatus(activity, permissionStr)==first_auth){
                PermissionDialog.requestPermission(activity, permissionStr, permissionComplete);
            }else{
                jumpAppInfo(activity);
            }
        }
        dialog.dismiss();
    }
    /**
     * Opens the system app-details screen for this package, identified by a package: URI.
     */
    public static void jumpAppInfo(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static void requestPermission(final Activity activity,final String permissionStr, final PermissionComplete permissionComplete){
        RxPermissions rxPermission = new RxPermissions(activity);
        // requestEach emits one Permission result for the single name requested here.
        rxPermission.requestEach(permissionStr).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted){
                    setPermissionValue(activity,permissionStr, ok_auth);
                    if(null != permissionComplete)permissionComplete.onRequestComplete(true);
                }else if(permission.shouldShowRequestPermissionRationale){
                    setPermissionValue(activity,permissionStr, no_auth);
                }else{
                    // Denied with no further prompt allowed: settings open only if an earlier
                    // denial was already stored. For example, the first such denial moves status
                    // from 0 to 2 with no jump, and the next one, seeing 2, opens settings.
                    if (getAuthStatus(activity, permissionStr)==no_auth){
                        jumpAppInfo(activity);
                    }
                    setPermissionValue(activity,permissionStr, no_auth);
                }
            }
        });
    }

    public static int getAuthStatus(Activity activity, String permissionStr){
        // An unknown permission reads as 0, which is first_auth.
        return activity.getSharedPreferences(authorizationPermission, activity.MODE_PRIVATE).getInt(permissionStr, 0);
    }

    public static void setPermissionValue(Activity activity, String permissionStr, int value){
        SharedPreferences.Editor editor = activity.getSharedPreferences(authorizationPermission, activity.MODE_PRIVATE).edit();
        editor.putInt(permissionStr, value);
        // commit writes synchronously, so a following getAuthStatus sees the new value.
        editor.commit();
    }

    public interface PermissionComplete{
        public void onRequestComplete(boolean isOK);
    }
}
