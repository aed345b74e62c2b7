/*
 * Robolectric tests that drive the account screens end to end: login, logout, saved login, the
 * app-version and location dialogs, forgot password, password update, profile, about and the home
 * tiles. Each test builds real activities, types into their fields, and clicks views or menu
 * items. It then follows the next started activity, or the latest dialog or toast, and waits for
 * the backend's answers through the AppTestBase helpers. Several tests compare requestsSent before
 * and after an action to prove that a form check stopped a request before it was sent. Some tests
 * change or read static fields of ZasCorporationUtils, which every test in the process shares.
 */
package com.samsung.zascorporation.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;

import com.samsung.zascorporation.AppTestBase;
import com.samsung.zascorporation.R;
import com.samsung.zascorporation.attendance.AttendanceActivity;
import com.samsung.zascorporation.chemist.chemistlist.ChemistListActivity;
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitActivity;
import com.samsung.zascorporation.doctor.doctorlist.DoctorListActivity;
import com.samsung.zascorporation.doctor.doctorvisit.DoctorVisitActivity;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Builds LoginActivity through its whole lifecycle, then waits for the screen's startup
     * requests to be answered, so the test acts on a form whose startup checks have already run.
     */
    private LoginActivity loginForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForAnswers();
        return login;
    }

    /**
     * Fills both fields and clicks the login button without waiting, so each caller waits for the
     * toast or the screen that should follow.
     */
    private void submitLogin(LoginActivity login, String userId, String password) {
        type(login, R.id.et_activity_login_user_id, userId);
        type(login, R.id.et_activity_login_password, password);
        login.findViewById(R.id.btn_activity_login).performClick();
    }

    @Test
    public void logInOpensHomeWithTheUsersName() {
        HomeActivity home = logIn(PA_USER, PA_PASSWORD);

        // The name on home is the one the backend's login answer carries for PA_USER.
        assertEquals("Rahim Uddin", text(home.getWindow().getDecorView(), R.id.tv_activity_home_name));
    }

    @Test
    public void logInRefusesAWrongPasswordWithTheServersMessageAndAnEmptyFieldBeforeAnyRequest() {
        LoginActivity login = loginForm();
        // The request count is taken here so the empty-password attempt below can be shown to send
        // nothing.
        int sent = requestsSent.get();

        submitLogin(login, String.valueOf(PA_USER), "");
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, requestsSent.get());

        // A non-empty wrong password does reach the server, whose failure message comes back as
        // the toast.
        submitLogin(login, String.valueOf(PA_USER), "wrong");
        waitForToast("Invalid user ID or password!");
        // The failed login must not have started any further screen from the form.
        assertNoScreenStarted(login);
    }

    @Test
    public void logOutEndsTheSessionAndShowsTheLoginForm() {
        HomeActivity home = logIn(PA_USER, PA_PASSWORD);

        shadowOf(home).clickMenuItem(R.id.action_log_out);
        Dialog confirm = dialogAfter(null);
        assertEquals("Do you want to Logout?", dialogMessage(confirm));
        press(confirm, DialogInterface.BUTTON_POSITIVE);

        // Confirming leads back to the login form, and the later isFinishing check shows home is
        // closed as well.
        LoginActivity login = next(home, LoginActivity.class);
        waitForToast("Successfully Logout!");
        waitForAnswers();
        assertTrue(home.isFinishing());
        assertTrue(login.findViewById(R.id.btn_activity_login).isShown());
        assertNoScreenStarted(login);
        // the cleared login reads back as no user
        ZasCorporationUtils.getLoginInfo(app);
        // USER_ID 0 and ROLE_ID -1 are what getLoginInfo leaves when no login is saved.
        assertEquals(0, ZasCorporationUtils.USER_ID);
        assertEquals(-1, ZasCorporationUtils.ROLE_ID);
    }

    @Test
    public void aSavedLoginOpensHomeOnLaunch() {
        logIn(AM_USER, AM_PASSWORD);
        // The static name is cleared so that the name on the relaunched home can only have come
        // from the saved login, not from the logIn above.
        ZasCorporationUtils.USER_NAME = null;

        // A fresh login form with a saved login must start HomeActivity by itself, without the
        // form being submitted.
        HomeActivity home = next(Robolectric.buildActivity(LoginActivity.class).setup().get(), HomeActivity.class);

        assertEquals("Karim Ahmed", text(home.getWindow().getDecorView(), R.id.tv_activity_home_name));
    }

    @Test
    public void anOlderAppVersionGetsTheUpdateDialog() {
        // APP_VERSION is a static shared by all tests, so it is saved here and restored in finally
        // even when an assertion fails.
        String version = ZasCorporationUtils.APP_VERSION;
        ZasCorporationUtils.APP_VERSION = "0.1";
        try {
            loginForm();
            Dialog dialog = dialogAfter(null);
            assertEquals("App Update Required!", dialogTitle(dialog));
            // The server reports 0.2, the same version the about screen shows, so it is the
            // lowered app value of 0.1 that makes the two differ and brings up the dialog.
            assertTrue(dialogMessage(dialog).contains("Your Version: 0.1\nCurrent Version: 0.2"));
        } finally {
            ZasCorporationUtils.APP_VERSION = version;
        }
    }

    @Test
    public void locationServicesOffShowsTheTurnOnDialog() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Both the GPS and the network provider are switched off on the shadow LocationManager
        // before the form is built, so its startup check finds location services off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        loginForm();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View secondPart = dialog.findViewById(R.id.ll_alert_dialog_turn_on_location_msg_2);
        // The second part of the message starts hidden and appears only after the first part is
        // clicked.
        assertEquals(View.GONE, secondPart.getVisibility());
        dialog.findViewById(R.id.tv_alert_dialog_turn_on_location_msg_1).performClick();
        assertEquals(View.VISIBLE, secondPart.getVisibility());
    }

    @Test
    public void forgotPasswordResetsThePasswordOnTheServer() {
        LoginActivity login = loginForm();
        login.findViewById(R.id.tv_activity_login_forgot_password).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);

        // With both fields empty the verify button answers with a dialog message, unlike the login
        // and update forms, which use a toast.
        forgot.findViewById(R.id.btn_verify).performClick();
        assertEquals("Please fill in all fields", dialogMessage(dialogAfter(null)));

        type(forgot, R.id.et_type_your_registrationID, String.valueOf(PA_USER));
        type(forgot, R.id.et_phone_number, "01700000000");
        forgot.findViewById(R.id.btn_verify).performClick();
        // Each verify asks for confirmation first, and only the positive button sends the reset.
        press(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        // The backend compares the phone number with the user's stored phone and refuses a
        // mismatch.
        waitForToast("User ID and phone number do not match!");

        type(forgot, R.id.et_phone_number, "01711000001");
        // a reset that the server never answers fails after a while and can be asked again
        backend.stall("forgot_password");
        forgot.findViewById(R.id.btn_verify).performClick();
        press(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Connection error. Please try again later.");
        backend.stall("");
        forgot.findViewById(R.id.btn_verify).performClick();
        press(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        waitForToast("Password has been reset");
        // On success the first panel is hidden and the second one shows, and its text names the
        // new password, 123, which the login at the end uses.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.rl_forgot_password_2).getVisibility());
        assertEquals(View.GONE, forgot.findViewById(R.id.rl_forgot_password_1).getVisibility());
        String panel = texts(forgot.findViewById(R.id.rl_forgot_password_2));
        assertTrue(panel, panel.contains("reset to 123."));

        // the reset saved no login: the next launch shows the login form, not home
        LoginActivity relaunched = loginForm();
        assertNoScreenStarted(relaunched);
        assertTrue(relaunched.findViewById(R.id.btn_activity_login).isShown());
        // Logging in with 123 proves that the backend stored the reset password.
        HomeActivity home = logIn(PA_USER, "123");
        assertEquals("Rahim Uddin", text(home.getWindow().getDecorView(), R.id.tv_activity_home_name));
    }

    @Test
    public void updatePasswordChangesTheLoginPassword() {
        HomeActivity home = logIn(PA_USER, PA_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.action_update_password);
        UpdatePasswordActivity update = next(home, UpdatePasswordActivity.class);
        // The count is taken so the empty-field click below can be shown to send nothing.
        int sent = requestsSent.get();

        update.findViewById(R.id.btn_activity_update_password).performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, requestsSent.get());

        // Only the new-password field is typed, so this form needs no other input to send.
        type(update, R.id.et_activity_update_password_new, "fresh456");
        update.findViewById(R.id.btn_activity_update_password).performClick();
        waitForToast("Successfully Updated Password");
        // A successful update closes the update screen.
        assertTrue(update.isFinishing());

        LoginActivity login = loginForm();
        // A fresh form refuses the old password and the next line accepts the new one, so the
        // change reached the server and not just this session.
        submitLogin(login, String.valueOf(PA_USER), PA_PASSWORD);
        waitForToast("Invalid user ID or password!");
        logIn(PA_USER, "fresh456");
    }

    @Test
    public void profileShowsTheLoggedInUser() {
        HomeActivity home = logIn(AM_USER, AM_PASSWORD);
        home.findViewById(R.id.ll_activity_home_user_profile).performClick();
        // The profile shows the values from AM_USER's login answer: name, id, role name and
        // designation.
        View profile = next(home, UserProfileActivity.class).getWindow().getDecorView();

        assertEquals("Karim Ahmed", text(profile, R.id.tv_activity_user_profile_name));
        assertEquals("1002", text(profile, R.id.tv_activity_user_profile_id));
        assertEquals("AM", text(profile, R.id.tv_activity_user_profile_role));
        assertEquals("Area Manager", text(profile, R.id.tv_activity_user_profile_designation));
    }

    @Test
    public void aboutShowsTheAppVersion() {
        HomeActivity home = logIn(PA_USER, PA_PASSWORD);
        shadowOf(home).clickMenuItem(R.id.action_about);

        AboutActivity about = next(home, AboutActivity.class);
        // The about screen shows APP_VERSION, 0.2 here, after the word Version.
        assertEquals("Version 0.2", text(about.getWindow().getDecorView(), R.id.tv_activity_about_version));
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        HomeActivity home = logIn(PA_USER, PA_PASSWORD);
        // tiles and screens are parallel arrays in which tile i must open screens[i], so their
        // orders must change together.
        int[] tiles = {R.id.ll_activity_home_doc_visit, R.id.ll_activity_home_chem_visit, R.id.ll_activity_home_doc_list,
                R.id.ll_activity_home_chem_list, R.id.ll_activity_home_attendance, R.id.ll_activity_home_user_profile};
        Class<?>[] screens = {DoctorVisitActivity.class, ChemistVisitActivity.class, DoctorListActivity.class,
                ChemistListActivity.class, AttendanceActivity.class, UserProfileActivity.class};

        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
