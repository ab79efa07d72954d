package com.hjq.permissions;

import java.util.List;

/** Stand-in for XXPermissions' callback: the permissions granted (all: every one asked) or denied. */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
