/*
 * Checks that PermissionUtils routes the host's permission result to the request that asked for
 * it. Two requests for one permission get separate request codes, each answer reaches the callback
 * once, and a repeated answer for an already answered code adds nothing. When the permission is
 * already granted, requestPermission calls onGranted at once without waiting for a result. The
 * callback appends to calls, so one string shows both which calls ran and their order.
 */
package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {

    private final StringBuilder calls = new StringBuilder();

    private final PermissionUtils.OperationCallback callback = new PermissionUtils.OperationCallback() {
        @Override
        public void onGranted() {
            calls.append("granted;");
        }

        @Override
        public void onDenied() {
            calls.append("denied;");
        }
    };

    @Test
    public void theHostsPermissionResultReachesTheCallbackOfItsRequestOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] perms = {"android.permission.CALL_PHONE"};

        PermissionUtils.requestPermission(activity, perms[0], callback);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        PermissionUtils.requestPermission(activity, perms[0], callback);
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        // Requesting alone never calls back; only a result does.
        assertEquals("", calls.toString());

        // Answers arrive out of order: the second request is denied first, then the first is
        // granted. Answering the first's code again adds nothing, giving denied;granted;.
        PermissionUtils.onRequestPermissionsResult(activity, second.requestCode, perms, new int[]{PackageManager.PERMISSION_DENIED});
        PermissionUtils.onRequestPermissionsResult(activity, first.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        PermissionUtils.onRequestPermissionsResult(activity, first.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("denied;granted;", calls.toString());

        shadowOf(activity.getApplication()).grantPermissions(perms[0]);
        PermissionUtils.requestPermission(activity, perms[0], callback);
        assertEquals("denied;granted;granted;", calls.toString());
    }
}
