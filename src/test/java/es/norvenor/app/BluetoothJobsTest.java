package es.norvenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import es.norvenor.app.activities.LeerActivity;
import es.norvenor.app.activities.base.DrawerActivity;
import es.norvenor.app.adapters.JMABTDeviceAdapter;
import es.norvenor.app.fragments.BusquedaBTFragment;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.ui.DialogFixCodeGraph;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTCopyDeviceUtils;
import es.norvenor.app.utils.BTUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Bluetooth jobs of the professional build, from the app's start, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {

    /** A JCM 1ªGEN remote of JCM TECH: serial 12345, fix 0CAB, counter 10000, 434.3 MHz AM, channel 1. */
    static final String JCM_FRAME = "033930AB0C10270000000000000000007B000000" + "FF28FF000020";

    @Test
    public void searchListsTheDevicesInRangeWithTheirVersion() throws Exception {
        DrawerActivity main = loginReady("search@example.es");
        View row = onlyRow(openSearch(main, R.id.menu_leermando_button, mbt()));

        assertEquals("M-BT", text(row, R.id.row_btdevice_top));
        assertEquals("c0ffee000001", text(row, R.id.row_btdevice_bottom));
        assertEquals("v5", text(row, R.id.row_btdevice_version));
    }

    @Test
    public void readARemoteSaveItAndFindItAmongTheSavedRemotes() throws Exception {
        DrawerActivity main = loginReady("read@example.es");
        FakeJmaDevice device = mbt();
        device.setButtonFrame(1, JCM_FRAME);
        Activity leer = pick(openSearch(main, R.id.menu_leermando_button, device));

        leer.findViewById(R.id.read_button1).performClick();
        AppHost.follow();
        assertEquals("JCM 1ªGEN", text(leer, R.id.read_edittext_fabricante));
        assertEquals("JCM TECH", text(leer, R.id.read_edittext_personalizacion));
        assertEquals("0CAB  12345", text(leer, R.id.read_edittext_numserie));
        assertEquals("10000", text(leer, R.id.read_edittext_contador));
        assertEquals("1", text(leer, R.id.read_edittext_canal));
        assertEquals("434.3 MHz  AM", text(leer, R.id.read_edittext_frecuencia));

        press(DialogInterface.BUTTON_POSITIVE);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.dialogsavereadedbutton_mando_edittext)).setText("Garaje Sol");
        ((EditText) save.findViewById(R.id.dialogsavereadedbutton_usuario_edittext)).setText("Ana");
        ((EditText) save.findViewById(R.id.dialogsavereadedbutton_instalacion_edittext)).setText("Calle Mayor 3");
        save.findViewById(R.id.dialogsavereadedbutton_accept).performClick();
        AppHost.waitFor(() -> JMADatabase.getInstance(leer).getAllReadedDevices().size() == 1);

        leer.findViewById(R.id.toolbar_readpdf_imageview).performClick();
        assertTrue(AppHost.follow() != leer);
        assertTrue(AppHost.external.get(0).getDataString().endsWith("/alta_JCM.pdf"));
        assertEquals(Arrays.asList("36363636363636363636363636363636", "10", "50"), device.received().subList(0, 3));

        main.findViewById(R.id.menu_buscarmando_button).performClick();
        AppHost.follow();
        ((EditText) main.findViewById(R.id.buscar_mando)).setText("Garaje");
        main.findViewById(R.id.buscar_buscarbutton).performClick();
        AppHost.follow();
        View row = onlyRow(main.findViewById(R.id.buscar_listview));
        assertEquals("Garaje Sol", text(row, R.id.buscarrow_name));
        assertEquals("JCM 1ªGEN", text(row, R.id.buscarrow_tipomando));
        assertEquals("Calle Mayor 3", text(row, R.id.buscarrow_instalacion));
        // saved today, and found by today's date
        Calendar today = Calendar.getInstance();
        String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        assertEquals(date, text(row, R.id.buscarrow_date));
        ((EditText) main.findViewById(R.id.buscar_fecha)).setText(date);
        main.findViewById(R.id.buscar_buscarbutton).performClick();
        AppHost.follow();
        onlyRow(main.findViewById(R.id.buscar_listview));
    }

    @Test
    public void aFixedCodeIsReadOnRequestShownAsAGraphAndHandedToGenerate() throws Exception {
        DrawerActivity main = loginReady("fixed@example.es");
        FakeJmaDevice device = mbt();
        device.setButtonFrame(2, "02" + "00".repeat(25));
        // 30 bytes of code, then modulation FF, step 28, length 001E, 00, band FF
        String code = "F0F00F0FAAAA5555FF00".repeat(3) + "FF28001E00FF";
        device.setFixedCode(2, BTUtils.hexStringToByteArray(code.substring(0, 40)), BTUtils.hexStringToByteArray(code.substring(40)));
        LeerActivity leer = (LeerActivity) pick(openSearch(main, R.id.menu_leermando_button, device));

        leer.findViewById(R.id.read_button2).performClick();
        AppHost.follow();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFixCodeGraph);
        assertEquals("Codigo fijo", text(leer, R.id.read_edittext_tipomando));
        assertEquals("434.3 MHz  AM", text(leer, R.id.read_edittext_frecuencia));

        leer.findViewById(R.id.toolbar_generatefromread_imageview).performClick();
        AppHost.follow();
        JMAReadedButton handed = shadowOf(leer).getResultIntent().getParcelableExtra("READED_DEVICE");
        assertEquals(("02" + "00".repeat(25) + code).toUpperCase(), handed.getFrame());
        assertEquals(BusquedaBTFragment.ACCION_GENERAR, ((BusquedaBTFragment) main.getTopFragment()).getAccion());
        assertEquals(Arrays.asList("11", "88", "50"), device.received().subList(1, 4));
    }

    @Test
    public void aDeviceInMultiUserModeIsNotRead() throws Exception {
        DrawerActivity main = loginReady("multi@example.es");
        FakeJmaDevice device = mbt();
        device.setMultiUser(true);
        Activity leer = pick(openSearch(main, R.id.menu_leermando_button, device));

        assertEquals(main.getString(R.string.device_multiuser_mode), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppHost.follow() == leer);
        assertEquals(Arrays.asList("36363636363636363636363636363636", "50"), device.received());
    }

    @Test
    public void verifyACopyAgainstTheRemoteOnTheDevice() throws Exception {
        DrawerActivity main = loginReady("verify@example.es");
        FakeJmaDevice device = mbt();
        device.setButtonFrame(3, JCM_FRAME);
        // the device chosen in the copy search, as tapping it there sets it
        JMABTDeviceInstance.setInstance(((JMABTDeviceAdapter) openSearch(main, R.id.menu_copiar_button, device).getAdapter()).getItem(0));

        // the same remote as a copy gives it: type, serial, fix, counter, JCM code, ..., band, step, AM
        ActivityLauncher.launchVerificarCopiaActivity(main, BTCopyDeviceUtils.parseInfoMando("033930AB0C10277B000000000000FF28FF"), 3);
        Activity verify = AppHost.follow();

        assertEquals(main.getString(R.string.verificar_copiacorrecta), text(verify, R.id.verificarmando_textview_resultado));
        assertEquals(Arrays.asList("36363636363636363636363636363636", "12", "50"), device.received());
    }

    @Test
    public void aReadScreenLeftForAnotherAppConnectsAgainOnReturn() throws Exception {
        DrawerActivity main = loginReady("return@example.es");
        FakeJmaDevice device = mbt();
        device.setButtonFrame(1, JCM_FRAME);
        Activity leer = pick(openSearch(main, R.id.menu_leermando_button, device));

        assertEquals(leer, AppHost.leaveAndReturn());
        leer.findViewById(R.id.read_button1).performClick();
        AppHost.follow();
        assertEquals("JCM 1ªGEN", text(leer, R.id.read_edittext_fabricante));
    }

    @Test
    public void cancellingAScreenWhileItConnectsClosesTheConnectionAttempt() throws Exception {
        DrawerActivity main = loginReady("cancel@example.es");
        FakeJmaDevice device = mbt();
        ListView search = openSearch(main, R.id.menu_leermando_button, device);
        device.setReachable(false);
        Runnable[] screens = {
                () -> search.performItemClick(null, 0, 0),
                () -> ActivityLauncher.launchResetDeviceActivity(main),
                () -> ActivityLauncher.launchVerificarCopiaActivity(main, BTCopyDeviceUtils.parseInfoMando("033930AB0C10277B000000000000FF28FF"), 1)};
        for (Runnable screen : screens) {
            screen.run();
            Activity opened = AppHost.follow();
            BluetoothGatt attempt = device.getGatt();
            ShadowDialog.getLatestDialog().cancel();
            assertEquals(main, AppHost.follow());
            assertTrue(opened.getClass().getSimpleName(), shadowOf(attempt).isClosed());
        }
    }

    @Test
    public void aResetThatIsNotConfirmedIsAnError() throws Exception {
        DrawerActivity main = loginReady("noreset@example.es");
        FakeJmaDevice device = mbt();
        device.setResetWithoutAnswer(true);
        Activity reset = pick(openSearch(main, R.id.menu_resetdevice_button, device));

        assertEquals(main.getString(R.string.error_mando_desconectado), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());
    }

    /** A new user logs in on a phone ready for Bluetooth; returns the main screen. */
    static DrawerActivity loginReady(String email) throws Exception {
        AppHost.prepareBluetooth();
        return (DrawerActivity) AppHost.login(email, "secret1");
    }

    static FakeJmaDevice mbt() {
        return new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:01", new byte[]{1, 2, 3, 4}, 80, 5);
    }

    /**
     * Opens the Bluetooth search from a drawer entry (or the action that opens it); the device
     * advertises and the scan runs one cycle (5 s, then a restart 1 s later), as on a phone.
     */
    static ListView openSearch(Activity main, int drawerEntry, FakeJmaDevice device) throws Exception {
        return openSearch(main, () -> main.findViewById(drawerEntry).performClick(), device);
    }

    static ListView openSearch(Activity main, Runnable opener, FakeJmaDevice device) throws Exception {
        opener.run();
        AppHost.follow();
        device.advertise();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppHost.follow();
        return main.findViewById(R.id.listview_mandos);
    }

    /** Taps the first device of a search list; returns the screen it opens, once connected. */
    static Activity pick(ListView list) throws Exception {
        list.performItemClick(null, 0, 0);
        return AppHost.follow();
    }

    /** The row of the one item a list shows. */
    static View onlyRow(ListView list) {
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    /** The message of the dialog on top. */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the alert on top. */
    static void press(int which) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppHost.follow();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
