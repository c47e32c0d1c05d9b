/*
 * Tests TabActivity's first-run consent dialog and what each answer leads to, switching between
 * the home and mine tabs, and the inflation of a few small views. Agreeing runs the SDK set-up,
 * seen here as a storage permission request and an existing ZYParamOnline instance. Choosing exit
 * finishes the activity with no request. A second launch skips the dialog and runs the set-up at
 * once.
 */
package com.demo.colorpaint;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.demo.colorpaint.view.ClassView;
import com.demo.colorpaint.view.ImageUnFinishedView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zongyi.zylib.ZYParamOnline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunAsksConsentThenSetsUpAndSwitchesTabs() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No permission has been requested while the dialog is open, so the set-up waits for the
        // answer.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        answerConsent(DialogInterface.BUTTON_POSITIVE);
        // The SDK set-up ran: the storage permission was asked for and online params exist.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The permission request is checked just above; this line checks the online params
        // instance. isShown in the wait is true only when the view and all its ancestors are
        // visible.
        assertNotNull(ZYParamOnline.getInstance());
        waitFor(() -> activity.findViewById(R.id.homeRecyclerView) != null
                && activity.findViewById(R.id.homeRecyclerView).isShown());

        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.tab_menu_mine);
        // After the switch, both lists can still be found by id; isShown tells which tab is
        // visible and which is hidden.
        waitFor(() -> activity.findViewById(R.id.mine_fragment_recyclerView) != null);
        assertTrue(activity.findViewById(R.id.mine_fragment_recyclerView).isShown());
        assertFalse(activity.findViewById(R.id.homeRecyclerView).isShown());

        navigation.setSelectedItemId(R.id.tab_menu_home);
        // Idling the looper lets the switch back to home take effect before visibility is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.homeRecyclerView).isShown());
        assertFalse(activity.findViewById(R.id.mine_fragment_recyclerView).isShown());
    }

    @Test
    public void exitInConsentClosesWithoutSetUp() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Exit finishes the activity without asking for any permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void consentIsAskedOnlyOnce() {
        launchHome();
        // launchHome answers the dialog once. reset clears ShadowDialog's record, so a null latest
        // dialog proves that the second launch showed none, while its permission request shows the
        // set-up still ran.
        ShadowDialog.reset();
        TabActivity second = Robolectric.buildActivity(TabActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void smallPartsInflateAndBind() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.findViewById(android.R.id.content));

        // Tab index 1 must inflate with an image already set.
        View tab = DataGenerator.getTabView(app(), 1);
        assertNotNull(((ImageView) tab.findViewById(R.id.tab_content_image)).getDrawable());

        ClassView classView = new ClassView(home);
        classView.setTextViewText();
        // setTextViewText sets a fixed text, compared here in escaped form.
        assertEquals("\u54e6\u54e6\u54e6DA", ((TextView) classView.findViewById(R.id.textView)).getText().toString());

        ImageUnFinishedView unfinished = new ImageUnFinishedView(home);
        com.demo.colorpaint.bean.ImageBean bean = new com.demo.colorpaint.bean.ImageBean();
        bean.imgId = 7;
        // thumbPictures7/thumb1.png is the frame that ImageUnFinishedView.setData loads for imgId
        // 7. With a 4x4 PNG in place, the image view receives a drawable.
        java.io.File thumb = new java.io.File(FileManager.createDir("thumbPictures7"), "thumb1.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(thumb)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        unfinished.setData(bean);
        assertNotNull(((ImageView) unfinished.findViewById(R.id.imageView)).getDrawable());
    }
}
