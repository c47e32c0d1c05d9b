/*
 * Loads the SVG into ColorPaintView, marks regions stored in the database as filled, and builds
 * one palette cell per colour showing its number and filled/total count. Taps reach fillRegion,
 * which keeps three records in step: the view's filledRegionIds, the database through
 * RegionManager, and the colour's finishedCount shown in the palette. The activity listens on
 * EventBus from onCreate until onDestroy and closes itself when an "activity_finish" message
 * arrives.
 */
package com.demo.colorpaint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.colorpaint.bean.ColorInfo;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.MessageBean;
import com.demo.colorpaint.bean.RegionInfo;
import com.demo.colorpaint.manager.RegionManager;
import com.demo.colorpaint.utils.Md5Util;
import com.demo.colorpaint.view.ColorPaintView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Colours the SVG at "path" region by region with the selected number. Filled regions are stored
 * under the MD5 of the path. With an "imageBean" each fill also saves a thumbnail, and the last
 * fill marks the picture finished and opens FinishActivity.
 */
public class ColorPaintActivity extends AppCompatActivity {
    /**
     * Side in pixels of the square thumbnail bitmap.
     */
    static final int THUMB_SIZE = 300;
    ColorPaintView paintView;
    LinearLayout paletteLayout;
    /**
     * Starts as an empty list, so a failed load below leaves an empty palette rather than a null
     * list.
     */
    List<ColorInfo> colorInfos = new ArrayList<>();
    /**
     * Cell i belongs to colorInfos.get(i); updatePalette relies on both lists being filled in the
     * same order.
     */
    List<TextView> paletteViews = new ArrayList<>();
    ColorInfo selectedColor;
    String path;
    ImageBean imageBean;
    /**
     * The constructor opens AppDatabase, which needs ColorPaintApplication's context to be set
     * already.
     */
    RegionManager regionManager = new RegionManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_paint);
        EventBus.getDefault().register(this);
        path = getIntent().getStringExtra("path");
        imageBean = (ImageBean) getIntent().getSerializableExtra("imageBean");
        paintView = findViewById(R.id.paint_view);
        paletteLayout = findViewById(R.id.palette_layout);
        try {
            // On an unreadable or malformed file the error is only logged and the screen opens
            // without regions.
            colorInfos = paintView.load(path);
        } catch (Exception e) {
            Log.e("ColorPaintActivity", "cannot read " + path, e);
        }
        // Stored ids go into the view before the counting loop below, so each colour's
        // finishedCount starts from what was already coloured; null means nothing is stored yet.
        List<RegionInfo> stored = regionManager.getFinishedRegions(path);
        if (stored != null) {
            for (RegionInfo storedRegion : stored) {
                paintView.filledRegionIds.add(storedRegion.regionId);
            }
        }
        for (ColorInfo colorInfo : colorInfos) {
            for (RegionInfo region : colorInfo.regions) {
                if (paintView.filledRegionIds.contains(region.regionId)) {
                    // Example: a colour with five regions, two of them stored, shows its number
                    // above "2/5" once updatePalette runs.
                    colorInfo.finishedCount++;
                }
            }
            TextView colorView = new TextView(this);
            colorView.setGravity(Gravity.CENTER);
            colorView.setOnClickListener(v -> selectColor(colorInfo));
            paletteLayout.addView(colorView, new LinearLayout.LayoutParams(dp(64), dp(64)));
            paletteViews.add(colorView);
        }
        if (!colorInfos.isEmpty()) {
            // Selecting the first colour also runs updatePalette, which gives every cell its first
            // background and text; with no colours nothing is selected and taps are ignored.
            selectColor(colorInfos.get(0));
        }
        paintView.setOnRegionClickListener(this::fillRegion);
    }

    void selectColor(ColorInfo colorInfo) {
        selectedColor = colorInfo;
        updatePalette();
    }

    void updatePalette() {
        for (int i = 0; i < colorInfos.size(); i++) {
            ColorInfo colorInfo = colorInfos.get(i);
            TextView colorView = paletteViews.get(i);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor(colorInfo.color));
            // The selected colour gets a 4 dp border, every other colour 1 dp.
            background.setStroke(colorInfo == selectedColor ? dp(4) : dp(1), Color.BLACK);
            colorView.setBackground(background);
            colorView.setTextColor(Color.BLACK);
            colorView.setText(colorInfo.number + "\n" + colorInfo.finishedCount + "/" + colorInfo.totalCount);
        }
    }

    /**
     * Fills an unfilled region of the selected number; a region of another number stays as it is.
     */
    void fillRegion(RegionInfo region) {
        // Taps are ignored with no selection, with a region of another number, or on a region
        // already filled, so no count rises twice for one region.
        if (selectedColor == null || region.number != selectedColor.number
                || paintView.filledRegionIds.contains(region.regionId)) {
            return;
        }
        paintView.filledRegionIds.add(region.regionId);
        paintView.invalidate();
        // The key is the MD5 of the file path, the same key getFinishedRegions queries, so this
        // fill is found the next time the same file is opened.
        region.imageId = Md5Util.md5(path);
        regionManager.insertRegion(region);
        selectedColor.finishedCount++;
        updatePalette();
        // Without an imageBean the fill is still stored, but no thumbnail is saved and completion
        // is not checked.
        if (imageBean == null) {
            return;
        }
        saveThumbnail();
        // The picture counts as finished when the number of filled ids reaches the number of
        // regions, e.g. 40 of 40.
        if (paintView.filledRegionIds.size() == paintView.regions.size()) {
            finishPicture();
        }
    }

    /**
     * Saves the current state as thumb<N>.png, N counting up from 1.
     */
    void saveThumbnail() {
        String dirPath = FileManager.createDir("thumbPictures" + imageBean.imgId);
        // New files are numbered one past the current count: an empty folder gives thumb1.png,
        // then thumb2.png, which is the numbering ClassDetailRecyclerAdapter reads back.
        File file = new File(dirPath, String.format("thumb%d.png", new File(dirPath).listFiles().length + 1));
        Bitmap bitmap = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Only the regions are painted, so the margins and any area outside every path would
        // otherwise stay transparent.
        canvas.drawColor(Color.WHITE);
        // A fresh Matrix takes the thumbnail fitting, leaving the view's drawMatrix, which tap
        // hit-testing uses, untouched.
        paintView.drawPicture(canvas, THUMB_SIZE, THUMB_SIZE, new Matrix());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e("ColorPaintActivity", "cannot save " + file, e);
        }
    }

    void finishPicture() {
        // commit writes synchronously, so the flag is stored before FinishActivity starts.
        getSharedPreferences("finished_keys", Context.MODE_PRIVATE).edit()
                .putInt("finished_" + imageBean.imgId, 1).commit();
        MessageBean messageBean = new MessageBean();
        messageBean.setMessage("reloadAlbum");
        EventBus.getDefault().post(messageBean);
        Intent intent = new Intent(this, FinishActivity.class);
        intent.putExtra("imageBean", imageBean);
        startActivity(intent);
    }

    /**
     * MAIN thread mode runs finish() on the UI thread whichever thread posted the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageBean messageBean) {
        if ("activity_finish".equals(messageBean.getMessage())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register in onCreate; without it the destroyed activity would stay
        // subscribed and keep receiving messages.
        EventBus.getDefault().unregister(this);
    }

    int dp(int value) {
        // Converts dp to pixels rounded to the nearest one: at density 1.5, 1 dp is 1.5 + 0.5 = 2
        // px and 64 dp is 96 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
