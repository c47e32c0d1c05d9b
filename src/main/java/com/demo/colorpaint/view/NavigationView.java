/*
 * Builds a title bar from the navigation_view layout, with a left image, a title text and a right
 * image. The two images forward taps to one optional listener. Taps are ignored until
 * setOnNavigationViewClickListener supplies a listener, and each later call replaces the previous
 * one. The image and title views are public, so callers can change them directly after
 * construction.
 */
package com.demo.colorpaint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demo.colorpaint.R;

public class NavigationView extends RelativeLayout {
    public ImageView leftImageView;
    public ImageView rightImageView;
    public TextView titleTextView;

    public NavigationView(Context context) {
        super(context);
        initThis(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThis(context);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initThis(context);
    }


    /**
     * Every constructor ends here, so the layout is inflated and the click handlers are attached
     * however the view is created.
     */
    void initThis(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_view, this);
        leftImageView = view.findViewById(R.id.left_btn);
        leftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes the listener optional: a tap before one is set does
                // nothing.
                if (onNavigationViewClickListener != null) {
                    onNavigationViewClickListener.OnLeftClick();
                }

            }
        });

        titleTextView = view.findViewById(R.id.navigation_title);

        rightImageView = view.findViewById(R.id.right_btn);
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Logs each right tap at info level, whether or not a listener is set.
                 Log.i("TAG","setOnClickListener=");
                if (onNavigationViewClickListener != null) {
                    onNavigationViewClickListener.OnRightClick();
                }
            }
        });
    }
    /**
     * Works only after initThis has run, which every constructor ensures.
     */
    public void setTitle(String title){
        titleTextView.setText(title);
    }

    /**
     * Read at click time, so a listener set after construction still takes effect.
     */
    OnNavigationViewClickListener onNavigationViewClickListener;

    public void setOnNavigationViewClickListener(OnNavigationViewClickListener onNavigationViewClickListener) {
        this.onNavigationViewClickListener = onNavigationViewClickListener;
    }

    /**
     * OnLeftClick is fired by leftImageView and OnRightClick by rightImageView.
     */
    public interface OnNavigationViewClickListener {
        void OnLeftClick();

        void OnRightClick();
    }
}
