/*
 * Robolectric tests of quadrant mapping on the main screen. The first test maps quadrant 1 to
 * button 2 of an administered remote and checks what the server stores when edit mode is left. It
 * then changes quadrant 3 on the server and refreshes. The second test associates a new remote
 * from a quadrant's remote list, through a link that drops and reconnects, and checks the result
 * on the server. Both tests reach the remote list through remotesForQuadrant, which needs a
 * logged-in main screen.
 */
package es.norvenor.app.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import es.norvenor.app.AppHost;
import es.norvenor.app.R;
import es.norvenor.app.activities.AsociarMandoActivity;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.activities.SeleccionarMandoActivity;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.api.responses.APIGetUserButtonConfigurationResponse;
import es.norvenor.app.stubs.FakeJmaDevice;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The quadrants' mapping, edited on the main screen, and a new remote for it. */
@RunWith(RobolectricTestRunner.class)
public class MappingTest {

    /** Main screen: edit mode, then a quadrant's edit icon opens the list of the user's remotes. */
    private static Activity remotesForQuadrant(Activity main, int editIcon) throws Exception {
        // Entering edit mode is what shows each quadrant's edit icon.
        UserBuild.tap(main, R.id.main_button_editbuttons);
        main.findViewById(editIcon).performClick();
        // The activity returned is the one the click started.
        Activity select = AppHost.follow();
        assertEquals(SeleccionarMandoActivity.class, select.getClass());
        ListView list = select.findViewById(R.id.listview_mandos);
        // The list's adapter is set only once the remotes are loaded, so its rows can't be clicked
        // before this.
        AppHost.waitFor(() -> list.getAdapter() != null);
        return select;
    }

    @Test
    public void theMappingEditedOnTheMainScreenGoesToTheServerAndTheRefreshBringsItBack() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice remote = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:21", new byte[]{1, 2, 3, 4}, 80, 5);
        // The server stub records this remote as administered by the user under the name Garaje
        // before the login.
        UserBuild.Phone phone = new UserBuild.Phone("mapping@example.com", "secret1").administers(remote, "Garaje");
        Activity main = AppHost.login("mapping@example.com", "secret1");

        Activity select = remotesForQuadrant(main, R.id.main_cuadrante1_imageview_editmode);
        ListView list = select.findViewById(R.id.listview_mandos);
        list.getAdapter().getView(0, null, list).performClick();           // the remote
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_seleccionarboton_num2).performClick(); // its button 2
        // Picking a button closes the selection and brings the main screen back.
        assertEquals(MainActivity.class, AppHost.follow().getClass());
        UserBuild.tap(main, R.id.main_button_editbuttons);                 // done: sent
        // The stored mapping is read only after the send has finished.
        AppHost.waitFor(UserBuild::noCallsRunning);
        List<APIGetUserButtonConfigurationResponse.Button> slots = phone.buttons();
        assertEquals(1, slots.size());
        assertEquals(UserBuild.mac(remote), slots.get(0).getMac());
        // These are quadrant 1 and button 2 as picked, and the only slot stored.
        assertEquals(1, slots.get(0).getPosition());
        assertEquals(2, slots.get(0).getRemoteButton());

        phone.maps(remote, 3, 4);                                          // changed on another phone
        main.findViewById(R.id.toolbar_refresh_buttons_imageview).performClick();
        TextView third = main.findViewById(R.id.main_cuadrante3_textview_nombre);
        // Quadrant labels show the remote name and the button number in brackets; the refresh is
        // asynchronous, so the test waits for the label.
        AppHost.waitFor(() -> third.getText().toString().equals("Garaje (4)"));
        // Quadrant 1 keeps the mapping made on this phone.
        assertEquals("Garaje (2)", ((TextView) main.findViewById(R.id.main_cuadrante1_textview_nombre)).getText().toString());
    }

    @Test
    public void aNewRemoteIsAssociatedFromTheRemotesOfAQuadrantAndRegisteredOnTheServer() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice remote = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:22", new byte[]{1, 2, 3, 4}, 80, 5);
        // The server must store this ID for the remote once it is associated.
        remote.setId("0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        remote.advertise();
        // A user with no remotes yet.
        UserBuild.Phone phone = new UserBuild.Phone("associate@example.com", "secret1");
        Activity main = AppHost.login("associate@example.com", "secret1");

        Activity select = remotesForQuadrant(main, R.id.main_cuadrante4_imageview_editmode);
        // The list's new-remote button opens the association screen.
        select.findViewById(R.id.listamandos_newmando_button).performClick();
        Activity associate = AppHost.follow();
        assertEquals(AsociarMandoActivity.class, associate.getClass());
        UserBuild.idleFor(6100);                                            // a scan cycle and a list refresh
        remote.setSerial(FakeJmaDevice.SERIAL_ASOCIACION);                  // then its owner puts it in association mode
        remote.advertise();
        UserBuild.idleFor(6100);
        ListView devices = associate.findViewById(R.id.listview_mandos);
        remote.setSerial(new byte[]{1, 2, 3, 4});                          // it does not answer at first:
        // Clicking the first row starts the link to the remote.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        AppHost.follow();
        remote.setSerial(FakeJmaDevice.SERIAL_ASOCIACION);                  // the link drops, and on the
        remote.drop();                                                      // reconnection it answers
        AppHost.follow();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();        // name and icon of the new remote
        ((TextView) dialog.findViewById(R.id.dialog_associatedevice_edittext)).setText("Garaje");
        dialog.findViewById(R.id.icon_playa).performClick();
        dialog.findViewById(R.id.dialog_associatedevice_accept).performClick();
        AppHost.waitFor(associate::isFinishing);                            // saved on the server
        // Once the association screen finishes, the remote list is back on top.
        assertEquals(select, AppHost.follow());

        List<APIGetRemotesResponse.Content> remotes = phone.remotes();
        assertEquals(1, remotes.size());
        // The stored remote carries the fake remote's MAC, the ID set on it and the name typed in
        // the dialog.
        assertEquals(UserBuild.mac(remote), remotes.get(0).getMac());
        assertEquals("0f1e2d3c4b5a69788796a5b4c3d2e1f0", remotes.get(0).getID());
        assertEquals("Garaje", remotes.get(0).getName());
        // Going back from the remote list returns to the main screen, which is still in edit mode.
        assertEquals(main, AppHost.back());
        UserBuild.tap(main, R.id.main_button_editbuttons);    // leaves edit mode
    }
}
