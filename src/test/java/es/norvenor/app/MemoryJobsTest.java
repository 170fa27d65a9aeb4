/*
 * Covers reading a receiver memory and searching saved memories. In the first test a fake READER
 * holds a JCM dump from MemoryDumps, and the test reads it in LeerMemoriaActivity, saves it and
 * generates from one position. The other tests put decoded memories on the stub server through the
 * Retrofit API before logging in, then drive the search screen's type spinner, text fields and
 * date picker. serverMemories asks the server directly with the stored user's token, so assertions
 * see what the app actually uploaded.
 */
package es.norvenor.app;

import static es.norvenor.app.MemoryDumps.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.norvenor.app.activities.LeerMemoriaActivity;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddMemoryRequest;
import es.norvenor.app.api.requests.LoginRequest;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMAMemoryReader;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.stubs.JmaServer;
import es.norvenor.app.utils.Utils;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Reading a memory, searching memories, and the search filters. */
@RunWith(RobolectricTestRunner.class)
public class MemoryJobsTest {

    /**
     * One password serves both the API login that seeds memories and AppHost.login.
     */
    private static final String PASSWORD = "secret1";

    @Test
    public void readSaveAndGenerateFromAPositionReachTheServer() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice reader = new FakeJmaDevice("READER", "C4:00:00:00:00:01", new byte[4], 90, 5);
        // Index 63 falls in the second bank, since 63 / 63 = 1, so the dump fills both banks of 63
        // slots with the 0xB7 personalization.
        reader.setMemory(3, 0, MemoryDumps.jcm(0xB7, slot(5, 0x123456, 3), slot(63, 0xABCDEF, 0xFFFF)));
        Activity main = AppHost.login("reader" + System.nanoTime() + "@example.com", PASSWORD);
        click(main, R.id.menu_leer_button);
        click(main, R.id.menu_leermemoria_button);
        reader.advertise();
        AppHost.follow();
        ((ListView) main.findViewById(R.id.listview_mandos)).performItemClick(null, 0, 0);

        Activity leer = AppHost.follow();
        assertEquals(LeerMemoriaActivity.class, leer.getClass());
        // Opening the reader sends command "44" to it before the memory screen appears.
        assertTrue(reader.received().contains("44"));
        ListView positions = leer.findViewById(R.id.leermemoria_listview);
        // 126 rows, one per slot in two banks of 63.
        assertEquals(126, positions.getAdapter().getCount());
        assertTrue(((TextView) leer.findViewById(R.id.leermemoria_info_textview)).getText().toString().startsWith("JCM JCM TECH"));

        click(leer, R.id.leermemoria_save_button);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.dialogsavereadedmemory_usuario_edittext)).setText("Ana");
        ((EditText) save.findViewById(R.id.dialogsavereadedmemory_instalacion_edittext)).setText("Garaje");
        save.findViewById(R.id.dialogsavereadedmemory_accept).performClick();
        // Saving uploads in the background, so the test waits until the server holds exactly one
        // memory, named after the info text.
        AppHost.waitFor(() -> serverMemories().size() == 1);
        assertEquals(leer, AppHost.follow());
        assertEquals("JCM JCM TECH", serverMemories().get(0).getName());

        // Position 5 (serial 0x123456, counter 3) is the second in status order
        positions.performItemClick(null, 1, 1);
        // Tapping a position opens MainActivity in generate mode with the decoded remote as a
        // Parcelable extra.
        Activity generate = AppHost.follow();
        assertEquals(MainActivity.class, generate.getClass());
        assertTrue(generate.getIntent().getBooleanExtra("extras.comesfrommemory", false));
        InfoMando mando = generate.getIntent().getParcelableExtra("extras.memoryposition");
        assertEquals("JCM 1ªGEN", mando.getFabricante());
        // Serial 0x123456 arrives split: "0012" as the fix and 0x3456 (13398) as the serial, in
        // decimal.
        assertEquals("0012", mando.getNumeroDeSerieFix());
        assertEquals(String.valueOf(0x3456), mando.getNumeroDeSerie());
        assertEquals("3", mando.getContador());

        // Returning RESULT_OK with counter 25 makes LeerMemoriaActivity update position 5 on the
        // server, setting its counter to 25 and its status to STATUS_IMPROBABLE.
        generate.setResult(Activity.RESULT_OK, new Intent().putExtra("extras.countervalue", 25));
        generate.finish();
        assertEquals(leer, AppHost.follow());
        AppHost.waitFor(() -> position(serverMemories().get(0), 5).getCounter() == 25);
        assertEquals(JMAMemoryReader.JMAMemoryReaderPosition.STATUS_IMPROBABLE, position(serverMemories().get(0), 5).getStatus());
    }

    @Test
    public void aSavedMemoryIsFoundShownAndDeleted() throws Exception {
        // Type index 3 in the spinner is Erreka, the index the names array in the next test gives
        // it.
        Activity main = loginWith(memory(Utils.decodeErrekaMemory(MemoryDumps.erreka("12abc35c", slot(7, 0x0A0B0C, 0))), "Erreka", "Ana", "Garaje", 2024, 3, 5));
        ListView found = search(main, 3, "", "");
        assertEquals(1, found.getAdapter().getCount());

        found.performItemClick(null, 0, 0);
        Activity shown = AppHost.follow();
        assertEquals(LeerMemoriaActivity.class, shown.getClass());
        assertEquals("Erreka", ((TextView) shown.findViewById(R.id.toolbar_title_textview)).getText().toString());
        // Erreka memories show 250 positions, matching the 250 slots of the dump.
        assertEquals(250, ((ListView) shown.findViewById(R.id.leermemoria_listview)).getAdapter().getCount());

        assertEquals(main, AppHost.back());
        // A long click asks for confirmation, and the positive button deletes the memory. The wait
        // covers both the server and the list because they update separately.
        found.getOnItemLongClickListener().onItemLongClick(found, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> serverMemories().isEmpty() && found.getAdapter().getCount() == 0);
    }

    @Test
    public void eachTypeLabelAndTextFilterFindsItsMemories() throws Exception {
        Activity main = loginWith(
                memory(Utils.decodeJCMMemory(MemoryDumps.jcm(0xB7, slot(1, 1, 1))), "JCM JCM TECH", "Ana", "Garaje", 2024, 0, 20),
                memory(Utils.decodeMutanCodeMemory(MemoryDumps.mutancode(0xCAB, slot(1, 1, 1))), "Mutancode", "Luis", "Garaje", 2024, 0, 20),
                memory(Utils.decodeErrekaMemory(MemoryDumps.erreka("12abc35c", slot(1, 1, 1))), "Erreka", "Ana", "Portal", 2024, 0, 20),
                memory(Utils.decodeNiceMemory(MemoryDumps.nice(0x1234, slot(1, 1, 1))), "Nice flor", "Eva", "Portal", 2024, 0, 20));
        // Each index matches the spinner position of a type label; index 0 stands for all types,
        // so it has no name here.
        String[] names = {null, "JCM JCM TECH", "Mutancode", "Erreka", "Nice flor"};
        for (int type = 1; type < names.length; type++) {
            ListView found = search(main, type, "", "");
            assertEquals(1, found.getAdapter().getCount());
            assertEquals(names[type], ((JMAMemoryReader) found.getAdapter().getItem(0)).getName());
        }
        assertEquals(4, search(main, 0, "", "").getAdapter().getCount());
        // The client text "ana" finds both memories whose client is "Ana", so the match ignores
        // case; adding "portal" narrows the result to one.
        assertEquals(2, search(main, 0, "ana", "").getAdapter().getCount());
        assertEquals(1, search(main, 0, "ana", "portal").getAdapter().getCount());
    }

    @Test
    public void aNovemberDateFindsNovemberMemoriesNotJanuaryOnes() throws Exception {
        Activity main = loginWith(
                memory(Utils.decodeErrekaMemory(MemoryDumps.erreka("12abc35c", slot(1, 1, 1))), "Erreka enero", "Ana", "Garaje", 2024, Calendar.JANUARY, 20),
                memory(Utils.decodeErrekaMemory(MemoryDumps.erreka("12abc35c", slot(1, 1, 1))), "Erreka noviembre", "Ana", "Garaje", 2024, Calendar.NOVEMBER, 20));
        ListView found = search(main, 0, "", "");
        EditText fecha = main.findViewById(R.id.buscar_memorias_fecha);
        // A touch on the date field opens the DatePickerDialog fragment tagged "Datepickerdialog".
        // The test then calls its listener directly instead of tapping the calendar.
        fecha.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.follow();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getOnDateSetListener().onDateSet(picker, 2024, Calendar.NOVEMBER, 20);
        click(main, R.id.buscar_memorias_buscarbutton);
        // Calendar months start at 0, so Calendar.NOVEMBER is shown as 11.
        assertEquals("20/11/2024", fecha.getText().toString());
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Erreka noviembre", ((JMAMemoryReader) found.getAdapter().getItem(0)).getName());
        // a type with the date: both filters apply
        assertEquals(1, search(main, 3, "", "").getAdapter().getCount());
        assertEquals(0, search(main, 4, "", "").getAdapter().getCount());
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppHost.follow();
    }

    /** Opens the memory search from the drawer (once) and searches by type label index and texts. */
    private static ListView search(Activity main, int type, String client, String installation) throws Exception {
        // The search screen is opened from the drawer only when its list is absent; later calls
        // reuse the open screen.
        if (main.findViewById(R.id.buscar_memorias_listview) == null) {
            click(main, R.id.menu_buscar_button);
            click(main, R.id.menu_buscarmemoria_button);
        }
        ((Spinner) main.findViewById(R.id.buscar_memorias_spinnertipo)).setSelection(type, false);
        ((EditText) main.findViewById(R.id.buscar_memorias_cliente)).setText(client);
        ((EditText) main.findViewById(R.id.buscar_memorias_instalacion)).setText(installation);
        click(main, R.id.buscar_memorias_buscarbutton);
        return main.findViewById(R.id.buscar_memorias_listview);
    }

    private static JMAMemoryReader memory(JMAMemoryReader memory, String name, String client,
                                          String installation, int year, int month, int day) {
        memory.setName(name);
        memory.setClient(client);
        memory.setInstallation(installation);
        Calendar date = Calendar.getInstance();
        // The date is set to noon local time on the given day and stored in seconds, not
        // milliseconds.
        date.set(year, month, day, 12, 0, 0);
        memory.setDate(date.getTimeInMillis() / 1000);
        return memory;
    }

    /** The user's memories are on the server before the user logs in, so the login fetches them. */
    private static Activity loginWith(JMAMemoryReader... memories) throws Exception {
        // The nanoTime suffix gives each call a new user, so the search sees only the memories
        // passed in.
        String email = "memories" + System.nanoTime() + "@example.com";
        JmaServer.start().addUser(email, PASSWORD, "ES");
        JmaApiService api = APIUtils.getRetrofitClient().create(JmaApiService.class);
        // The login token authorises the addMemory calls; their replies are not checked.
        String token = api.login(new LoginRequest(email, PASSWORD, "", null)).execute().body().getContent().getToken();
        for (JMAMemoryReader memory : memories) {
            api.addMemory(email, token, new AddMemoryRequest(memory)).execute();
        }
        return AppHost.login(email, PASSWORD);
    }

    /**
     * An IOException is rethrown as an AssertionError so that serverMemories can be used inside
     * waitFor predicates.
     */
    private static List<JMAMemoryReader> serverMemories() {
        User user = JMAPreferences.getUser(RuntimeEnvironment.getApplication());
        try {
            return APIUtils.getRetrofitClient().create(JmaApiService.class)
                    .getMemories(user.getEmail(), user.getToken()).execute().body().getContent();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * position fails the test when no position has the given index, instead of returning null.
     */
    private static JMAMemoryReader.JMAMemoryReaderPosition position(JMAMemoryReader memory, int position) {
        for (JMAMemoryReader.JMAMemoryReaderPosition p : memory.getPositions()) {
            if (p.getPosition() == position) return p;
        }
        throw new AssertionError("no position " + position);
    }
}
