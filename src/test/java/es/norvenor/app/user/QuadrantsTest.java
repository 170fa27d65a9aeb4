/*
 * Robolectric tests that tapping a main-screen quadrant presses the remote button mapped to it.
 * The @Before step creates a fake remote, registers it with button 3 on quadrant 2, logs in and
 * idles through a scan cycle. The tests then tap quadrants and read which buttons the remote
 * received and whether the main fragment's click sound is playing.
 */
package es.norvenor.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.norvenor.app.AppHost;
import es.norvenor.app.R;
import es.norvenor.app.api.requests.SendUserButtonConfigurationRequest;
import es.norvenor.app.fragments.MainFragment;
import es.norvenor.app.stubs.FakeJmaDevice;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's quadrants press the mapped buttons of the user's remotes. */
@RunWith(RobolectricTestRunner.class)
public class QuadrantsTest {

    /**
     * Records the buttons pressed on it, which the tests read after tapping.
     */
    private FakeJmaDevice remote;
    /**
     * Lets a test change the mapping on the server as another phone would.
     */
    private UserBuild.Phone phone;
    private Activity main;

    /** The user's remote, with button 3 mapped to quadrant 2, lies next to the phone at login. */
    @Before
    public void logIn() throws Exception {
        // the phone plays the click sound (Robolectric's player needs to be told it can)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AppHost.prepareBluetooth();
        remote = new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:20", new byte[]{1, 2, 3, 4}, 20, 5);
        remote.advertise();
        // maps(remote, 2, 3) puts button 3 on quadrant 2, which is how the label check reads it.
        phone = new UserBuild.Phone("quadrants@example.com", "secret1").administers(remote, "Garaje").maps(remote, 2, 3);
        main = AppHost.login("quadrants@example.com", "secret1");
        UserBuild.idleFor(7000); // a scan cycle: the saved remote is connected
    }

    @Test
    public void aQuadrantPressesItsMappedButtonOnTheAutoConnectedRemoteWithAClick() throws Exception {
        // The label shows the remote's name and the mapped button number.
        assertEquals("Garaje (3)", ((TextView) main.findViewById(R.id.main_cuadrante2_textview_nombre)).getText().toString());
        ImageView quadrant = main.findViewById(R.id.main_cuadrante2_imageview);
        // The on image for quadrant 2 and a visible battery icon show the state after
        // auto-connection.
        assertEquals(R.drawable.cuadrante_2on, shadowOf(quadrant.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_cuadrante2_batteryimageview).getVisibility());

        UserBuild.tap(main, R.id.main_cuadrante2_container);

        // The remote received exactly one press, of button 3.
        assertEquals(Arrays.asList(3), remote.pressedButtons());
        // The click sound is read from the fragment's private player field.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(MainFragment.getInstance(), "mediaPlayer")).isPlaying());
    }

    /** Quadrant 1 from the start; quadrant 2 once its mapping is cleared on another phone and refreshed. */
    @Test
    public void anUnmappedQuadrantPressesNothing() throws Exception {
        // Quadrant 1 has no mapping from the start.
        assertEquals(main.getString(R.string.sin_asociar), ((TextView) main.findViewById(R.id.main_cuadrante1_textview_nombre)).getText().toString());

        // This tap must press nothing; the check comes at the end.
        UserBuild.tap(main, R.id.main_cuadrante1_container);

        // Clears quadrant 2 directly on the server with an empty MAC, quadrant 2 and button 0.
        phone.api.sendUserButtonConfiguration(phone.user.getEmail(), phone.user.getToken(),
                new SendUserButtonConfigurationRequest("", 2, 0)).execute();
        main.findViewById(R.id.toolbar_refresh_buttons_imageview).performClick();
        TextView second = main.findViewById(R.id.main_cuadrante2_textview_nombre);
        // The refresh is asynchronous, so the test waits for the label to change.
        AppHost.waitFor(() -> second.getText().toString().equals(main.getString(R.string.sin_asociar)));
        // With no remote mapped, the battery icon is gone.
        assertEquals(View.GONE, main.findViewById(R.id.main_cuadrante2_batteryimageview).getVisibility());
        UserBuild.tap(main, R.id.main_cuadrante2_container);

        // Neither tap reached the remote, so its press list is empty and no click sound plays.
        assertEquals(Collections.emptyList(), remote.pressedButtons());
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(MainFragment.getInstance(), "mediaPlayer")).isPlaying());
    }
}
