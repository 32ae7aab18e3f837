package com.syderex.alll.util;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions and calls back once all are held. When the user has refused for good (and
 * for all-files access, which has no dialog), it opens the system settings page instead; the
 * screen learns of the return through BaseActivity.turnSystemPermissionBack().
 */
public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    /**
     * @param explain what the permissions are for, e.g. "存储权限：显示本地文件"
     */
    public static void requestPermissionsTurn(FragmentActivity activity, String explain,
                                              HavePermissionListener listener, String... permissions) {
        // When everything is already granted, the listener runs at once and no dialog is shown.
        if (XXPermissions.isGranted(activity, permissions)) {
            listener.havePermission();
            return;
        }
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // A partial grant calls nothing here; the refused permissions arrive in
                        // onDenied.
                        if (all) {
                            listener.havePermission();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        // The toast puts "需要" in front of explain, so explain should read as a
                        // noun phrase.
                        Toast.makeText(activity, "需要" + explain, Toast.LENGTH_SHORT).show();
                        if (never) {
                            // never means the user refused for good, and only then does the
                            // settings page open.
                            XXPermissions.startPermissionActivity(activity, denied);
                        }
                    }
                });
    }
}
