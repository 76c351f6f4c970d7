package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission: the state of one runtime permission as
 * RxPermissions.requestEach reports it.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** True when denied and the platform says an explanation should be shown before asking again. */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{" + name + ", granted=" + granted + ", rationale="
                + shouldShowRequestPermissionRationale + "}";
    }
}
