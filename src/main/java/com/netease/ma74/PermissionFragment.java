package com.netease.ma74;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Headless fragment that RequestPermissionAsync adds: once attached it asks for the names in its
 * "PermissionNames" argument, reports each name of the answer to the callback, then removes itself.
 */
public class PermissionFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 15;

    private UnityAndroidPermissions.IPermissionRequestResult mResultCallbacks;

    public void setResultCallback(UnityAndroidPermissions.IPermissionRequestResult resultCallbacks) {
        mResultCallbacks = resultCallbacks;
    }

    @Override
    @SuppressLint("NewApi")
    public void onAttach(Context context) {
        super.onAttach(context);
        requestPermissions(getArguments().getStringArray("PermissionNames"), PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mResultCallbacks.OnPermissionGranted(permissions[i]);
            } else {
                mResultCallbacks.OnPermissionDenied(permissions[i]);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
