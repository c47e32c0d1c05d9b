/*
 * Tests the mine tab and what a finished picture offers: listing stored pictures, the popup with
 * delete, redo, save, share and close, and FinishActivity's frame replay. storeFinished builds the
 * state a finished painting leaves: a stored bean with one region (through
 * OpenPictureTest.storeDrawing), three single-color thumbnail frames numbered 1 to 3, and a flag
 * in the finished_keys preferences. The frame colors differ, so reading one pixel tells which
 * frame an ImageView shows. openFinishedPopup assumes the mine tab holds exactly one picture.
 */
package com.demo.colorpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.MessageBean;
import com.demo.colorpaint.manager.ImageBeanManager;
import com.demo.colorpaint.manager.RegionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class FinishedTest extends AppTestBase {
    /**
     * Frame i+1 is filled with FRAME_COLORS[i], so index 2, blue, is thumb3, the latest frame.
     */
    static final int[] FRAME_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Writes an 8x8 PNG of one color as thumbN.png in the picture's thumbnail folder, the name the
     * share test expects for the latest frame. Try-with-resources closes the stream, so openFiles
     * checks are not affected by the test's own writes.
     */
    static void writeThumb(int imgId, int number, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(FileManager.createDir("thumbPictures" + imgId), "thumb" + number + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The flower, stored as the painter leaves it when finished: regions, frames, mark. */
    static ImageBean storeFinished() throws Exception {
        // Frames are numbered from 1, so the loop writes thumb1 red, thumb2 green and thumb3 blue.
        ImageBean bean = OpenPictureTest.storeDrawing(3100021, OpenPictureTest.FLOWER);
        for (int i = 0; i < FRAME_COLORS.length; i++) {
            writeThumb(bean.imgId, i + 1, FRAME_COLORS[i]);
        }
        // commit writes synchronously, so the flag is stored before any activity starts. Delete is
        // expected to reset the value to the default 0.
        app().getSharedPreferences("finished_keys", Context.MODE_PRIVATE).edit().putInt("finished_" + bean.imgId, 1).commit();
        return bean;
    }

    static RecyclerView openMine(TabActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.tab_menu_mine);
        // The mine list exists only after the mine fragment's view is created, so the wait polls
        // until the id resolves.
        waitFor(() -> activity.findViewById(R.id.mine_fragment_recyclerView) != null);
        return activity.findViewById(R.id.mine_fragment_recyclerView);
    }

    /** Taps the only picture of the mine tab, which is finished: the finished popup opens. */
    static Dialog openFinishedPopup(TabActivity activity) {
        // Tapping a finished picture shows a popup instead of opening the painter. The presence of
        // down_button identifies that popup.
        RecyclerView mine = openMine(activity);
        waitFor(() -> mine.getChildCount() == 1);
        mine.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.down_button));
        return popup;
    }

    static int pixel(ImageView view) {
        // Any pixel would do because each frame has one color. A drawable that is not a
        // BitmapDrawable fails with a ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void mineTabListsStoredPicturesAndShowsTheEmptyTextWithoutThem() throws Exception {
        TabActivity activity = launchHome();
        RecyclerView mine = openMine(activity);
        // With nothing stored, the adapter is empty and the empty text is visible.
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_textView).getVisibility());

        OpenPictureTest.storeDrawing(3100021, OpenPictureTest.FLOWER);
        // Storing a bean and a frame does not change the list by itself. The "reloadAlbum" event
        // below makes the fragment reload from storage.
        writeThumb(3100021, 1, Color.RED);
        MessageBean reload = new MessageBean();
        reload.setMessage("reloadAlbum");
        EventBus.getDefault().post(reload);
        waitFor(() -> mine.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_textView).getVisibility());
        // The row shows frame 1, red. openFiles then confirms that no descriptor under the
        // thumbnail folder stays open after decoding; it reads /proc/self/fd, so this check
        // depends on Linux.
        assertEquals(Color.RED, pixel(mine.getChildAt(0).findViewById(R.id.image_view)));
        assertEquals(0, openFiles(FileManager.createDir("thumbPictures3100021")));

        // The same list handed over again keeps its rows.
        List<ImageBean> beans = new ImageBeanManager().getImageBeans();
        // Passing the same list instance twice must leave one row, neither cleared nor duplicated.
        MineRecyclerAdapter adapter = (MineRecyclerAdapter) mine.getAdapter();
        adapter.setData(beans);
        adapter.setData(beans);
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void deleteRemovesEveryTraceAndTheRow() throws Exception {
        grantStorage();
        ImageBean bean = storeFinished();
        TabActivity activity = launchHome();
        Dialog popup = openFinishedPopup(activity);
        // The popup shows thumb3, which makes the highest-numbered frame the one displayed.
        assertEquals(FRAME_COLORS[2], pixel(popup.findViewById(R.id.imageView))); // the latest frame

        // Delete must close the popup and clear four stores: the finished flag, the finished
        // regions, the thumbnail folder and the database row. The mine list then empties and the
        // empty text shows again.
        clickButton(popup, R.id.delete_button);
        assertFalse(popup.isShowing());
        assertEquals(0, app().getSharedPreferences("finished_keys", Context.MODE_PRIVATE).getInt("finished_3100021", 0));
        assertNull(new RegionManager().getFinishedRegions(bean.path));
        assertFalse(new File(app().getFilesDir(), "thumbPictures3100021").exists());
        assertNull(new ImageBeanManager().queryImageBean("3100021"));
        RecyclerView mine = activity.findViewById(R.id.mine_fragment_recyclerView);
        waitFor(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_textView).getVisibility());
    }

    @Test
    public void redoClearsThePictureAndOpensItAfresh() throws Exception {
        grantStorage();
        ImageBean bean = storeFinished();
        TabActivity activity = launchHome();
        Dialog popup = openFinishedPopup(activity);
        // Redo clears the saved regions before the painter starts. The bean keeps its path, so the
        // painter reopens the same file with nothing filled.
        clickButton(popup, R.id.redo_button);
        assertFalse(popup.isShowing());
        // The painter is started after background work, so the test waits for the intent rather
        // than reading it at once.
        Intent intent = OpenPictureTest.awaitStarted(activity);
        assertEquals(ColorPaintActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(new RegionManager().getFinishedRegions(bean.path));
        ColorPaintActivity painter = Robolectric.buildActivity(ColorPaintActivity.class, intent).setup().get();
        assertTrue(painter.paintView.filledRegionIds.isEmpty());
        assertEquals(bean.path, new ImageBeanManager().queryImageBean("3100021").path);
    }

    @Test
    public void saveWritesTheLatestFrameAsJpegAndShareOpensTheReplay() throws Exception {
        grantStorage();
        storeFinished();
        TabActivity activity = launchHome();
        // Save writes one JPEG into the ColorPaint folder of external storage and shows the
        // success toast.
        clickButton(openFinishedPopup(activity), R.id.down_button);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "ColorPaint").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        // Without the frame that it names, save reports failure and writes nothing.
        for (File frame : new File(FileManager.createDir("thumbPictures3100021")).listFiles()) {
            // Removing every frame makes the next save fail. The failure toast shows and the
            // folder still holds only the first JPEG.
            frame.delete();
        }
        clickButton(openFinishedPopup(activity), R.id.down_button);
        assertEquals("保存失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "ColorPaint").listFiles().length);

        Dialog popup = openFinishedPopup(activity);
        // Share closes the popup and opens FinishActivity with the stored bean; each check reopens
        // the popup because every button dismisses it.
        clickButton(popup, R.id.share_button);
        assertFalse(popup.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Integer.valueOf(3100021), ((ImageBean) intent.getSerializableExtra("imageBean")).imgId);

        popup = openFinishedPopup(activity);
        clickButton(popup, R.id.close_button);
        assertFalse(popup.isShowing());
    }

    @Test
    public void replayShowsEachFrameThenPlayReplaysAndShareAndContinueWork() throws Exception {
        ImageBean bean = storeFinished();
        FinishActivity activity = Robolectric.buildActivity(FinishActivity.class,
                new Intent(app(), FinishActivity.class).putExtra("imageBean", bean)).setup().get();
        ImageView image = activity.findViewById(R.id.content_image_view);
        View play = activity.findViewById(R.id.play_button);
        // Play stays hidden while frames are replayed.
        assertEquals(View.GONE, play.getVisibility());
        // Frames are expected in order red, green, blue, each awaited by polling the top-left
        // pixel.
        for (int color : FRAME_COLORS) {
            waitFor(() -> image.getDrawable() != null && pixel(image) == color);
            assertEquals(View.GONE, play.getVisibility());
        }
        // After the last frame, play appears, the image stays on blue, and no frame file remains
        // open.
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(FRAME_COLORS[2], pixel(image));
        assertEquals(0, openFiles(FileManager.createDir("thumbPictures3100021")));

        // Play hides itself and restarts the replay from frame 1, red.
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        waitFor(() -> pixel(image) == FRAME_COLORS[0]);

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps a send intent in a chooser. Its stream is a content Uri from the app's file
        // provider and points at thumb3.png, the latest frame.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.demo.colorpaint.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("thumbPictures3100021/thumb3.png"));

        PaintTest.Messages messages = new PaintTest.Messages();
        // The listener is registered only around the click and unregistered in finally, so no
        // later test receives events through it. Continue posts "activity_finish" and finishes
        // this activity.
        EventBus.getDefault().register(messages);
        try {
            activity.findViewById(R.id.continue_button).performClick();
        } finally {
            EventBus.getDefault().unregister(messages);
        }
        assertTrue(activity.isFinishing());
        assertTrue(messages.received.contains("activity_finish"));
    }
}
