/*
 * Adds a fixed gap below every item of a RecyclerView, with the gap given in dp and converted to
 * pixels once at construction.
 */
package com.demo.colorpaint;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ImageVerticalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int line_count;

    /**
     * @param spaceDP       item底部的间隔宽度，dp
     */
    public ImageVerticalItemDecoration(int spaceDP, int line_count, Context context) {
        space = dip2px(spaceDP, context);
        this.line_count = line_count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is written, so the other three sides keep the zero values
        // RecyclerView sets before calling this method.
        outRect.bottom = space;
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 5 dp at density
     * 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public int dip2px(float dpValue, Context context) {
        //1.获取屏幕的像素密度
        float density = context.getResources().getDisplayMetrics().density;
        //2.根据像素密度计算结果
        int px = (int) (dpValue * density + 0.5f);
        //3.返回结果
        return px;
    }
}
