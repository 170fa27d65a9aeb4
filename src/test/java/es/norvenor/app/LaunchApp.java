/*
 * Starts the app as the launcher would, with the server stub running and one fake M-BT
 * advertising. It then prints the application class, the top activity, the window size and the
 * tree of visible views. When the screenshot system property is set, it also draws the decor view
 * into a PNG; native graphics mode is what makes that drawing produce real pixels.
 */
package es.norvenor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import es.norvenor.app.stubs.FakeJmaDevice;
import es.norvenor.app.stubs.JmaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the launcher activity of the package under Robolectric, as the host
 * does, and prints what the screen shows. Run with {@code mvn -q test -Dtest=LaunchApp}
 * (add {@code -Dscreenshot=target/screen.png} for a picture).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        JmaServer.start();
        AppHost.prepareBluetooth();
        new FakeJmaDevice("M-BT", "C0:FF:EE:00:00:01", new byte[] {1, 2, 3, 4}, 80, 5).advertise();
        Activity top = AppHost.start();
        System.out.println("application: " + top.getApplication().getClass().getName());
        System.out.println("activity:    " + top.getComponentName().flattenToShortString());
        View root = top.getWindow().getDecorView();
        System.out.println("window:      " + root.getWidth() + "x" + root.getHeight() + " px");
        print(root, "");
        // The PNG is written only when -Dscreenshot is given with a non-empty path.
        String png = System.getProperty("screenshot");
        if (png != null && !png.isEmpty()) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot:  " + png);
        }
    }

    /**
     * print skips any view that is not VISIBLE together with its whole subtree, and indents each
     * level by two more spaces. A view is printed with its id's resource name and, for a TextView,
     * its non-empty text.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up, since a resource entry name exists only for ids defined
        // as resources.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" @").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // ids made at run time have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
