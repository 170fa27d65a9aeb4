package es.norvenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import es.norvenor.app.activities.CopyActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddCopyRequest;
import es.norvenor.app.api.responses.APIGetCopiesResponse;
import es.norvenor.app.activities.GenerarActivity;
import es.norvenor.app.activities.VerificarCopiaActivity;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.model.User;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.utils.BTCopyDeviceUtils;
import es.norvenor.app.utils.BTGenerateDeviceUtils;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTReadDeviceUtils;
import es.norvenor.app.utils.Utils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Copy a remote, generate a remote and search the saved remotes, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es") // its texts are compared in Spanish
public class CopyGenerateTest {

    /** ERREKA in the copy format: serial 12345, fixed id 0CAB, counter 10000, seed 44332211, 434.3 MHz AM. */
    static final String ERREKA_COPIA = "033930AB0C10270000112233440CFF28FF";

    @Test
    public void aCopiedRemoteIsStoredOnTheChosenButtonVerifiedAndHandedOnToGenerate() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice mbt = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:05", new byte[]{1, 2, 3, 4}, 80, 5);
        mbt.setCopiedRemote(ERREKA_COPIA);
        Activity main = AppHost.login("copia@example.com", "secreto");

        main.findViewById(R.id.menu_copiar_button).performClick();
        AppHost.follow();
        Activity copy = pick(main, mbt);
        assertEquals(CopyActivity.class, copy.getClass());
        copy.findViewById(R.id.copy_button2).performClick();
        AppHost.follow();
        copy.findViewById(R.id.copiar_mando_iniciarcopia_button).performClick();
        AppHost.follow();

        assertTrue(text(copy, R.id.copiarmando_log_textview).contains("Fabricante: ERREKA"));
        assertEquals(View.VISIBLE, copy.findViewById(R.id.copiar_mando_copiacorrecta_container).getVisibility());
        InfoMando stored = BTReadDeviceUtils.parseInfoMando(copy, mbt.getButtonFrame(2));
        assertEquals("ERREKA", stored.getFabricante());
        assertEquals("12345", stored.getNumeroDeSerie());
        assertEquals("10000", stored.getContador());
        assertEquals("44332211", stored.getSemilla());

        copy.findViewById(R.id.copiar_mando_verinstrucciones_button).performClick();
        AppHost.follow();
        assertTrue(AppHost.external.get(AppHost.external.size() - 1).getDataString().endsWith("/alta_ERREKA.pdf"));

        copy.findViewById(R.id.copiar_mando_verificarcopia_button).performClick();
        Activity verify = AppHost.follow();
        assertEquals(VerificarCopiaActivity.class, verify.getClass());
        assertEquals(verify.getString(R.string.verificar_copiacorrecta), text(verify, R.id.verificarmando_textview_resultado));
        assertEquals(copy, AppHost.back());

        copy.findViewById(R.id.toolbar_generatefromcopy_imageview).performClick();
        Activity generar = pick(AppHost.follow(), mbt);
        assertEquals(GenerarActivity.class, generar.getClass());
        assertEquals("ERREKA", ((Spinner) generar.findViewById(R.id.generate_spinner_fabricante_spinner)).getSelectedItem());
        assertEquals("12345", text(generar, R.id.generate_num_serie_edittext));
        assertEquals("44332211", text(generar, R.id.generate_semilla_edittext));
    }

    /** A manual copy takes the typed counter and serial (a NICE FLOR is unlocked first); the scanner stores nothing. */
    @Test
    public void aManualCopyStoresTheTypedValuesAndTheScannerStoresNothing() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice mbt = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:09", new byte[]{1, 2, 3, 4}, 80, 5);
        mbt.setCopiedRemote("04ABCD04D227100003FF28FF");
        Activity main = AppHost.login("manual@example.com", "secreto");
        main.findViewById(R.id.menu_copiar_button).performClick();
        AppHost.follow();
        Activity copy = pick(main, mbt);

        copy.findViewById(R.id.copiar_mando_copiamanual_button).performClick();
        AppHost.follow();
        copy.findViewById(R.id.copiar_mando_iniciarcopia_button).performClick();
        AppHost.follow();
        answer(R.id.dialog_copiamanual_contador_edittext, "20000", R.id.dialog_copiamanual_contador_accept);
        answer(R.id.dialog_copiamanual_numerodeserie_edittext, "5", R.id.dialog_copiamanual_numerodeserie_accept);
        InfoMando stored = BTReadDeviceUtils.parseInfoMando(copy, mbt.getButtonFrame(1));
        assertEquals("NICE FLOR", stored.getFabricante());
        assertEquals("20000", stored.getContador());
        assertEquals("1239", stored.getNumeroDeSerie());
        assertEquals("ABCD", stored.getNumeroDeSerieFix());
        assertEquals("20", mbt.received().get(mbt.received().size() - 2));

        int sent = mbt.received().size();
        copy.findViewById(R.id.copiar_mando_copiascanner_button).performClick();
        AppHost.follow();
        copy.findViewById(R.id.copiar_mando_iniciarcopia_button).performClick();
        AppHost.follow();
        assertEquals(sent + 1, mbt.received().size());
        assertTrue(text(copy, R.id.copiarmando_log_textview).contains("Fabricante: NICE FLOR"));
    }

    @Test
    public void aRemoteGeneratedFromTheFormReadsBackAsTheSameRemote() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice mbt = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:06", new byte[]{1, 2, 3, 4}, 80, 5);
        Activity main = AppHost.login("genera@example.com", "secreto");

        main.findViewById(R.id.menu_generar_button).performClick();
        AppHost.follow();
        Activity generar = pick(main, mbt);
        Spinner fabricante = generar.findViewById(R.id.generate_spinner_fabricante_spinner);
        fabricante.setSelection(BTGenerateDeviceUtils.getFabricantes(generar).indexOf("ERREKA"));
        AppHost.follow();
        answer(R.id.dialoginstalador_edittext, "990123", R.id.dialoginstalador_accept);
        answer(R.id.dialoginstalacion_edittext, "1234", R.id.dialoginstalacion_accept);
        String semilla = text(generar, R.id.generate_semilla_edittext);
        assertEquals("990123", BTCopyDeviceUtils.getInstaladorErrekaFromSemilla(semilla));
        ((EditText) generar.findViewById(R.id.generate_num_serie_fix_edittext)).setText("0CAB");
        ((EditText) generar.findViewById(R.id.generate_num_serie_edittext)).setText("12345");
        ((EditText) generar.findViewById(R.id.generate_contador_edittext)).setText("10000");
        ((EditText) generar.findViewById(R.id.generate_frecuencia_edittext)).setText("434.3");
        generar.findViewById(R.id.generate_channel2).performClick();
        AppHost.follow();
        generar.findViewById(R.id.generate_button3).performClick();
        AppHost.follow();
        generar.findViewById(R.id.generate_submit_button).performClick();
        AppHost.follow();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(generar.getString(R.string.generar_mandogenerado), ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        done.dismiss();
        main = AppHost.back();
        main.findViewById(R.id.menu_leermando_button).performClick();
        AppHost.follow();
        Activity leer = pick(main, mbt);
        leer.findViewById(R.id.read_button3).performClick();
        AppHost.follow();
        assertEquals("ERREKA", text(leer, R.id.read_edittext_fabricante));
        assertEquals("0CAB  12345", text(leer, R.id.read_edittext_numserie));
        assertEquals("10000", text(leer, R.id.read_edittext_contador));
        assertEquals(semilla, text(leer, R.id.read_edittext_semilla));
        assertEquals("2", text(leer, R.id.read_edittext_canal));
        assertEquals("434.3 MHz  AM", text(leer, R.id.read_edittext_frecuencia));
    }

    @Test
    public void aSavedRemoteFoundInTheSearchIsGeneratedOrDeleted() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice mbt = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:07", new byte[]{1, 2, 3, 4}, 80, 5);
        Activity main = AppHost.login("busca@example.com", "secreto");
        User user = JMAPreferences.getUser(main);
        JmaApiService api = APIUtils.getRetrofitClient().create(JmaApiService.class);
        for (String name : new String[]{"Portal 7", "Garaje 3"}) {
            api.addCopy(user.getEmail(), user.getToken(), new AddCopyRequest(name, "Ana", "Calle Mayor", "434.3", 1700000000L, 3,
                    "033930AB0C10270000000000000000007B000000FF28FF000040", null)).execute();
        }
        api.addCopy(user.getEmail(), user.getToken(), new AddCopyRequest("Puerta fija", "Ana", "Calle Mayor", "434.3", 1700000000L, 2,
                "02000000000000000000000000000000000000000000000000", "F0F00F0FAAAA5555FF00FF28001E00FF")).execute();
        // Logging in again fetches them
        Utils.logout(main);
        main = AppHost.login("busca@example.com", "secreto");

        main.findViewById(R.id.menu_buscarmando_button).performClick();
        AppHost.follow();
        // the type filter tells the fixed code from the rolling codes
        Spinner tipo = main.findViewById(R.id.buscar_spinnertipo);
        tipo.setSelection(2);
        main.findViewById(R.id.buscar_buscarbutton).performClick();
        AppHost.follow();
        ListView list = main.findViewById(R.id.buscar_listview);
        assertEquals(1, list.getAdapter().getCount());
        tipo.setSelection(1);
        main.findViewById(R.id.buscar_buscarbutton).performClick();
        AppHost.follow();
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, "Garaje 3"), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
        user = JMAPreferences.getUser(main);
        List<APIGetCopiesResponse.Content> left = api.getCopies(user.getEmail(), user.getToken()).execute().body().getContent();
        assertEquals(2, left.size());
        assertTrue(left.stream().noneMatch(copy -> copy.getName().equals("Garaje 3")));

        list.performItemClick(null, position(list, "Portal 7"), 0);
        AppHost.follow();
        Activity generar = pick(main, mbt);
        assertEquals(GenerarActivity.class, generar.getClass());
        assertEquals("JCM 1ªGEN", ((Spinner) generar.findViewById(R.id.generate_spinner_fabricante_spinner)).getSelectedItem());
        assertEquals("JCM TECH", ((Spinner) generar.findViewById(R.id.generate_tipo_fabricante_spinner)).getSelectedItem());
        assertEquals("12345", text(generar, R.id.generate_num_serie_edittext));
        assertFalse(generar.findViewById(R.id.generate_channel3).isEnabled()); // its channel 3 is the chosen one

        // The search icon fills the form again from a saved copy
        ((EditText) generar.findViewById(R.id.generate_num_serie_edittext)).setText("");
        generar.findViewById(R.id.toolbar_search_icon).performClick();
        Activity seleccionar = AppHost.follow();
        ((ListView) seleccionar.findViewById(R.id.seleccionar_copia_guardada_listview)).performItemClick(null, 0, 0);
        assertEquals(generar, AppHost.follow());
        assertEquals("12345", text(generar, R.id.generate_num_serie_edittext));
    }

    /** A remote for a memory position goes back with its counter; an empty field sends nothing. */
    @Test
    public void fromAMemoryTheGeneratedCounterGoesBackAndAnEmptyFieldSendsNothing() throws Exception {
        AppHost.prepareBluetooth();
        FakeJmaDevice mbt = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:08", new byte[]{1, 2, 3, 4}, 80, 5);
        Activity main = AppHost.login("memoria@example.com", "secreto");
        InfoMando posicion = BTReadDeviceUtils.parseInfoMando(main, "033930AB0C10270000000000000000007B000000FF28FF000020");

        ActivityLauncher.launchMainActivity(main, posicion, true);
        Activity fromMemory = AppHost.follow();
        Activity generar = pick(fromMemory, mbt);
        EditText contador = generar.findViewById(R.id.generate_contador_edittext);
        assertEquals("10000", contador.getText().toString());
        contador.setText("");
        generar.findViewById(R.id.generate_submit_button).performClick();
        AppHost.follow();
        assertEquals(generar.getString(R.string.datosincorrectos_generar),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(mbt.received().isEmpty());

        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        contador.setText("10500");
        generar.findViewById(R.id.generate_submit_button).performClick();
        assertEquals(main, AppHost.follow());
        assertEquals(Activity.RESULT_OK, shadowOf(fromMemory).getResultCode());
        assertEquals(10500, shadowOf(fromMemory).getResultIntent().getIntExtra("extras.countervalue", 0));
        assertEquals("10500", BTReadDeviceUtils.parseInfoMando(main, mbt.getButtonFrame(1)).getContador());
    }

    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((JMAReadedButton) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Types a value in the dialog on top and accepts it. */
    static void answer(int edittext, String value, int accept) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(edittext)).setText(value);
        dialog.findViewById(accept).performClick();
        AppHost.follow();
    }

    /** Picks the device in the Bluetooth search the drawer opened; returns the screen it opens. */
    static Activity pick(Activity main, FakeJmaDevice device) throws Exception {
        device.advertise();
        // A scan cycle (5 s, then 1 s off) lists it, and the list refreshes every 100 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = main.findViewById(R.id.listview_mandos);
        list.performItemClick(null, 0, 0);
        return AppHost.follow();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
