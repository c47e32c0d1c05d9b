/*
 * Robolectric tests that colour a seven-region SVG by tapping the paint view and then check what
 * the activity stored and did. The static helpers handle the setup and the input. They copy the
 * SVG asset into a picture file, start ColorPaintActivity with it, turn a region id into a
 * view-space point, send a tap there and click a palette entry by its 1-based number. Results are
 * read back through RegionManager, ImageStatusManager, the thumbPictures folder, shared
 * preferences, the next started intent and EventBus messages.
 */
package com.demo.colorpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.MessageBean;
import com.demo.colorpaint.bean.RegionInfo;
import com.demo.colorpaint.manager.ImageStatusManager;
import com.demo.colorpaint.manager.RegionManager;
import com.demo.colorpaint.utils.ImageStatus;
import com.demo.colorpaint.view.ColorPaintView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class PaintTest extends AppTestBase {

    /** The flower as a downloaded, decrypted picture of imgId 5. */
    static ImageBean flower() throws Exception {
        ImageBean bean = new ImageBean();
        bean.imgId = 5;
        // The string "null" is used here, not a null reference, matching the texture value that
        // pictures without a texture carry in the picture lists.
        bean.texture = "null";
        bean.path = new File(FileManager.createDir("test"), "flower").getPath();
        // REPLACE_EXISTING lets flower() run again over an existing file; Files.copy without it
        // would throw FileAlreadyExistsException.
        Files.copy(new File("src/main/assets/svg/03100021.svg").toPath(), new File(bean.path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return bean;
    }

    static ColorPaintActivity open(ImageBean bean) {
        Intent intent = new Intent(app(), ColorPaintActivity.class).putExtra("path", bean.path);
        // An imgId of 0 leaves the imageBean extra out, so the activity gets only the path; the
        // last colouring test relies on this.
        if (bean.imgId != 0) {
            intent.putExtra("imageBean", bean);
        }
        ColorPaintActivity activity = Robolectric.buildActivity(ColorPaintActivity.class, intent).setup().get();
        draw(activity.paintView);
        return activity;
    }

    /** The centre of a region, in view coordinates. */
    static float[] centre(ColorPaintView view, String regionId) {
        for (RegionInfo region : view.regions) {
            if (region.regionId.equals(regionId)) {
                RectF bounds = new RectF();
                // With exact set to true the bounds hug the path's curves rather than its control
                // points. The bounding-box centre is then used as the tap point, so each region
                // must actually contain the centre of its own box.
                region.path.computeBounds(bounds, true);
                float[] point = {bounds.centerX(), bounds.centerY()};
                // Region paths are in picture coordinates, while touch events are in view
                // coordinates, so the point goes through the view's current drawMatrix.
                view.drawMatrix.mapPoints(point);
                return point;
            }
        }
        // An unknown id fails the test at once, naming the id, instead of tapping at some default
        // point.
        throw new AssertionError("no region " + regionId);
    }

    static void tap(ColorPaintView view, String regionId) {
        float[] point = centre(view, regionId);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one timestamp and position, so the view sees a tap with no movement
        // and no elapsed time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    /**
     * The number is 1-based, as shown on the palette: select(activity, 2) clicks child index 1.
     */
    static void select(ColorPaintActivity activity, int number) {
        ((LinearLayout) activity.findViewById(R.id.palette_layout)).getChildAt(number - 1).performClick();
    }

    public static class Messages {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onMessage(MessageBean messageBean) {
            received.add(messageBean.getMessage());
        }
    }

    @Test
    public void colouringToTheEndStoresThumbnailsAndFinishes() throws Exception {
        ImageBean bean = flower();
        ColorPaintActivity activity = open(bean);
        ColorPaintView view = activity.paintView;
        // Seven regions: four petals (number 1), two leaves (number 2) and the sun (number 3),
        // which gives three palette colours.
        assertEquals(7, view.regions.size());
        assertEquals(3, activity.colorInfos.size());
        // The palette label is the number, then filled/total for that number; nothing is filled
        // yet, so it reads 1 and 0/4.
        assertEquals("1\n0/4", ((TextView) ((LinearLayout) activity.findViewById(R.id.palette_layout)).getChildAt(0)).getText().toString());

        float[] petal = centre(view, "petal_top");
        assertEquals(Color.WHITE, draw(view).getPixel((int) petal[0], (int) petal[1] + 12)); // below the number
        // No select() comes before this tap, so palette number 1 is selected when the activity
        // opens.
        tap(view, "petal_top");
        assertEquals(Color.parseColor("#F06292"), draw(view).getPixel((int) petal[0], (int) petal[1]));
        assertEquals(1, new RegionManager().getFinishedRegions(bean.path).size());
        assertEquals("petal_top", new RegionManager().getFinishedRegions(bean.path).get(0).regionId);
        // The thumbnail folder is named after imgId 5, and thumbnails are numbered from 1 in fill
        // order.
        File thumbs = new File(FileManager.createDir("thumbPictures5"));
        assertTrue(new File(thumbs, "thumb1.png").isFile());
        assertEquals(ImageStatus.drawing, ImageStatusManager.checkStatus(bean, activity));
        assertEquals("1\n1/4", ((TextView) ((LinearLayout) activity.findViewById(R.id.palette_layout)).getChildAt(0)).getText().toString());

        Messages messages = new Messages();
        EventBus.getDefault().register(messages);
        try {
            for (String id : new String[]{"petal_bottom", "petal_left", "petal_right"}) {
                tap(view, id);
            }
            select(activity, 2);
            tap(view, "leaf_left");
            tap(view, "leaf_right");
            select(activity, 3);
            // With six of seven regions filled, nothing has been started yet; FinishActivity must
            // appear only after the last fill.
            assertNull(shadowOf(activity).getNextStartedActivity());
            tap(view, "sun");
        } finally {
            EventBus.getDefault().unregister(messages);
        }
        // One thumbnail per filled region: 4 petals + 2 leaves + 1 sun = 7, the last one being
        // thumb7.png.
        assertEquals(7, thumbs.listFiles().length);
        assertTrue(new File(thumbs, "thumb7.png").isFile());
        assertTrue(activity.getSharedPreferences("finished_keys", Context.MODE_PRIVATE).getInt("finished_5", 0) > 0);
        assertTrue(messages.received.contains("reloadAlbum"));
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(Integer.valueOf(5), ((ImageBean) finish.getSerializableExtra("imageBean")).imgId);
        assertEquals(ImageStatus.finished, ImageStatusManager.checkStatus(bean, activity));
    }

    @Test
    public void aTapWithAnotherNumberFillsNothing() throws Exception {
        ImageBean bean = flower();
        ColorPaintActivity activity = open(bean);
        // The sun carries number 3, but number 1 is selected, so the tap must change nothing
        // anywhere.
        tap(activity.paintView, "sun"); // number 3, while 1 is selected
        assertTrue(activity.paintView.filledRegionIds.isEmpty());
        // With nothing stored, getFinishedRegions gives null rather than an empty list.
        assertNull(new RegionManager().getFinishedRegions(bean.path));
        assertEquals(0, new File(FileManager.createDir("thumbPictures5")).listFiles().length);
        assertEquals(ImageStatus.blank, ImageStatusManager.checkStatus(bean, activity));
    }

    @Test
    public void reopeningShowsStoredRegionsFilled() throws Exception {
        ImageBean bean = flower();
        ColorPaintActivity first = open(bean);
        tap(first.paintView, "petal_left");
        select(first, 2);
        tap(first.paintView, "leaf_right");

        // A second activity on the same bean must rebuild its filled set from what the first one
        // stored: petal_left and leaf_right.
        ColorPaintActivity again = open(bean);
        assertEquals(2, again.paintView.filledRegionIds.size());
        assertTrue(again.paintView.filledRegionIds.contains("leaf_right"));
        float[] leaf = centre(again.paintView, "leaf_right");
        assertEquals(Color.parseColor("#81C784"), draw(again.paintView).getPixel((int) leaf[0], (int) leaf[1]));
        // The second palette entry counts one of the two leaves as filled.
        assertEquals("2\n1/2", ((TextView) ((LinearLayout) again.findViewById(R.id.palette_layout)).getChildAt(1)).getText().toString());
        // The next thumbnail follows the ones already saved.
        select(again, 3);
        tap(again.paintView, "sun");
        // Two thumbnails already exist from the first activity, so the third fill writes
        // thumb3.png rather than restarting at thumb1.
        assertTrue(new File(FileManager.createDir("thumbPictures5"), "thumb3.png").isFile());
    }

    @Test
    public void withoutAnImageBeanColouringIsStoredButNothingFinishes() throws Exception {
        ImageBean bean = flower();
        bean.imgId = 0;
        ColorPaintActivity activity = open(bean);
        // Row number - 1 holds the region ids for palette number, so every region gets the number
        // it carries.
        String[][] byNumber = {{"petal_top", "petal_bottom", "petal_left", "petal_right"}, {"leaf_left", "leaf_right"}, {"sun"}};
        for (int number = 1; number <= 3; number++) {
            select(activity, number);
            for (String id : byNumber[number - 1]) {
                tap(activity.paintView, id);
            }
        }
        assertEquals(7, new RegionManager().getFinishedRegions(bean.path).size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without an imgId no thumbnail folder is created. This checks the folder under
        // getFilesDir with exists(), not through FileManager.createDir as the other tests do.
        assertFalse(new File(app().getFilesDir(), "thumbPictures0").exists());
    }

    @Test
    public void activityFinishMessageClosesThePainter() throws Exception {
        ColorPaintActivity activity = open(flower());
        MessageBean messageBean = new MessageBean();
        messageBean.setMessage("activity_finish");
        EventBus.getDefault().post(messageBean);
        assertTrue(activity.isFinishing());
    }
}
