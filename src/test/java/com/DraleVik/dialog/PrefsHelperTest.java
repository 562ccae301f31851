/*
 * Tests PrefsHelper's saved login list, kept in joy_account.json under SAVE_DIR. Each test deletes
 * that file first, so records from other tests or runs do not leak in. Saving a name again
 * replaces its record and moves it to the end, so the list stays oldest first. A record is removed
 * by name and password. With storage permission already granted, requestPermission reports granted
 * at once.
 */
package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.DraleVik.user.LoginUser;
import com.DraleVik.user.LoginUser.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsHelperTest {

    @Before
    public void noRecords() {
        new File(PrefsHelper.SAVE_DIR, "joy_account.json").delete();
    }

    @Test
    public void loginRecordsKeepOnePerNameOldestFirstAndOneCanBeRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PrefsHelper.getLoginUsers().isEmpty());

        PrefsHelper.saveLoginUser(app, new LoginUser("joy1", "pw1", LoginType.ACCOUNT_PWD));
        PrefsHelper.saveLoginUser(app, new LoginUser("13800138000", "1234", LoginType.PHONE_CODE));
        // joy1 saved again with pw2 leaves 2 entries: the phone record first, then joy1 last with
        // the new password.
        PrefsHelper.saveLoginUser(app, new LoginUser("joy1", "pw2", LoginType.ACCOUNT_PWD));

        List<LoginUser> users = PrefsHelper.getLoginUsers();
        assertEquals(2, users.size());
        assertEquals("13800138000", users.get(0).getName());
        assertEquals(LoginType.PHONE_CODE, users.get(0).getType());
        assertEquals("joy1", users.get(1).getName());
        assertEquals("pw2", users.get(1).getPsw());

        // Removal needs the name and the password it was saved with; only joy1 remains.
        PrefsHelper.removeLoginUser("13800138000", "1234");
        users = PrefsHelper.getLoginUsers();
        assertEquals(1, users.size());
        assertEquals("joy1", users.get(0).getName());
    }

    @Test
    public void withStoragePermissionTheSaveRunsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        final boolean[] granted = {false};
        PrefsHelper.requestPermission(activity, new PermissionUtils.OperationCallback() {
            @Override
            public void onGranted() {
                granted[0] = true;
            }

            @Override
            public void onDenied() {
            }
        });
        assertTrue(granted[0]);
    }
}
