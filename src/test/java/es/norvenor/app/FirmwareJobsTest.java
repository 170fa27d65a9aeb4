/*
 * Drives the firmware update end to end under Robolectric: most tests log in through AppHost, make
 * a FakeJmaDevice advertise, walk the drawer and dialogs by clicking real views, and then check
 * what the device received, the zip written to the public Downloads folder, DfuActivity's labels
 * and the Intent that starts DfuService. AppHost.follow is called after each UI action so the next
 * assertion sees the screen that action led to. AppHost.waitFor polls until a background download
 * or server reply changes the dialog text. The private helpers read and press Robolectric's latest
 * dialog and keep no state of their own. One test checks getUpdateVersion on a parsed server reply
 * and one checks the catalogue link.
 */
package es.norvenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import es.norvenor.app.api.responses.APIGetLastFirmwareVersionResponse;
import es.norvenor.app.dfu.dfu.DfuActivity;
import es.norvenor.app.dfu.dfu.DfuService;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.stubs.JmaServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The firmware update of an M-BT or SLIM, DfuActivity and the remote catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es") // its texts are compared in Spanish
public class FirmwareJobsTest {

    /**
     * The first positive click accepts the offer and starts the download; the second, once the
     * dialog names the downloaded version, starts the update. The device is made unreachable for
     * that second click so that the first connection fails and the retry is exercised.
     */
    @Test
    public void anOutdatedMbtFromTheDrawersSearchIsUpdatedWithTheFirmwareDownloadedFromTheServer() throws Exception {
        FakeJmaDevice device = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:19", new byte[]{1, 2, 3, 4}, 80, 4);
        Activity main = openDeviceSearch(device);

        tapFirstDevice(main);
        // The offer repeats the server's description for the model, here "M-BT firmware 5".
        assertTrue(message().contains("M-BT firmware 5"));
        click(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> message().contains("MBT versión 5"));
        // The gatt opened by this failing attempt is kept so the test can later check that the app
        // closed it rather than leaving it open.
        device.setReachable(false);                     // the first attempt to connect fails
        click(AlertDialog.BUTTON_POSITIVE);
        BluetoothGatt failed = device.getGatt();
        device.setReachable(true);
        // Thirty seconds of main-looper time let the timers scheduled after the failed connection
        // fire, so a new attempt reaches the device, which is reachable again by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(failed).isClosed());

        Activity dfu = AppHost.follow();
        assertEquals(DfuActivity.class, dfu.getClass());
        // "f0" is the last command sent; the multi-user test checks that it is never sent there,
        // where the device must not enter DFU mode.
        assertEquals("f0", device.received().get(device.received().size() - 1));
        // The download is stored as BT_FW_<model>_<version>.zip, and its first entry, app.bin,
        // holds the bytes the server stub serves.
        File file = new File(downloads(), "BT_FW_MBT_5.zip");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            assertEquals("app.bin", zip.getNextEntry().getName());
            assertEquals("firmware mbt 5\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(JmaServer.start().firmwareOverTls());
        assertEquals("BT_FW_MBT_5.zip", text(dfu, R.id.dfu_file_textview));
        assertTrue(text(dfu, R.id.dfu_device_textview).contains("C0:FF:EE:00:00:19"));

        // Pressing start must hand DfuService both the advertised address and the absolute path of
        // the zip that was just downloaded.
        dfu.findViewById(R.id.dfu_start_button).performClick();
        AppHost.follow();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals("C0:FF:EE:00:00:19", service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(file.getAbsolutePath(), service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }

    /**
     * Same flow as the first test, but with multi-user mode set the second confirmation ends in
     * the multi-user message: the link is closed and "f0" is never sent.
     */
    @Test
    public void aDeviceInMultiUserModeIsNotPutInDfuModeAndItsLinkIsReleased() throws Exception {
        FakeJmaDevice device = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:24", new byte[]{1, 2, 3, 4}, 80, 4);
        device.setMultiUser(true);
        Activity main = openDeviceSearch(device);

        tapFirstDevice(main);
        click(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> message().contains("MBT versión 5"));
        click(AlertDialog.BUTTON_POSITIVE);

        assertEquals(main.getString(R.string.device_multiuser_mode), message());
        assertTrue(shadowOf(device.getGatt()).isClosed());
        assertFalse(device.received().contains("f0"));
    }

    /**
     * overrideExecutor queues each AsyncTask body in background instead of running it. The
     * download is therefore still pending when AppHost.recreate replaces the activity, and running
     * the queue afterwards shows that a task finishing after recreation still writes the file.
     */
    @Test
    public void theScreenRecreatedDuringTheDownloadLeavesTheFileDownloaded() throws Exception {
        FakeJmaDevice device = new FakeJmaDevice("SLIM", "C0:FF:EE:00:00:26", new byte[]{1, 2, 3, 4}, 80, 2);
        Activity main = openDeviceSearch(device);
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        tapFirstDevice(main);
        click(AlertDialog.BUTTON_POSITIVE);             // the download starts
        AppHost.recreate();                             // and the screen rotates
        background.forEach(Runnable::run);
        AppHost.follow();
        assertTrue(new File(downloads(), "BT_FW_SLIM_3.zip").exists());
    }

    /**
     * getUpdateVersion returns content only when the given version is below the server's "5": 4
     * yields mbt_5.zip, while 5 and 6 both yield null.
     */
    @Test
    public void anUpdateIsOfferedOnlyForAnOlderFirmware() {
        APIGetLastFirmwareVersionResponse.Content server = new Gson().fromJson(
                "{\"version\":\"5\",\"filename\":\"mbt_5.zip\",\"description\":\"d\"}",
                APIGetLastFirmwareVersionResponse.Content.class);
        assertEquals("mbt_5.zip", server.getUpdateVersion(4).getFilename());
        assertNull(server.getUpdateVersion(5));
        assertNull(server.getUpdateVersion(6));
    }

    @Test
    public void aFirmwareTheServerDoesNotServeEndsInAnErrorAndNoDfuMode() throws Exception {
        FakeJmaDevice device = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:20", new byte[]{1, 2, 3, 4}, 80, 4);
        Activity main = openDeviceSearch(device);
        // Storing version 6 as the server's current M-BT firmware makes the app request mbt_6.zip,
        // a file the server does not serve, so the download fails.
        JMAPreferences.setCurrentServerMBTFirmwareVersion(main, new Gson().fromJson(
                "{\"version\":\"6\",\"filename\":\"mbt_6.zip\",\"description\":\"M-BT firmware 6\"}",
                APIGetLastFirmwareVersionResponse.Content.class));

        tapFirstDevice(main);
        click(AlertDialog.BUTTON_POSITIVE);
        String error = main.getString(R.string.error_downloading_firmware);
        // The error text is read before waitFor because the predicate compares the dialog text
        // with it on every poll.
        AppHost.waitFor(() -> message().equals(error));
        click(AlertDialog.BUTTON_POSITIVE);

        // After the error is acknowledged the main screen stays on top and the device has received
        // no command at all.
        assertEquals(main, AppHost.follow());
        assertTrue(device.received().isEmpty());
    }

    /**
     * For this SLIM the second confirmation shows the manual DFU-mode instructions instead of
     * sending a command. The test switches the fake into DFU mode and advertises it again before
     * accepting, and DfuActivity then opens with nothing sent to the device.
     */
    @Test
    public void aSlimBelowFirmware4IsPutInDfuModeByHandAndThenUpdated() throws Exception {
        FakeJmaDevice device = new FakeJmaDevice("SLIM", "C0:FF:EE:00:00:21", new byte[]{1, 2, 3, 4}, 80, 2);
        Activity main = openDeviceSearch(device);

        tapFirstDevice(main);
        click(AlertDialog.BUTTON_POSITIVE);
        AppHost.waitFor(() -> message().contains("SLIM versión 3"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.actualizarmando_manualdfumodedialog_message), message());
        device.setDfuMode(true);
        device.advertise();
        click(AlertDialog.BUTTON_POSITIVE);

        Activity dfu = AppHost.follow();
        assertTrue(device.received().isEmpty());
        assertEquals("BT_FW_SLIM_3.zip", text(dfu, R.id.dfu_file_textview));
        assertTrue(text(dfu, R.id.dfu_device_textview).contains("C0:FF:EE:00:00:21"));
    }

    /**
     * Two zips are placed in Downloads, and the SLIM one gets a modification time far in the past
     * so that the M-BT one is the newest. Of the two advertising devices only C0:FF:EE:00:00:23 is
     * in DFU mode, and DfuActivity must pick that file and that device.
     */
    @Test
    public void dfuFromTheDrawerTakesTheNewestFirmwareAndTheDeviceInDfuModeAndShowsTheResult() throws Exception {
        AppHost.prepareBluetooth();
        File older = new File(downloads(), "BT_FW_SLIM_3.zip");
        File newer = new File(downloads(), "BT_FW_MBT_5.zip");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        assertTrue(older.setLastModified(1_000_000_000_000L));
        new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:22", new byte[]{1, 2, 3, 4}, 80, 5).advertise();
        FakeJmaDevice inDfuMode = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:23", new byte[]{1, 2, 3, 4}, 80, 3);
        inDfuMode.setDfuMode(true);
        inDfuMode.advertise();
        Activity main = AppHost.login("dfu@example.com", "secret");

        main.findViewById(R.id.menu_opciones_button).performClick();
        AppHost.follow();
        main.findViewById(R.id.menu_dfu_button).performClick();
        Activity dfu = AppHost.follow();
        assertEquals("BT_FW_MBT_5.zip", text(dfu, R.id.dfu_file_textview));
        assertTrue(text(dfu, R.id.dfu_device_textview).contains("C0:FF:EE:00:00:23"));
        dfu.findViewById(R.id.dfu_start_button).performClick();
        AppHost.follow();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("C0:FF:EE:00:00:23", service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(newer.getAbsolutePath(), service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The start button stays disabled once the service has been started.
        assertFalse(dfu.findViewById(R.id.dfu_start_button).isEnabled());

        // What the library's service broadcasts when it has finished.
        LocalBroadcastManager.getInstance(dfu).sendBroadcast(
                new Intent(DfuBaseService.BROADCAST_PROGRESS)
                        .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED)
                        .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "C0:FF:EE:00:00:23"));
        // The broadcast goes through LocalBroadcastManager, so follow is needed before
        // DfuActivity's receiver has updated the status label.
        AppHost.follow();
        assertEquals(dfu.getString(R.string.dfu_completed), text(dfu, R.id.dfu_status_textview));
    }

    @Test
    public void theCatalogueEntryOpensTheRemotesUrl() throws Exception {
        Activity main = AppHost.login("catalogue@example.com", "secret");
        main.findViewById(R.id.menu_opciones_button).performClick();
        AppHost.follow();
        main.findViewById(R.id.menu_catalogomandos_button).performClick();
        AppHost.follow();

        // AppHost.external records Intents aimed outside the app; the most recent one must open
        // R.string.remotesUrl with ACTION_VIEW.
        Intent browser = AppHost.external.get(AppHost.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(main.getString(R.string.remotesUrl)), browser.getData());
    }

    /** Logs in a new user whose phone allows downloads and opens the drawer's read search, where the device advertises. */
    private static Activity openDeviceSearch(FakeJmaDevice device) throws Exception {
        // WRITE_EXTERNAL_STORAGE is granted so the firmware download can be saved to Downloads.
        AppHost.prepareBluetooth();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppHost.login("fw" + device.getDevice().getAddress().replace(":", "") + "@example.com", "secret");
        main.findViewById(R.id.menu_leer_button).performClick();
        AppHost.follow();
        main.findViewById(R.id.menu_leermando_button).performClick();
        AppHost.follow();
        // A screen change slower than JMAApplication's 2 s background timer (a cold start) stops
        // the scan; BTSingleton's next cycle (5 s + 1 s) starts it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The device advertises only after the six idle seconds, so the restarted scan is the one
        // that sees it.
        device.advertise();
        AppHost.follow();
        return main;
    }

    private static void tapFirstDevice(Activity main) throws Exception {
        // tapFirstDevice requires exactly one listed device and taps row 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list refreshes every 100 ms
        ListView list = main.findViewById(R.id.listview_mandos);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.follow();
    }

    /**
     * message returns "" when no dialog is showing or the dialog has no android.R.id.message view,
     * so the waitFor predicates can call contains or equals without null checks.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static void click(int button) throws Exception {
        // click requires the latest dialog to be a support AlertDialog; any other kind fails the
        // cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        AppHost.follow();
    }

    private static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * text assumes the view with that id is a TextView and reads its current text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
