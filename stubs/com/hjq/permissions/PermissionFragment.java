// Part of the XXPermissions stand-in: a headless fragment that asks for the missing runtime
// permissions and answers the callback. All-files access has no dialog: it is reported denied, to
// be granted on its settings page (XXPermissions.startPermissionActivity).
package com.hjq.permissions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
    private static final int REQUEST_RUNTIME = 2;

    private List<String> permissions;
    private OnPermissionCallback callback;

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the callback is still there when the answer comes.
        setRetainInstance(true);
        requestRuntime();
    }

    private void requestRuntime() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // All-files access is skipped and reported denied; the real library opens that
            // permission's settings page itself during the request, but here the caller has to
            // call startPermissionActivity.
            if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    && !XXPermissions.isGranted(requireContext(), permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            finish();
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_RUNTIME);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_RUNTIME) {
            finish();
        }
    }

    /** Reads back every permission, removes this fragment and answers the callback. */
    private void finish() {
        FragmentActivity activity = requireActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (XXPermissions.isGranted(activity, permission) ? granted : denied).add(permission);
        }
        activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        callback.onDenied(denied, XXPermissions.isPermanentDenied(activity, denied));
    }
}
