/*
 * Robolectric test of granting a permanent permission. The owner logs in with an administered
 * remote and opens the grant screen for the remote saved locally. The owner then enters the
 * guest's email, picks permanent and a start date, and submits. After the success dialog, the
 * server lists the remote for the guest without admin rights.
 */
package es.norvenor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.EditText;

import es.norvenor.app.AppHost;
import es.norvenor.app.R;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.utils.ActivityLauncher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Granting a permission on a remote. The remote list hides the screen's entry (the share
 * view is always gone, as the code means); the screen itself still works when launched, as
 * ActivityLauncher.launchAddPermissionActivity launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void aPermanentPermissionLetsTheOtherUserSeeTheRemote() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice remote = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:28", new byte[]{1, 2, 3, 4}, 80, 5);
        new UserBuild.Phone("owner@example.com", "secret1").administers(remote, "Garaje");
        UserBuild.Phone guest = new UserBuild.Phone("guest@example.com", "secret2");
        Activity main = AppHost.login("owner@example.com", "secret1");

        // After login the local database holds the administered remote, and it is the only saved
        // one.
        JMASavedDevice saved = JMADatabase.getInstance(main).getAllMandosAsociados().get(0);
        ActivityLauncher.launchAddPermissionActivity(main, saved);
        Activity grant = AppHost.follow();
        ((EditText) grant.findViewById(R.id.darpermisos_email_edittext)).setText("guest@example.com");
        // Permanent is chosen before the start date is picked.
        UserBuild.tap(grant, R.id.darpermisos_permanente_button);
        UserBuild.tap(grant, R.id.darpermisos_dateini_textview);
        DialogFragment picker = (DialogFragment) grant.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick(); // today
        UserBuild.tap(grant, R.id.darpermisos_button);
        // The success message names both the guest and the remote, which shows that both reached
        // the grant.
        AppHost.waitFor(() -> grant.getString(R.string.darpermisos_permisoasignadodialog_message_permanente,
                "guest@example.com", "Garaje").equals(UserBuild.dialogMessage()));

        List<APIGetRemotesResponse.Content> remotes = guest.remotes();
        assertEquals(1, remotes.size());
        assertEquals(UserBuild.mac(remote), remotes.get(0).getMac());
        // The guest sees the remote but is not its admin.
        assertFalse(remotes.get(0).isAdmin());
    }
}
