/*
 * Drives one remote through the drawer's list under Robolectric: another phone of the same user
 * puts the remote on the server, the app logs in and opens the list, and row 0's edit dialog and
 * long press act on it. Each change is checked both on the server, through UserBuild.Phone, and in
 * a row the adapter builds again, with AppHost.waitFor holding the test until the server shows the
 * change.
 */
package es.norvenor.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.norvenor.app.AppHost;
import es.norvenor.app.R;
import es.norvenor.app.stubs.FakeJmaDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's remote list renames, re-icons and deletes the user's remotes. */
@RunWith(RobolectricTestRunner.class)
public class RemoteListTest {

    @Test
    public void aRemoteIsRenamedWithANewIconThenDeleted() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice remote = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:23", new byte[]{1, 2, 3, 4}, 80, 5);
        // The remote is registered before the app logs in, so the list the app opens already holds
        // it at row 0.
        UserBuild.Phone phone = new UserBuild.Phone("list@example.com", "secret1").administers(remote, "Garaje");
        Activity main = UserBuild.tap(AppHost.login("list@example.com", "secret1"), R.id.menu_listamandos_container);
        ListView list = main.findViewById(R.id.listview_mandos);

        // A null convertView makes the adapter build a fresh row, whose edit control opens the
        // dialog read just below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.row_saveddevice_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.dialog_associatedevice_edittext)).setText("Casa");
        edit.findViewById(R.id.icon_trabajo).performClick();
        edit.findViewById(R.id.dialog_associatedevice_accept).performClick();
        // Waits on the server's copy of the name, not on the screen, because the rename reaches
        // the server through the app's request and its answer.
        AppHost.waitFor(() -> name(phone).equals("Casa"));
        // The row is built again because the one clicked above was made before the rename.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Casa", ((TextView) row.findViewById(R.id.row_saveddevice_name)).getText().toString());
        ImageView icon = row.findViewById(R.id.row_saveddevice_deviceicon);
        // Drawables cannot be compared directly, so the check is on the resource the shadow says
        // the drawable was created from.
        assertEquals(R.drawable.ic_trabajo, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row.performLongClick();
        UserBuild.press(DialogInterface.BUTTON_POSITIVE);                  // confirmed
        AppHost.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, phone.remotes().size());
    }

    /**
     * Turns the checked exception of remotes(), or an empty list at get(0), into an
     * AssertionError, so the call can sit inside the lambda given to waitFor.
     */
    private static String name(UserBuild.Phone phone) {
        try {
            return phone.remotes().get(0).getName();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
