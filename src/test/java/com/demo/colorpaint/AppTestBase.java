package com.demo.colorpaint;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.db.AppDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.ContentServer;

/**
 * Runs the app under Robolectric against the content stand-in, reached as http://files.example
 * through the JVM's http proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static ContentServer server;

    @Before
    public void setUpApp() throws Exception {
        if (server == null) {
            server = ContentServer.fromProject();
            server.start();
        }
        server.useAsProxy();
        // Each test has a new application and files folder; the database singleton must follow.
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((AppDatabase) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while background requests go on. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets pending background work finish and posts run, where nothing is awaited. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses a button of the consent dialog. */
    static void answerConsent(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** TabActivity on a first run, consent agreed, the home rows loaded. */
    static TabActivity launchHome() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        answerConsent(DialogInterface.BUTTON_POSITIVE);
        RecyclerView home = activity.findViewById(R.id.homeRecyclerView);
        waitFor(() -> home.getAdapter() != null && home.getChildCount() >= 3);
        return activity;
    }

    static void clickButton(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the activity started the painter, among everything it started. */
    static boolean startedPainter(android.app.Activity activity) {
        boolean painter = false;
        for (android.content.Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            painter |= intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(ColorPaintActivity.class.getName());
        }
        return painter;
    }

    /** How many files under the folder this process holds open, read from /proc/self/fd. */
    static int openFiles(String folder) {
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(fd.toPath()).toString().startsWith(folder) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return count;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
