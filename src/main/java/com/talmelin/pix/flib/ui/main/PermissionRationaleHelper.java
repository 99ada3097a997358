/*
 * Forwards a permission name to the activity and reports whether Android advises showing a
 * rationale first.
 */
package com.talmelin.pix.flib.ui.main;

import com.talmelin.pix.flib.ui.ux.share.SharedPatchActivity;

public final class PermissionRationaleHelper {

    public static boolean shouldShowRationale(SharedPatchActivity activity, String permissionString) {
        return activity.shouldShowRequestPermissionRationale(permissionString);
    }
}
