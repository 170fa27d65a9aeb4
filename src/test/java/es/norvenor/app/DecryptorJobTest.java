package es.norvenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import es.norvenor.app.activities.LeerFAACActivity;
import es.norvenor.app.activities.LeerSMINNActivity;
import es.norvenor.app.activities.SeleccionarDecryptedFrameActivity;
import es.norvenor.app.api.responses.APIGetAllDecryptedFramesResponse.DecryptedFrame;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.stubs.JmaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The decryptor (drawer → DesencriptadorFragment): a reader reads the four buttons of a remote
 * from the device, the frames go to the server as a petition, and a check lists what the server
 * answers for that type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es") // its texts are compared in Spanish
public class DecryptorJobTest {

    private static final String[] CHANNELS = {"10", "20", "40", "80"};

    private final JmaServer server = JmaServer.start();
    private FakeJmaDevice device;
    private Activity main;

    /** A SMINN read of one remote (serial 0x1234, seed 11223344); the buttons differ by channel. */
    private static String sminnFrame(int button) {
        return "0f" + "3412" + "ab" + "000102" + "0000" + "44332211" + "665544" + "000000000000000000"
                + CHANNELS[button - 1];
    }

    @Test
    public void framesReadFromTheDeviceGoAsAPetitionAndTheCheckListsTheAnswer() throws Exception {
        int id = server.addUser("decrypt@example.com", "secret1", "ES");
        openDecryptor("decrypt@example.com");
        assertEquals(String.format("Licencia: L%06d", id), text(main, R.id.desencriptador_userlicense));

        Activity reader = openReader(R.id.read_sminn_button);
        assertEquals(LeerSMINNActivity.class, reader.getClass());
        assertEquals(sminnFrame(1), text(reader, R.id.leersminn_button1_trama));
        assertEquals(sminnFrame(4), text(reader, R.id.leersminn_button4_trama));

        sendPetition(reader, R.id.leersminn_sendrequest_button, "Garaje");
        assertEquals("Petición enviada.", message(ShadowDialog.getLatestDialog()));
        JsonObject petition = server.petitions("decrypt@example.com").get(0).getAsJsonObject();
        assertEquals("SMINN", petition.get("type").getAsString());
        assertEquals("Garaje", petition.get("name").getAsString());
        assertEquals("4660", petition.get("serial").getAsString());
        assertEquals("11223344", petition.get("seed").getAsString());
        JsonArray frames = petition.getAsJsonArray("allframes");
        assertEquals(4, frames.size());
        for (int b = 1; b <= 4; b++) {
            assertEquals(b, frames.get(b - 1).getAsJsonObject().get("button").getAsInt());
            assertEquals(sminnFrame(b), frames.get(b - 1).getAsJsonObject().get("frame1").getAsString());
        }

        ListView list = check(reader, R.id.check_sminn_button, "Peticiones: 1. Con error: 1. Pendientes: 0.");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Garaje", row(list, 0, R.id.decrypted_frame_name));
        assertEquals("4 botones", row(list, 0, R.id.decrypted_frame_num_buttons));
    }

    @Test
    public void aPetitionWithNoNameOrNoFramesIsSentAsItStands() throws Exception {
        openDecryptor("unnamed@example.com");
        Activity reader = openReader(R.id.read_sminn_button);
        sendPetition(reader, R.id.leersminn_sendrequest_button, "");
        for (int field : new int[]{R.id.leersminn_button1_trama, R.id.leersminn_button2_trama,
                R.id.leersminn_button3_trama, R.id.leersminn_button4_trama}) {
            ((EditText) reader.findViewById(field)).setText("");
        }
        sendPetition(reader, R.id.leersminn_sendrequest_button, "Vacía");

        JsonArray petitions = server.petitions("unnamed@example.com");
        assertEquals("", petitions.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(4, petitions.get(0).getAsJsonObject().getAsJsonArray("allframes").size());
        JsonObject empty = petitions.get(1).getAsJsonObject();
        assertEquals(0, empty.getAsJsonArray("allframes").size());
        assertEquals("", empty.get("serial").getAsString());
        assertEquals("", empty.get("seed").getAsString());

        // The petition with no frames has no rows to list; the unnamed one is listed.
        ListView list = check(reader, R.id.check_sminn_button, "Peticiones: 2. Con error: 2. Pendientes: 0.");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", row(list, 0, R.id.decrypted_frame_name));
        assertEquals("4 botones", row(list, 0, R.id.decrypted_frame_num_buttons));
    }

    @Test
    public void eachCheckListsItsTypeWithOneRowPerPetition() throws Exception {
        openDecryptor("faac@example.com");
        Activity reader = openReader(R.id.read_faac_button);
        assertEquals(LeerFAACActivity.class, reader.getClass());
        sendPetition(reader, R.id.leerfaac_sendrequest_button, "Portal");
        ((EditText) reader.findViewById(R.id.leerfaac_button3_trama)).setText("");
        ((EditText) reader.findViewById(R.id.leerfaac_button4_trama)).setText("");
        sendPetition(reader, R.id.leerfaac_sendrequest_button, "Trastero");
        assertEquals("FAAC", server.petitions("faac@example.com").get(1).getAsJsonObject().get("type").getAsString());

        ListView list = check(reader, R.id.check_faac_button, "Peticiones: 2. Con error: 2. Pendientes: 0.");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Portal", row(list, 0, R.id.decrypted_frame_name));
        assertEquals("4 botones", row(list, 0, R.id.decrypted_frame_num_buttons));
        assertEquals("Trastero", row(list, 1, R.id.decrypted_frame_name));
        assertEquals("2 botones", row(list, 1, R.id.decrypted_frame_num_buttons));

        AppHost.back();
        list = check(reader, R.id.check_sminn_button, "Peticiones: 0. Con error: 0. Pendientes: 0.");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Logs in with the device about and opens the decryptor from the drawer. */
    private void openDecryptor(String email) throws Exception {
        AppHost.prepareBluetooth();
        device = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:07", new byte[]{1, 2, 3, 4}, 80, 5);
        for (int b = 1; b <= 4; b++) {
            device.setButtonFrame(b, sminnFrame(b));
        }
        main = AppHost.login(email, "secret1");
        main.findViewById(R.id.menu_desencriptador_container).performClick();
        AppHost.follow();
    }

    /** Presses a read button and taps the device; returns the reader once it has read the four buttons. */
    private Activity openReader(int readButton) throws Exception {
        main.findViewById(readButton).performClick();
        AppHost.follow();
        device.advertise();
        ((ListView) main.findViewById(R.id.listview_mandos)).performItemClick(null, 0, 0);
        return AppHost.follow();
    }

    /** Presses send, names the petition and waits for the server's answer. */
    private void sendPetition(Activity reader, int sendButton, String name) throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        reader.findViewById(sendButton).performClick();
        AppHost.follow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_decrypt_frames_petition_edittext)).setText(name);
        dialog.findViewById(R.id.dialog_decrypt_frames_petition_accept).performClick();
        AppHost.waitFor(() -> ShadowDialog.getShownDialogs().size() > before + 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.follow();
    }

    /**
     * Leaves the reader, opens the decryptor from the drawer again and presses check; returns the
     * list it opens once the counts, said first, are accepted.
     */
    private ListView check(Activity reader, int checkButton, String counts) throws Exception {
        if (!reader.isDestroyed()) {
            AppHost.back();
        }
        main.findViewById(R.id.menu_desencriptador_container).performClick();
        AppHost.follow();
        Dialog previous = ShadowDialog.getLatestDialog();
        main.findViewById(checkButton).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(counts, message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity top = AppHost.follow();
        assertTrue(top instanceof SeleccionarDecryptedFrameActivity);
        return top.findViewById(R.id.listview_frames);
    }

    private static String row(ListView list, int position, int field) {
        ListAdapter adapter = list.getAdapter();
        assertTrue(adapter.getItem(position) instanceof DecryptedFrame);
        return ((TextView) adapter.getView(position, null, list).findViewById(field)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
