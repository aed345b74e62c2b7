/*
 * Checks how the app launches. The launcher intent resolves to LoginActivity, which shows its form
 * and requests the permissions in KeyList.PERMISSIONS. Its startup requests to the backend stub
 * must finish without showing any dialog or toast.
 */
package com.samsung.zascorporation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.zascorporation.common.LoginActivity;
import com.samsung.zascorporation.utils.KeyList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheLoginForm() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Lets every request sent at startup be answered, so the dialog and toast checks below run
        // after the answers have been handled.
        waitForAnswers();

        assertTrue(login.findViewById(R.id.et_activity_login_user_id).isShown());
        assertTrue(login.findViewById(R.id.et_activity_login_password).isShown());
        assertTrue(login.findViewById(R.id.btn_activity_login).isShown());
        assertFalse(login.isFinishing());
        // assertArrayEquals compares element by element, so the order of the requested permissions
        // matters as well as which ones they are.
        assertArrayEquals(KeyList.PERMISSIONS, shadowOf(login).getLastRequestedPermission().requestedPermissions);
        // the version check reached the stand-in and the version is current: no dialog, no error
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
