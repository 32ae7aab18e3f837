// Stand-in for XXPermissions' result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** @param all true when every requested permission is granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never true when one of them was denied for good ("don't ask again") */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
