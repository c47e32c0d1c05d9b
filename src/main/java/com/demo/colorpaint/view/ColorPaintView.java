/*
 * Parses a colour-by-number SVG into regions, draws them, and turns taps into region callbacks.
 * load fills regions and the viewBox; drawPicture fits the viewBox into the target size and,
 * called from onDraw, leaves that fitting in drawMatrix; regionAt maps each path through
 * drawMatrix to test a tap. The owner changes filledRegionIds and then invalidates. Taps use the
 * matrix of the last draw, so before the first draw they are tested in unscaled picture
 * coordinates.
 */
package com.demo.colorpaint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.demo.colorpaint.bean.ColorInfo;
import com.demo.colorpaint.bean.RegionInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Draws an SVG picture whose paths are the regions to colour: filled regions in their colour,
 * the others white with an outline and their colour's number. A tap reports the region under it.
 */
public class ColorPaintView extends View {
    public interface OnRegionClickListener {
        void OnRegionClick(RegionInfo regionInfo);
    }

    public List<RegionInfo> regions = new ArrayList<>();
    /**
     * Ids of regions drawn in their colour; the view only reads this set, the activity adds to it.
     */
    public Set<String> filledRegionIds = new HashSet<>();
    /** Maps picture coordinates onto the view, as last drawn. */
    public Matrix drawMatrix = new Matrix();
    /**
     * The picture's coordinate box; it stays 0,0 to 100,100 when the SVG has no viewBox.
     */
    private final RectF viewBox = new RectF(0, 0, 100, 100);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    OnRegionClickListener onRegionClickListener;

    public ColorPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Reads each path of the SVG file as a region and returns the colours, numbered from 1 in the
     * order they first appear.
     */
    public List<ColorInfo> load(String svgPath) throws Exception {
        Map<String, ColorInfo> colors = new LinkedHashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        try (InputStream in = new FileInputStream(svgPath)) {
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("svg") && parser.getAttributeValue(null, "viewBox") != null) {
                    // Spaces or commas separate the numbers: "0 0 800 600" becomes the rectangle
                    // 0,0 to 800,600, and "10,20,100,50" becomes 10,20 to 110,70.
                    String[] box = parser.getAttributeValue(null, "viewBox").trim().split("[\\s,]+");
                    viewBox.set(Float.parseFloat(box[0]), Float.parseFloat(box[1]),
                            Float.parseFloat(box[0]) + Float.parseFloat(box[2]), Float.parseFloat(box[1]) + Float.parseFloat(box[3]));
                } else if (parser.getName().equals("path")) {
                    RegionInfo region = new RegionInfo();
                    String id = parser.getAttributeValue(null, "id");
                    // A path without an id takes its index among the regions read so far, so the
                    // first is "0" and the third "2".
                    region.regionId = id != null ? id : String.valueOf(regions.size());
                    region.color = parser.getAttributeValue(null, "fill");
                    // PathParser throws on path data it cannot read, which ends the load with an
                    // exception.
                    region.path = PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"));
                    ColorInfo colorInfo = colors.get(region.color);
                    if (colorInfo == null) {
                        colorInfo = new ColorInfo();
                        colorInfo.color = region.color;
                        // Colours are numbered by first appearance of their fill string: fills
                        // "#f00", "#0f0", "#f00" give numbers 1, 2, 1, and totalCount 2 for colour
                        // 1. The same colour written two ways, such as "#f00" and "#ff0000", gets
                        // two numbers.
                        colorInfo.number = colors.size() + 1;
                        colorInfo.regions = new ArrayList<>();
                        colors.put(region.color, colorInfo);
                    }
                    region.number = colorInfo.number;
                    colorInfo.regions.add(region);
                    colorInfo.totalCount++;
                    regions.add(region);
                }
            }
        }
        invalidate();
        // LinkedHashMap keeps insertion order, so the list is ordered by number.
        return new ArrayList<>(colors.values());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPicture(canvas, getWidth(), getHeight(), drawMatrix);
    }

    /**
     * Draws the picture fitted into width x height, and leaves the fitting in matrix.
     */
    public void drawPicture(Canvas canvas, int width, int height, Matrix matrix) {
        // CENTER keeps the aspect ratio and centres the picture, leaving margins on the longer
        // side.
        matrix.setRectToRect(viewBox, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        canvas.save();
        canvas.concat(matrix);
        // Line and text sizes scale with the picture: a viewBox 800 wide gives unit 8, a 4-unit
        // stroke and 48-unit text before the matrix scales them.
        float unit = viewBox.width() / 100;
        linePaint.setStrokeWidth(0.5f * unit);
        textPaint.setTextSize(6 * unit);
        RectF bounds = new RectF();
        for (RegionInfo region : regions) {
            boolean filled = filledRegionIds.contains(region.regionId);
            fillPaint.setColor(filled ? Color.parseColor(region.color) : Color.WHITE);
            canvas.drawPath(region.path, fillPaint);
            canvas.drawPath(region.path, linePaint);
            if (!filled) {
                region.path.computeBounds(bounds, true);
                // Subtracting half of ascent plus descent centres the digits vertically on the
                // bounds: with ascent -40 and descent 10 the baseline sits 15 below the centre.
                canvas.drawText(String.valueOf(region.number), bounds.centerX(),
                        bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }
        // restore undoes the concat, leaving the canvas as it was handed in.
        canvas.restore();
    }

    /**
     * The topmost region under a point of the view, or null.
     */
    public RegionInfo regionAt(float x, float y) {
        // The clip must not be empty or setPath yields an empty region; the max with 1 covers a
        // view that has not been laid out.
        Region clip = new Region(0, 0, Math.max(getWidth(), 1), Math.max(getHeight(), 1));
        // Searching from the end finds the region drawn last, the one on top where paths overlap.
        for (int i = regions.size() - 1; i >= 0; i--) {
            Path path = new Path();
            // drawMatrix maps picture coordinates to view pixels, so the path is moved into the
            // same space as the touch.
            regions.get(i).path.transform(drawMatrix, path);
            Region region = new Region();
            region.setPath(path, clip);
            // Touch coordinates are truncated to whole pixels for the region test.
            if (region.contains((int) x, (int) y)) {
                return regions.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift counts, with no check on movement, so a drag that ends on a region
        // still reports it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Calling performClick keeps accessibility click handling and any OnClickListener
            // working.
            performClick();
            RegionInfo region = regionAt(event.getX(), event.getY());
            if (region != null && onRegionClickListener != null) {
                onRegionClickListener.OnRegionClick(region);
            }
        }
        // Returning true claims ACTION_DOWN; without that the view would not receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnRegionClickListener(OnRegionClickListener onRegionClickListener) {
        this.onRegionClickListener = onRegionClickListener;
    }
}
