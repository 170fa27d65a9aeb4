/*
 * Robolectric tests of app start-up: with no stored user, the activity on top is the login screen
 * of the app's own Application class; after a login, recreating the main screen leaves it holding
 * one fragment, the main one.
 */
package es.norvenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import es.norvenor.app.activities.LoginActivity;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.fragments.MainFragment;
import es.norvenor.app.model.JMAApplication;
import es.norvenor.app.stubs.JmaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoStoredUserTheLoginScreenOpensOverTheMainScreen() throws Exception {
        // The server stub starts before the app host starts the app; the activity returned is the
        // one on top.
        JmaServer.start();
        Activity top = AppHost.start();
        assertEquals(JMAApplication.class, top.getApplication().getClass());
        assertEquals(LoginActivity.class, top.getClass());
        assertNotNull(top.findViewById(R.id.login_button));
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragment() throws Exception {
        AppHost.login("start@example.com", "secret1");
        MainActivity main = (MainActivity) AppHost.recreate();
        // This counts every fragment in the support manager, so a recreation that added a second
        // main fragment over the restored one would give two.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.getTopFragment() instanceof MainFragment);
    }
}
