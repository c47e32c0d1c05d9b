/*
 * Gives each item in a horizontal RecyclerView left and right gaps: the first and last items get a
 * full gap on their outer edge and every neighbouring pair shares two half gaps, so inner and
 * outer spacing come out equal. The gap is given in dp and converted to pixels once, in the
 * constructor.
 */
package com.demo.colorpaint;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public HorizontalItemDecoration(int spaceDP, Context context) {
        space = dip2px(spaceDP, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Worked example with space 8 px: the first item gets left 8 and right 4, middle items get
        // 4 and 4, and the last gets 4 and 8, so every gap between neighbours totals 8. With an
        // odd value such as 7, integer division gives 3 per half and inner gaps of 6. A list with
        // a single item takes the first branch.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        if (position == 0) {
            outRect.left = space;
            outRect.right = space / 2;
        } else if (position == itemCount - 1) {
            outRect.left = space / 2;
            outRect.right = space;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }
    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example, 3
     * dp at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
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
