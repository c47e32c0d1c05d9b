// Stand-in for a popup UI library that no registry serves: a dialog that holds the given view at
// the given size in pixels.
package com.codingending.popuplayout;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

public class PopupLayout {
    public static final int POSITION_CENTER = Gravity.CENTER;

    private final Dialog dialog;
    private int width;
    private int height;

    private PopupLayout(Context context, View view) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
    }

    public static PopupLayout init(Context context, View view) {
        return new PopupLayout(context, view);
    }

    /** The flag is accepted for the callers' sake; the width is always in pixels. */
    public void setWidth(int width, boolean fixed) {
        this.width = width;
    }

    public void setHeight(int height, boolean fixed) {
        this.height = height;
    }

    public void show(int position) {
        dialog.show();
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(position);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
