/*
 * Adapter for an AdapterView of ImageInfo entries, each cell being one line of text with the
 * entry's name. Cells are reused when offered, and each bind sets a click handler that passes the
 * entry to the listener, which must be set before any cell is tapped.
 */
package com.demo.colorpaint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.demo.colorpaint.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the pictures in assets, each showing the picture's name.
 */
public class ImageListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<ImageInfo> mData = new ArrayList<>();
    private OnImageInfoClickListener onImageInfoClickListener;

    public ImageListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list, which MainActivity.loadImages may return, shows no cells.
     */
    public void setData(List<ImageInfo> data) {
        // Replacing the list and then notifying makes the view reread getCount and redraw every
        // cell.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnImageInfoClickListener(OnImageInfoClickListener onImageInfoClickListener) {
        this.onImageInfoClickListener = onImageInfoClickListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different entry after setData changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1's root view is a TextView, which is why both a recycled and a new
        // cell can be cast directly.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        final ImageInfo imageInfo = getItem(position);
        view.setText(imageInfo.name);
        // The handler is reset on every bind so a recycled cell reports its current entry, not the
        // one it showed before.
        view.setOnClickListener(v -> onImageInfoClickListener.onImageInfoClick(imageInfo));
        return view;
    }

    public interface OnImageInfoClickListener {
        void onImageInfoClick(ImageInfo imageInfo);
    }
}
