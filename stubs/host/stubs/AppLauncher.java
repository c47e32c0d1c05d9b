// The start command's launcher (mvn test-compile exec:exec@start): starts TabActivity under
// Robolectric, the app's host here, with the content-server stand-in running and the JVM's http
// proxy pointed at it, and saves what the screen shows under target/screens: the consent dialog,
// then, after agree is pressed, the home tab.
package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.R;
import com.demo.colorpaint.TabActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screens {
        @Test
        public void start() throws Exception {
            ContentServer server = ContentServer.fromProject();
            server.start();
            server.useAsProxy();
            try {
                Activity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
                Dialog dialog = ShadowDialog.getLatestDialog();
                save(activity, dialog, "target/screens/1-consent.png");
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                RecyclerView home = activity.findViewById(R.id.homeRecyclerView);
                for (int i = 0; i < 500 && (home.getAdapter() == null || home.getChildCount() < 3); i++) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                for (int i = 0; i < 50; i++) { // let the pictures arrive
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                save(activity, null, "target/screens/2-home.png");
                System.out.println("saved target/screens/1-consent.png and target/screens/2-home.png");
            } finally {
                server.stop();
            }
        }

        /** Draws the activity's window and, centred over it, the dialog's window. */
        static void save(Activity activity, Dialog dialog, String path) throws Exception {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                View dialogRoot = dialog.getWindow().getDecorView();
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
