package es.norvenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import es.norvenor.app.fragments.ListaMandosFragment;
import es.norvenor.app.fragments.MainFragment;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.stubs.JmaServer;
import es.norvenor.app.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app the way Android does under Robolectric: the launch intent of the package, then the
 * activities that the running ones start and finish, on one back stack, with results handed back.
 */
public final class AppHost {

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }
    }

    private static final Deque<Entry> stack = new ArrayDeque<>();

    /** Intents for other apps (browser, permission dialog, settings), in the order they were sent. */
    public static final List<Intent> external = new ArrayList<>();

    private AppHost() {
    }

    /**
     * Starts the launcher activity on a freshly installed app (empty database, no static state left
     * by an earlier test) and follows the activities it starts; returns the top one.
     */
    public static Activity start() throws Exception {
        external.clear();
        Application app = RuntimeEnvironment.getApplication();
        File databases = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/databases");
        File[] old = databases.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        databases.mkdirs();
        setStatic(JMADatabase.class, "databaseInstance", null);
        setStatic(MainFragment.class, "instance", null);
        setStatic(ListaMandosFragment.class, "instance", null);
        setStatic(Utils.class, "progressDialog", null);
        setStatic(Utils.class, "isShowingDialog", false);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), true);
        return follow();
    }

    /** Idles the main looper, opens what was started and closes what finished; returns the top activity. */
    public static Activity follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
                external.add(next);
            } else if (next != null) {
                open(next, (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            } else if (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
                close();
            } else {
                return stack.isEmpty() ? null : stack.peek().controller.get();
            }
        }
    }

    /**
     * Starts the app and logs in through the login screen as a user that the server stand-in
     * holds (added there if new); returns the main screen once the login chain has opened it.
     */
    public static Activity login(String email, String password) throws Exception {
        JmaServer server = JmaServer.start();
        try {
            server.addUser(email, password, "ES");
        } catch (IllegalArgumentException alreadyThere) {
            // the same user logs in again
        }
        Activity login = start();
        ((EditText) login.findViewById(R.id.login_edittext_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_edittext_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow();
    }

    /**
     * The phone's side of Bluetooth work: the adapter on, coarse location granted (the app scans
     * only with it), Wi-Fi off (or the app first asks to turn it off), no Bluetooth state left by
     * an earlier test.
     */
    public static void prepareBluetooth() throws Exception {
        FakeJmaDevice.resetAppBluetoothState();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiState(WifiManager.WIFI_STATE_DISABLED);
    }

    /** Presses Back on the top activity and follows what it does. */
    public static Activity back() throws Exception {
        stack.peek().controller.get().onBackPressed();
        return follow();
    }

    /** The user switches to another app and back: the top activity stops, then restarts. */
    public static Activity leaveAndReturn() throws Exception {
        stack.peek().controller.pause().stop();
        follow();
        stack.peek().controller.restart().resume();
        return follow();
    }

    /** Android recreates the top activity (the screen rotates); returns the new one. */
    public static Activity recreate() throws Exception {
        stack.peek().controller.recreate();
        return follow();
    }

    /** Runs the main looper until the condition holds, for work that comes back from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent, boolean clearTask) throws ClassNotFoundException {
        // A cleared task is closed before the new activity is created: MainActivity shows one
        // MainFragment instance for the whole app, which the old screen must give up first.
        if (clearTask) {
            closeAll();
        }
        Entry below = stack.peek();
        if (below != null) {
            below.controller.pause();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent));
        if (below != null) {
            below.controller.stop();
        }
    }

    /** Closes the whole back stack: only the top activity is resumed; the ones below are stopped already. */
    private static void closeAll() {
        if (!stack.isEmpty() && stack.peek().controller.get().getApplication() != RuntimeEnvironment.getApplication()) {
            // screens of an earlier test, whose app is gone: pausing one would start that app's
            // background timer, which no later resume cancels
            stack.clear();
        }
        if (!stack.isEmpty()) {
            stack.pop().controller.pause().stop().destroy();
        }
        while (!stack.isEmpty()) {
            stack.pop().controller.destroy();
        }
    }

    private static void close() {
        Entry finished = stack.pop();
        Activity done = finished.controller.get();
        finished.controller.pause();
        Entry below = stack.peek();
        if (below != null) {
            below.controller.restart();
            try {
                shadowOf(below.controller.get()).receiveResult(finished.intent,
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result goes back
            }
            below.controller.resume();
        }
        finished.controller.stop().destroy();
    }
}
