/*
 * Checks that the UserManager singleton keeps a saved user's name, password and uid after
 * cleanUser. Logout clears the login state on both the manager and the user, while readUser still
 * returns the saved account for the next login.
 */
package com.DraleVik.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    @Test
    public void afterLogoutTheSavedUserIsStillReadForTheNextLogin() {
        UserManager manager = UserManager.getInstance();
        // Saving a user is expected to mark it as logged in straight away.
        manager.saveUser("joy1", "pw1", "U1001");
        assertTrue(manager.isLogin());
        assertEquals("U1001", manager.getUser().getUid());

        manager.cleanUser();
        assertFalse(manager.isLogin());
        assertFalse(manager.getUser().isLogin());
        User saved = manager.readUser();
        assertEquals("joy1", saved.getUserName());
        assertEquals("pw1", saved.getPwd());
        assertEquals("U1001", saved.getUid());
    }
}
