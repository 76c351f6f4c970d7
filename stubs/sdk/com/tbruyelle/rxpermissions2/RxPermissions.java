package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Stand-in for the RxPermissions library, built on the platform: requestEach reports each
 * permission's state as ContextCompat.checkSelfPermission reads it. Permissions already granted
 * are reported at once; the missing ones are asked for through a headless fragment added to the
 * activity (the platform delivers the answer to it), and their states are read again when the
 * answer comes, or when the activity goes away first. Then the Observable completes.
 */
public class RxPermissions {
    static final int REQUEST_CODE = 42;
    private static final String FRAGMENT_TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One Permission per name (granted ones first), delivered on the main thread. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> missing = new ArrayList<String>();
                for (String name : permissions) {
                    if (isGranted(activity, name)) {
                        emitter.onNext(new Permission(name, true, false));
                    } else {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before Android 6 there is nothing to ask: the install granted what it could.
                    report(activity, missing, emitter);
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.names = missing.toArray(new String[missing.size()]);
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        });
    }

    static boolean isGranted(Activity activity, String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    static void report(Activity activity, List<String> names, ObservableEmitter<Permission> emitter) {
        for (String name : names) {
            boolean granted = isGranted(activity, name);
            emitter.onNext(new Permission(name, granted, !granted
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        emitter.onComplete();
    }

    /** Asks the platform for the missing permissions and reports their states once answered. */
    public static class RequestFragment extends Fragment {
        String[] names;
        ObservableEmitter<Permission> emitter;
        private boolean reported;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (names == null) {
                // Re-created by the platform without its request: nothing left to answer.
                reported = true;
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                int[] grantResults) {
            if (requestCode == REQUEST_CODE) {
                reportOnce();
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            reportOnce();
        }

        private void reportOnce() {
            if (reported || getActivity() == null) {
                return;
            }
            reported = true;
            List<String> list = new ArrayList<String>();
            for (String name : names) {
                list.add(name);
            }
            report(getActivity(), list, emitter);
        }
    }
}
