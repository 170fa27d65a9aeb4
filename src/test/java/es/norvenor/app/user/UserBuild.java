package es.norvenor.app.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import es.norvenor.app.AppHost;
import es.norvenor.app.R;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddAdminRequest;
import es.norvenor.app.api.requests.LoginRequest;
import es.norvenor.app.api.requests.SendUserButtonConfigurationRequest;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.api.responses.APIGetUserButtonConfigurationResponse;
import es.norvenor.app.api.responses.APILoginResponse;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.stubs.JmaServer;

import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * The user build's side of the stand-ins: what a user already holds on the server, put there (and
 * read back) through the server's own API as another phone of the same user would; and the steps
 * of the device search.
 */
final class UserBuild {

    private UserBuild() {
    }

    /** The server's form of a device address: lower case, no colons. */
    static String mac(FakeJmaDevice device) {
        return device.getDevice().getAddress().toLowerCase(Locale.ROOT).replace(":", "");
    }

    /** Another phone of the user: logged in to the server stand-in (the user is added if new). */
    static final class Phone {
        final JmaApiService api;
        final APILoginResponse.Content user;

        Phone(String email, String password) throws Exception {
            try {
                JmaServer.start().addUser(email, password, "ES");
            } catch (IllegalArgumentException alreadyThere) {
                // the same user again
            }
            api = APIUtils.getRetrofitClient().create(JmaApiService.class);
            user = api.login(new LoginRequest(email, password, "android", null)).execute().body().getContent();
        }

        /** The user administers the remote under this name, with the ID the device hands out. */
        Phone administers(FakeJmaDevice remote, String name) throws Exception {
            api.addAdmin(user.getEmail(), user.getToken(), new AddAdminRequest(mac(remote), remote.getId(), name)).execute();
            return this;
        }

        /** The remote's button is mapped to the main screen's quadrant. */
        Phone maps(FakeJmaDevice remote, int quadrant, int button) throws Exception {
            api.sendUserButtonConfiguration(user.getEmail(), user.getToken(),
                    new SendUserButtonConfigurationRequest(mac(remote), quadrant, button)).execute();
            return this;
        }

        List<APIGetRemotesResponse.Content> remotes() throws Exception {
            return api.getRemotes(user.getEmail(), user.getToken()).execute().body().getContent();
        }

        List<APIGetUserButtonConfigurationResponse.Button> buttons() throws Exception {
            return api.getUserButtonsConfiguration(user.getEmail(), user.getToken()).execute().body().getContent();
        }
    }


    /** No request of the app is under way (their answers may still wait on the main looper). */
    static boolean noCallsRunning() {
        return ((OkHttpClient) APIUtils.getRetrofitClient().callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Runs the main looper's clock on (scans, refreshes, delayed work). */
    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * In the device search on top: waits a scan cycle for the device to be listed, then taps it;
     * returns what the tap opened.
     */
    static Activity pickInSearch(Activity main, FakeJmaDevice device) throws Exception {
        idleFor(6100);
        ListView list = main.findViewById(R.id.listview_mandos);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((JMABTDevice) list.getAdapter().getItem(i)).getDevice().equals(device.getDevice())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return AppHost.follow();
            }
        }
        throw new AssertionError(device.getDevice() + " is not listed");
    }

    /** The message of the dialog on top (the app's dialogs are the support library's). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog on top; returns the top activity. */
    static Activity press(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return AppHost.follow();
    }

    /** Taps a view (a drawer entry, a button) of the activity; returns the top activity. */
    static Activity tap(Activity activity, int view) throws Exception {
        activity.findViewById(view).performClick();
        return AppHost.follow();
    }
}
