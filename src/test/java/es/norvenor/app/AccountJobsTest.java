/*
 * Drives the start and account screens end to end under Robolectric. Each test starts the app
 * through AppHost, types into fields and clicks views by id, then follows the activities those
 * clicks open. JmaServer holds the accounts, and the tests also call it directly through the
 * Retrofit API to create records or to check what the app saved there. Waiting means idling the
 * main looper until a dialog with an expected message is showing or a condition holds, because
 * server answers come back from other threads. Dialogs are closed with their positive button, and
 * the assertions inspect the screen that results.
 */
package es.norvenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import es.norvenor.app.activities.ForgetPasswordActivity;
import es.norvenor.app.activities.LoginActivity;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.activities.RegisterActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddAdminRequest;
import es.norvenor.app.api.requests.AddCopyRequest;
import es.norvenor.app.api.requests.LoginRequest;
import es.norvenor.app.api.responses.APILoginResponse;
import es.norvenor.app.model.JMAApplication;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.stubs.JmaServer;
import es.norvenor.app.utils.BTSingleton;

import java.io.IOException;
import java.security.Permission;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/** Start and account, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Location is off on the phone, so the main screen shows the location warning and also asks
     * for the permission. Once the grant is delivered, an advertising device shows up in
     * BTSingleton.devicesFound.
     */
    @Test
    public void mainScreenKeepsTheScreenOnWarnsOfLocationAndScansOnceLocationIsGranted() throws Exception {
        // Clears Bluetooth state that an earlier test left behind, so devicesFound starts empty
        // and the final wait can only pass through a scan run by this test.
        FakeJmaDevice.resetAppBluetoothState();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        MainActivity main = (MainActivity) AppHost.login("abel@example.com", "secret1");

        // FLAG_KEEP_SCREEN_ON is one bit of the window flags, so the masked value is non-zero only
        // when the main screen has set that bit.
        assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        waitForDialog(R.string.location_disabled_message);
        // The permission request carries code 1, and the answer below has to carry the same code
        // back.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);

        // The user grants the permission: Android hands the answer to the activity that asked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Calls the callback directly with request code 1 and a granted result, matching the
        // request asserted above, so the activity treats it as the answer to its own request.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The device starts advertising only after the grant, so the device list filling up shows
        // that a scan ran with the permission in place.
        new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:07", new byte[] {1, 2, 3, 4}, 80, 5).advertise();
        AppHost.waitFor(() -> !BTSingleton.devicesFound.isEmpty());
    }

    /**
     * Records created on the server before login must already be in the local database when the
     * main screen opens, which shows that the login chain fetched them.
     */
    @Test
    public void logInStoresTheUserAndFetchesTheirDataBeforeTheMainScreen() throws Exception {
        JmaServer.start().addUser("ana@example.com", "secret1", "ES");
        // Logs in directly at the server to get a token, because addAdmin and addCopy need both
        // the email and the token.
        String token = serverLogin("ana@example.com", "secret1").getToken();
        api().addAdmin("ana@example.com", token, new AddAdminRequest("aabbccddeeff", "0A0B", "Garaje")).execute();
        api().addCopy("ana@example.com", token, new AddCopyRequest("Portal", "ana", "Calle 1", "433.92",
                1_700_000_000L, 1, "0102030405", null)).execute();

        Activity main = AppHost.login("ana@example.com", "secret1");

        assertEquals(MainActivity.class, main.getClass());
        assertEquals("ana@example.com", JMAPreferences.getUser(main).getEmail());
        assertNotNull(JMAPreferences.getUserLicense(main));
        assertEquals("Garaje", JMADatabase.getInstance(main).getAllMandosAsociados().get(0).getName());
        assertEquals("Portal", JMADatabase.getInstance(main).getAllReadedDevices().get(0).getName());
        // Firmware version data from the server was stored during login as well.
        assertNotNull(JMAPreferences.getCurrentServerMBTFirmwareVersion(main).getUpdateVersion(4));
    }

    @Test
    public void registerShowsTheTermsAndLogsTheNewUserIn() throws Exception {
        JmaServer.start();
        Activity register = click(AppHost.start(), R.id.login_register_link);
        Spinner countries = register.findViewById(R.id.register_spinner_country);
        // The country spinner gets its adapter only after the server answers, so the test waits
        // before it selects anything.
        AppHost.waitFor(() -> countries.getAdapter() != null);

        click(register, R.id.register_termsandconditions_textview);
        // The terms link opens another app, so AppHost.follow records its intent in external
        // instead of opening an activity, and the last entry is that intent.
        Intent terms = AppHost.external.get(AppHost.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(register.getString(R.string.register_termsandconditions_url), terms.getDataString());

        type(register, R.id.register_edittext_email, "bea@example.com");
        type(register, R.id.register_edittext_password, "secret1");
        type(register, R.id.register_edittext_password_confirm, "secret1");
        // Position 1 is the country that the server's login answer later reports as PT.
        countries.setSelection(1);
        ((CheckBox) register.findViewById(R.id.register_termsandconditions_checkbox)).setChecked(true);
        // Registration starts the next screen only after a server round trip, so this helper waits
        // for the started intent before following it.
        Activity main = clickAndWaitForNextScreen(register, R.id.register_button);

        assertEquals(MainActivity.class, main.getClass());
        // The country comes back from the server's login answer, so the server stored it.
        assertEquals("PT", JMAPreferences.getUser(main).getCountry());
    }

    @Test
    public void recoverThePasswordConfirmsAndGoesBackToLogin() throws Exception {
        JmaServer.start().addUser("carla@example.com", "secret1", "ES");
        Activity forget = click(AppHost.start(), R.id.forget_password_textview);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());

        type(forget, R.id.forgetpassword_edittext_email, "carla@example.com");
        click(forget, R.id.forgetpassword_button);
        waitForDialog(R.string.datosincorrectos_forgetpass_success_message);

        // Accepting the success dialog returns to the login screen.
        assertEquals(LoginActivity.class, accept().getClass());
    }

    @Test
    public void logOutAfterConfirmingOpensTheLoginScreen() throws Exception {
        Activity main = AppHost.login("dani@example.com", "secret1");
        click(main, R.id.toolbar_menu_button);
        click(main, R.id.menu_logout_container);
        waitForDialog(R.string.logout_message);

        Activity top = accept();

        assertEquals(LoginActivity.class, top.getClass());
        // Logging out clears the stored user.
        assertNull(JMAPreferences.getUser(top));
    }

    @Test
    public void editProfileSendsTheNewCountryAndPassword() throws Exception {
        Activity main = openProfile(AppHost.login("eva@example.com", "secret1"));
        Spinner countries = main.findViewById(R.id.editarperfil_spinner_country);
        assertEquals("eva@example.com", this.<EditText>view(main, R.id.editarperfil_edittext_email).getText().toString());
        assertEquals(0, countries.getSelectedItemPosition()); // ES, the user's country

        countries.setSelection(1);
        type(main, R.id.editarperfil_edittext_password, "secret1");
        type(main, R.id.editarperfil_edittext_newpassword, "secret2");
        type(main, R.id.editarperfil_edittext_newpassword_confirm, "secret2");
        click(main, R.id.editarperfil_save_button);
        waitForDialog(R.string.editarperfil_saved);

        assertEquals("PT", JMAPreferences.getUser(main).getCountry());
        // Logging in at the server with the new password and reading the country back shows that
        // both changes reached the server, not only the local preferences.
        assertEquals("PT", serverLogin("eva@example.com", "secret2").getCountry());
    }

    @Test
    public void chosenLanguageIsSavedAndTheAppRestartsInIt() throws Exception {
        Activity main = AppHost.login("fran@example.com", "secret1");
        click(main, R.id.toolbar_menu_button);
        click(main, R.id.menu_opciones_container);
        click(main, R.id.menu_idiomas_container);
        // Position 4 of the language spinner is the one the assertions below expect to be French.
        this.<Spinner>view(main, R.id.idioma_spinner).setSelection(4);
        click(main, R.id.idiomas_save_button);
        waitForDialog(R.string.idiomas_restartapp);

        // Restarting the app calls System.exit after setting its alarm. NoExit turns that exit
        // into a SecurityException, which accept lets through, so the test JVM keeps running. The
        // previous manager is put back in the finally block.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            assertThrows(SecurityException.class, AccountJobsTest::accept);
        } finally {
            System.setSecurityManager(system);
        }

        assertEquals("fr", JMAPreferences.getLanguage(main));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // The restart is an alarm whose PendingIntent wraps the intent that relaunches
        // MainActivity, and the shadow exposes that saved intent.
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Starting the app again plays the part of that relaunch. The stored language must then
        // show up in the new activity's configuration and in its text.
        Activity restarted = AppHost.start();
        assertEquals(MainActivity.class, restarted.getClass());
        assertEquals("fr", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Accueil", this.<TextView>view(restarted, R.id.menu_inicio_button).getText().toString());
    }

    @Test
    public void returningFromBackgroundRefreshesTheDataFromTheServer() throws Exception {
        Activity main = AppHost.login("gael@example.com", "secret1");
        User user = JMAPreferences.getUser(main);
        JMAApplication app = (JMAApplication) main.getApplication();
        // Pausing through Instrumentation runs the activity's own onPause. wasInBackground is set
        // afterwards, off the click path, so the test waits for it before it changes the server.
        Instrumentation android = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        android.callActivityOnPause(main);
        AppHost.waitFor(() -> app.wasInBackground);
        // Meanwhile the same account saves a copy on another phone.
        api().addCopy(user.getEmail(), user.getToken(), new AddCopyRequest("Garaje", "gael", "Calle 2", "868.35",
                1_700_000_000L, 2, "0A0B0C", null)).execute();

        android.callActivityOnResume(main);

        // The refresh ends after a server round trip, so the test waits until exactly one copy is
        // stored locally.
        AppHost.waitFor(() -> JMADatabase.getInstance(main).getAllReadedDevices().size() == 1);
        assertEquals("Garaje", JMADatabase.getInstance(main).getAllReadedDevices().get(0).getName());
    }

    // Error paths

    @Test
    public void loginWithAnEmptyFieldOrAWrongPasswordStaysOnAUsableLoginScreen() throws Exception {
        // A login with an empty password must give a local validation message and leave no
        // progress dialog behind. A wrong password then gets error 1002 every time it is tried,
        // even after the first dialog is cancelled.
        JmaServer.start().addUser("hugo@example.com", "secret1", "ES");
        Activity login = AppHost.start();
        type(login, R.id.login_edittext_email, "hugo@example.com");
        click(login, R.id.login_button);
        waitForDialog(R.string.datosincorrectos_login_faltapass);
        accept();
        // No progress dialog is still showing after the validation error, so the screen stays
        // usable.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        type(login, R.id.login_edittext_password, "wrong12");
        click(login, R.id.login_button);
        waitForDialog(R.string.apierror_1002);
        ShadowDialog.getLatestDialog().cancel();        // Back closes it; the next error shows again
        click(login, R.id.login_button);
        // The same error shows again after the cancel, so a cancelled dialog does not block the
        // next one.
        waitForDialog(R.string.apierror_1002);

        assertEquals(LoginActivity.class, accept().getClass());
        assertNull(JMAPreferences.getUser(login));
    }

    @Test
    public void registerRefusesABadPasswordAndATakenEmail() throws Exception {
        JmaServer server = JmaServer.start();
        server.addUser("ines@example.com", "secret1", "ES");
        Activity register;
        // The missing-password check has to fire on the phone while the server is held, so it is
        // reached without any server answer.
        synchronized (server) {                         // the server answers nothing yet: no countries
            register = click(AppHost.start(), R.id.login_register_link);
            type(register, R.id.register_edittext_email, "ines@example.com");
            click(register, R.id.register_button);
            waitForDialog(R.string.datosincorrectos_register_faltapassword);
        }
        accept();
        // Once the monitor is released the countries arrive. The terms box is then ticked, so the
        // checks that remain concern only the password and the email.
        AppHost.waitFor(() -> this.<Spinner>view(register, R.id.register_spinner_country).getAdapter() != null);
        ((CheckBox) register.findViewById(R.id.register_termsandconditions_checkbox)).setChecked(true);

        // Both fields match at five characters, so the length rule is what refuses them.
        type(register, R.id.register_edittext_password, "short");
        type(register, R.id.register_edittext_password_confirm, "short");
        click(register, R.id.register_button);
        waitForDialog(R.string.datosincorrectos_register_passwordlength);
        accept();

        // Only the first field changes, so the two fields now differ and the mismatch message
        // appears.
        type(register, R.id.register_edittext_password, "secret12");
        click(register, R.id.register_button);
        waitForDialog(R.string.datosincorrectos_register_passwordnocoinciden);
        accept();

        // With matching valid passwords the request reaches the server, which refuses the email
        // added above with error 1005.
        type(register, R.id.register_edittext_password_confirm, "secret12");
        click(register, R.id.register_button);
        waitForDialog(R.string.apierror_1005);
        assertEquals(RegisterActivity.class, accept().getClass());
        assertNull(JMAPreferences.getUser(register));
    }

    /**
     * An error response whose body has no usable error code must not reach onSuccessResponse and
     * must not open any screen.
     */
    @Test
    public void anErrorAnswerWithoutAnErrorCodeEndsSilently() throws Exception {
        Activity login = AppHost.start();
        boolean[] passedOn = {false};
        JMACallback<APILoginResponse> callback = new JMACallback<APILoginResponse>(login) {
            @Override
            public void onSuccessResponse(Response<APILoginResponse> response) {
                passedOn[0] = true;
            }
        };
        // The three bodies cover a missing errors key, an empty errors array, and an error object
        // with no fields.
        for (String body : new String[] {"{}", "{\"errors\":[]}", "{\"errors\":[{}]}"}) {
            // onResponse is called directly with a 500 response, and the test passes null for the
            // call.
            callback.onResponse(null, Response.error(500, ResponseBody.create(MediaType.get("application/json"), body)));
        }
        assertFalse(passedOn[0]);
        // follow returns the same login activity, which shows that nothing was started or
        // finished.
        assertEquals(login, AppHost.follow());
    }

    @Test
    public void editProfileRefusesAWrongCurrentPassword() throws Exception {
        Activity main = openProfile(AppHost.login("juan@example.com", "secret1"));
        this.<Spinner>view(main, R.id.editarperfil_spinner_country).setSelection(1);

        click(main, R.id.editarperfil_save_button);
        waitForDialog(R.string.datosincorrectos_editarperfil_faltapassword);
        accept();

        type(main, R.id.editarperfil_edittext_password, "wrong12");
        click(main, R.id.editarperfil_save_button);
        waitForDialog(R.string.apierror_1002);
        accept();

        // The country stays ES both locally and on the server, where the original password still
        // works.
        assertEquals("ES", JMAPreferences.getUser(main).getCountry());
        assertEquals("ES", serverLogin("juan@example.com", "secret1").getCountry());
    }

    @Test
    public void aTokenTheServerRefusesEndsTheSessionOnTheLoginScreen() throws Exception {
        Activity main = openProfile(AppHost.login("kike@example.com", "secret1"));
        User user = JMAPreferences.getUser(main);
        // Replaces only the token with one the server does not know, keeping the id, email and
        // country.
        JMAPreferences.setUser(main, new User(user.getId(), user.getEmail(), user.getCountry(), "expired"));

        type(main, R.id.editarperfil_edittext_password, "secret1");
        click(main, R.id.editarperfil_save_button);
        waitForDialog(R.string.apierror_1001);
        Activity top = accept();

        assertEquals(LoginActivity.class, top.getClass());
        assertNull(JMAPreferences.getUser(top));
    }

    // Helpers

    /** Refuses System.exit, which ActivityLauncher.restartApp calls after setting its alarm. */
    private static final class NoExit extends SecurityManager {
        /**
         * Every other permission check passes, so only exit is blocked while this manager is
         * installed.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // The exception unwinds out of System.exit and up through accept, where the test
            // expects it.
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    private static JmaApiService api() {
        // Builds the service from APIUtils' Retrofit client, so direct calls go to the same server
        // the app uses.
        return APIUtils.getRetrofitClient().create(JmaApiService.class);
    }

    /** Logs in straight at the server, as the same account on another phone. */
    private static APILoginResponse.Content serverLogin(String email, String password) throws IOException {
        // When the server refuses the login, Retrofit's body() is null and this line throws
        // instead of returning.
        return api().login(new LoginRequest(email, password, "professional", null)).execute().body().getContent();
    }

    /** Drawer → options → edit profile, once its countries have arrived. */
    private static Activity openProfile(Activity main) throws Exception {
        click(main, R.id.toolbar_menu_button);
        click(main, R.id.menu_opciones_container);
        click(main, R.id.menu_editarperfil_container);
        Spinner countries = main.findViewById(R.id.editarperfil_spinner_country);
        // The profile's country spinner fills after a server answer, so callers select in it only
        // once its adapter is set.
        AppHost.waitFor(() -> countries.getAdapter() != null);
        return main;
    }

    /**
     * The generic return type lets callers pick the view type with a type witness, as in
     * this.<Spinner>view(...).
     */
    private <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * setText replaces the whole field, so typing into the same field again overwrites it rather
     * than appending.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // follow idles the looper and opens or closes activities, so the result is whatever is on
        // top once the click's effects have run.
        return AppHost.follow();
    }

    private static Activity clickAndWaitForNextScreen(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so follow can still take it and
        // open the activity.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.follow();
    }

    private static void waitForDialog(int message) throws InterruptedException {
        // The text in the dialog's android.R.id.message view is compared with the expected string.
        // A missing or dismissed dialog counts as not yet shown, so the wait goes on until the
        // latest dialog shows exactly that message.
        String expected = RuntimeEnvironment.getApplication().getString(message);
        AppHost.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
            return shown != null && expected.contentEquals(shown.getText());
        });
    }

    /** Presses the positive button of the dialog on top and follows what it does. */
    private static Activity accept() throws Exception {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler may start or finish activities, and follow applies those
        // before returning the new top.
        return AppHost.follow();
    }
}
