/*
 * Supplies the bottom tab bar's data. Parallel arrays hold, for each tab position, its selector
 * drawable, its pressed-state icon and its title. getTabView inflates one tab view from these
 * arrays, and getFragments hands back a fragment array.
 */
package com.demo.colorpaint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class DataGenerator {
    public static final int[] mTabRes = new int[]{R.drawable.tab_home_selector, R.drawable.tab_mine_selector};
    public static final int[] mTabResPressed = new int[]{R.drawable.tab_home_select_icon, R.drawable.tab_mine_select_icon};
    public static final String[] mTabTitle = new String[]{"", ""};

    /**
     * position indexes mTabRes, so only 0 or 1 is valid; anything else throws
     * ArrayIndexOutOfBoundsException. Inflating with a null root means the layout's root gets no
     * layout params from a parent.
     */
    public static View getTabView(Context context, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_view, null);
        ImageView img = view.findViewById(R.id.tab_content_image);
        img.setImageResource(mTabRes[position]);
        return view;
    }

    public static Fragment[] getFragments(String id) {
        Fragment[] fragments = new Fragment[4];
        return fragments;
    }
}
