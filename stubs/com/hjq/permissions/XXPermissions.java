// Stand-in for the XXPermissions library: checks runtime permissions and requests the missing ones
// through a headless PermissionFragment; all-files access goes through its system settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    /** Request code of startPermissionActivity; onActivityResult sees it on the way back. */
    public static final int REQUEST_CODE = 1024 + 1;

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions((FragmentActivity) context);
    }

    /**
     * The real library checks the manifest against this declaration; storage is requested the
     * same way either way here, so there is nothing to keep.
     */
    public static void setScopedStorage(boolean scopedStorage) {
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Answers at once when all are granted, otherwise after asking the user. */
    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions)) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else {
            PermissionFragment.request(activity, new ArrayList<>(permissions), callback);
        }
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a denied runtime permission may no longer be asked for ("don't ask again"). A
     * special permission is never denied for good: its settings page can always be opened.
     */
    static boolean isPermanentDenied(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    && !isGranted(activity, permission)
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the page where the user can grant the permissions by hand; returns with REQUEST_CODE. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivityForResult(settingsIntent(activity, permissions), REQUEST_CODE);
    }

    /** The all-files access page when that is among the permissions, else the app's details page. */
    static Intent settingsIntent(Context context, List<String> permissions) {
        String action = permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        return new Intent(action, Uri.parse("package:" + context.getPackageName()));
    }
}
