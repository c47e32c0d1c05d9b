/*
 * Tests the ways a picture reaches ColorPaintActivity and the cases where nothing opens. A new
 * home picture first shows a video offer. Watching it saves the vector under "test" as the MD5 of
 * its URL and a texture under "texturetest", stores the ImageBean and starts the painter. Closing
 * the offer or lacking storage permission starts nothing. storeDrawing makes a bean with one saved
 * region, so a tap opens the painter directly. Failed vector downloads and decryption,
 * MainActivity's asset grid and an encrypt/decrypt round trip are also covered.
 */
package com.demo.colorpaint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.RegionInfo;
import com.demo.colorpaint.manager.ImageBeanManager;
import com.demo.colorpaint.manager.RegionManager;
import com.demo.colorpaint.utils.Md5Util;
import com.demo.colorpaint.view.ColorPaintView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class OpenPictureTest extends AppTestBase {
    /**
     * The vector URL of the first picture in the life row. The file saved for it must match the
     * asset 03100021.svg byte for byte.
     */
    static final String FLOWER = "http://files.example/garden/resources/Life/svg1/03100021.svg";

    /** Taps picture index of the home row at position (2: latest, 3: life, 4: animal). */
    static void tapHomePicture(TabActivity activity, int position, int index) {
        // Positions follow the home layout that ContentTest asserts. Both helpers wait, so the tap
        // happens only after the nested row has children.
        RecyclerView row = ContentTest.inner(ContentTest.row(activity, position), R.id.a_c_d_recyclerView);
        row.getChildAt(index).performClick();
    }

    static Intent awaitStarted(android.app.Activity activity) {
        // peekNextStartedActivity leaves the intent in place, so the wait can poll without losing
        // it. getNextStartedActivity then removes and returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newPictureOpensThePainterAfterTheVideo() throws Exception {
        grantStorage();
        TabActivity activity = launchHome();
        tapHomePicture(activity, 3, 0); // the flower, with a texture
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Watching the video closes the offer, and the painter starts after the downloads finish.
        clickButton(offer, R.id.video_watch_btn);
        assertFalse(offer.isShowing());

        Intent intent = awaitStarted(activity);
        assertEquals(ColorPaintActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("path");
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/svg/03100021.svg").toPath()), Files.readAllBytes(new File(path).toPath()));
        // The saved path is the "test" folder plus the MD5 of FLOWER, the same rule storeDrawing
        // uses for path.
        assertEquals(new File(FileManager.createDir("test"), Md5Util.md5(FLOWER)).getPath(), path);
        assertEquals(1, new File(FileManager.createDir("texturetest")).listFiles().length);
        ImageBean stored = new ImageBeanManager().queryImageBean("3100021");
        assertEquals(path, stored.path);
        assertEquals(path, ((ImageBean) intent.getSerializableExtra("imageBean")).path);

        ColorPaintActivity painter = Robolectric.buildActivity(ColorPaintActivity.class, intent).setup().get();
        // The painter built from this intent parses seven regions from the flower.
        assertEquals(7, ((ColorPaintView) painter.findViewById(R.id.paint_view)).regions.size());
    }

    @Test
    public void assetGridListsPicturesAndATapOpensThePainter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // The grid lists three assets. The tap passes no imageBean extra, yet the first asset
        // still yields seven regions.
        assertEquals(3, grid.getAdapter().getCount());
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        Intent intent = awaitStarted(activity);
        assertEquals(ColorPaintActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getSerializableExtra("imageBean"));
        ColorPaintActivity painter = Robolectric.buildActivity(ColorPaintActivity.class, intent).setup().get();
        assertEquals(7, ((ColorPaintView) painter.findViewById(R.id.paint_view)).regions.size());
    }

    @Test
    public void withoutStoragePermissionNothingOpens() {
        TabActivity activity = launchHome();
        Dialog consent = ShadowDialog.getLatestDialog();
        tapHomePicture(activity, 3, 0);
        // Without grantStorage, the latest dialog is still the consent dialog, so no offer opened;
        // a permission request was made instead.
        assertEquals(consent, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        settle();
        // settle gives background work time to run before checking that no painter intent was
        // started.
        assertFalse(startedPainter(activity));
    }

    @Test
    public void closingTheVideoOfferOpensNothing() {
        grantStorage();
        TabActivity activity = launchHome();
        tapHomePicture(activity, 3, 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Closing the offer dismisses it, and afterwards no painter is started.
        clickButton(offer, R.id.video_close_btn);
        assertFalse(offer.isShowing());
        settle();
        assertFalse(startedPainter(activity));
    }

    /** A stored bean whose painting has begun: one region saved for its file. */
    static ImageBean storeDrawing(int imgId, String vector) {
        // texture is the string "null", not a null reference. path uses the same rule as a
        // download, the "test" folder plus the MD5 of the vector URL, and region.imageId is the
        // MD5 of that path, which ties the region to the file. The vector file itself is not
        // written here.
        ImageBean bean = new ImageBean();
        bean.imgId = imgId;
        bean.vector = vector;
        bean.texture = "null";
        bean.thumbnail = "http://files.example/image/thumb/" + imgId + ".png";
        bean.path = new File(FileManager.createDir("test"), Md5Util.md5(vector)).getPath();
        new ImageBeanManager().insertImageBean(bean);
        RegionInfo region = new RegionInfo();
        region.imageId = Md5Util.md5(bean.path);
        region.regionId = "sun";
        region.color = "#FFD54F";
        region.number = 3;
        new RegionManager().insertRegion(region);
        return bean;
    }

    @Test
    public void aStoredDrawingOpensWithoutTheVideo() {
        grantStorage();
        // A stored drawing with a region skips the video offer: the latest dialog stays the
        // consent dialog, and the painter restores region "sun" as filled.
        storeDrawing(3100021, FLOWER);
        TabActivity activity = launchHome();
        Dialog consent = ShadowDialog.getLatestDialog();
        tapHomePicture(activity, 3, 0);
        Intent intent = awaitStarted(activity);
        assertEquals(consent, ShadowDialog.getLatestDialog());
        ColorPaintActivity painter = Robolectric.buildActivity(ColorPaintActivity.class, intent).setup().get();
        assertTrue(((ColorPaintView) painter.findViewById(R.id.paint_view)).filledRegionIds.contains("sun"));
    }

    @Test
    public void aFailedVectorDownloadOpensNothingAndHidesTheLoadingBar() {
        grantStorage();
        // The server has no gone.svg. The picture is opened from the mine tab, whose loading bar
        // id is loading1.
        storeDrawing(42, "http://files.example/garden/resources/gone.svg");
        TabActivity activity = launchHome();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view))
                .setSelectedItemId(R.id.tab_menu_mine);
        // The mine list lists the stored bean as its only row.
        RecyclerView mine = activity.findViewById(R.id.mine_fragment_recyclerView);
        waitFor(() -> mine.getChildCount() == 1);
        mine.getChildAt(0).performClick();
        settle();
        assertFalse(startedPainter(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loading1).getVisibility());
    }

    @Test
    public void aVectorThatFailsToDecryptOpensNothingAndHidesTheLoadingBar() {
        grantStorage();
        // The vector URL points at a PNG, so the downloaded bytes cannot be decrypted into a
        // drawing.
        storeDrawing(3100021, "http://files.example/image/thumb/3100021.png"); // a plain PNG
        TabActivity activity = launchHome();
        tapHomePicture(activity, 3, 0);
        settle();
        // Idling one second runs delayed posts before checking that the loading bar was hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(startedPainter(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void encryptThenDecryptGivesTheSameBytes() throws Exception {
        File svg = new File("src/main/assets/svg/fish.svg");
        File encrypted = File.createTempFile("fish", ".des");
        File decrypted = File.createTempFile("fish", ".svg");
        EncryptoDigitalImage.encryptoImage(svg.getPath(), encrypted.getPath());
        // ISO-8859-1 maps each byte to one char, so contains can search the raw encrypted bytes
        // for the svg tag.
        assertFalse(new String(Files.readAllBytes(encrypted.toPath()), "ISO-8859-1").contains("<svg"));
        EncryptoDigitalImage.decryptoImage(encrypted.getPath(), decrypted.getPath());
        // Decrypting the encrypted file gives back the original bytes exactly.
        assertArrayEquals(Files.readAllBytes(svg.toPath()), Files.readAllBytes(decrypted.toPath()));
    }
}
