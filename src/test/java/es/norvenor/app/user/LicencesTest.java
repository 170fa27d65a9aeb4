package es.norvenor.app.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import es.norvenor.app.AppHost;
import es.norvenor.app.R;
import es.norvenor.app.activities.AumentarLicenciasActivity;
import es.norvenor.app.activities.base.DrawerActivity;
import es.norvenor.app.fragments.AumentarLicenciasFragment;
import es.norvenor.app.stubs.FakeJmaDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Licence codes. The licence check stays in force: the server stand-in refuses every
 * check and update, so the job from the screen ends at the check; behind it, the test goes on the
 * way the check's success goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class LicencesTest {

    private static final String CODE = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";

    private FakeJmaDevice remote;
    private Activity main;

    /** The user administers a remote next to the phone, whose licence code they bought. */
    @Before
    public void logIn() throws Exception {
        AppHost.prepareBluetooth();
        remote = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:24", new byte[]{1, 2, 3, 4}, 80, 5);
        remote.setLicenseCode(CODE, 4);
        remote.advertise();
        new UserBuild.Phone("licences@example.com", "secret1").administers(remote, "Garaje");
        main = AppHost.login("licences@example.com", "secret1");
    }

    private void enterCode(String code) throws Exception {
        UserBuild.tap(main, R.id.menu_aumentarlicencias_container);
        ((EditText) main.findViewById(R.id.aumentarlicencias_edittext)).setText(code);
        main.findViewById(R.id.aumentarlicencias_button).performClick();
    }

    @Test
    public void aLicenceCodeIsCheckedWithTheServerWhichRefusesIt() throws Exception {
        enterCode(CODE);
        AppHost.waitFor(() -> main.getString(R.string.apierror_4001).equals(UserBuild.dialogMessage()));
        assertEquals(AumentarLicenciasFragment.class, topFragment());
    }

    @Test
    public void aCodeThatIsNotHexPairsIsRefusedOnThePhone() throws Exception {
        enterCode("0a1b2");
        AppHost.follow();
        assertEquals(main.getString(R.string.activarlicencias_codigo_incorrecto), UserBuild.dialogMessage());
    }

    @Test
    public void behindTheCheckTheRemoteTakesTheCodeAndTheServerRefusesTheUpdate() throws Exception {
        Activity licences = searchAndPick(CODE);
        AppHost.waitFor(() -> main.getString(R.string.apierror_4001).equals(UserBuild.dialogMessage()));
        assertEquals(AumentarLicenciasActivity.class, licences.getClass());
        assertEquals(8 + 4, remote.getMaxAssociations());
    }

    @Test
    public void aCodeTheRemoteRefusesIsNotReportedToTheServer() throws Exception {
        searchAndPick("00112233");
        AppHost.waitFor(() -> main.getString(R.string.activarlicencias_rechazado).equals(UserBuild.dialogMessage()));
        assertEquals(8, remote.getMaxAssociations());
    }

    /** What the check's success does: the device search for the code, where the remote is picked. */
    private Activity searchAndPick(String code) throws Exception {
        ((DrawerActivity) main).buscarMandoParaAumentarLicencias(code);
        AppHost.follow();
        return UserBuild.pickInSearch(main, remote);
    }

    private Class<?> topFragment() {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }
}
