/*
 * Robolectric tests of the user build's association and reset tools. Each test opens a drawer
 * entry, picks the fake remote in the device search and waits for the result dialog. The @Before
 * step creates a Bluetooth fake remote with 3 of 8 associations used, registers it on the server
 * stub as administered by the phone's user, and logs in. The tests then check the remote's state
 * and, for removal, also the server's.
 */
package es.norvenor.app.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import es.norvenor.app.AppHost;
import es.norvenor.app.R;
import es.norvenor.app.activities.CheckAssociationsActivity;
import es.norvenor.app.activities.RemoveAssociationsActivity;
import es.norvenor.app.activities.ResetDeviceActivity;
import es.norvenor.app.stubs.FakeJmaDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user build's drawer reaches a remote through the device search. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    /**
     * The fake remote next to the phone; its association count is read after each tool runs.
     */
    private FakeJmaDevice remote;
    /**
     * The user as the server stub sees them; removal is checked through this user's list of
     * remotes.
     */
    private UserBuild.Phone phone;
    /**
     * The top activity after login; drawer taps and string lookups go through it.
     */
    private Activity main;

    /** The user administers a remote with 3 of its 8 associations used, next to the phone. */
    @Before
    public void logIn() throws Exception {
        AppHost.prepareBluetooth();
        remote = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:25", new byte[]{1, 2, 3, 4}, 80, 5);
        // 3 used out of 8 is what the check test expects to see in its message.
        remote.setAssociations(3, 8);
        remote.advertise();
        phone = new UserBuild.Phone("search@example.com", "secret1").administers(remote, "Garaje");
        main = AppHost.login("search@example.com", "secret1");
    }

    /**
     * Polls until the dialog on screen shows exactly this text.
     */
    private void waitForMessage(String message) throws InterruptedException {
        AppHost.waitFor(() -> message.equals(UserBuild.dialogMessage()));
    }

    @Test
    public void removingTheAssociationsClearsThemOnTheRemoteAndOnTheServer() throws Exception {
        UserBuild.tap(main, R.id.menu_aumentarlicencias_container);
        UserBuild.tap(main, R.id.borrarasociaciones_button);
        UserBuild.pickInSearch(main, remote);
        // Removal asks for confirmation, and the positive button is what opens the removal screen.
        Activity remove = UserBuild.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RemoveAssociationsActivity.class, remove.getClass());
        waitForMessage(main.getString(R.string.activarlicencias_borrarasociaciones_success));
        assertEquals(0, remote.getAssociations());
        // Removal also takes the remote off the user's list on the server.
        assertEquals(0, phone.remotes().size());
    }

    @Test
    public void checkingTheAssociationsShowsTheRemotesCount() throws Exception {
        UserBuild.tap(main, R.id.menu_aumentarlicencias_container);
        UserBuild.tap(main, R.id.consultarasociaciones_button);
        assertEquals(CheckAssociationsActivity.class, UserBuild.pickInSearch(main, remote).getClass());
        // The message is formatted with the used and maximum associations, 3 and 8 as set up.
        waitForMessage(main.getString(R.string.consultarasociaciones_mensaje, 3, 8));
    }

    @Test
    public void resettingTheRemoteClearsItsAssociations() throws Exception {
        UserBuild.tap(main, R.id.menu_resetdevice_container);
        // Reset has its own drawer entry, and the search pick leads straight to the reset screen.
        assertEquals(ResetDeviceActivity.class, UserBuild.pickInSearch(main, remote).getClass());
        waitForMessage(main.getString(R.string.reset_device_correct));
        assertEquals(0, remote.getAssociations());
    }
}
