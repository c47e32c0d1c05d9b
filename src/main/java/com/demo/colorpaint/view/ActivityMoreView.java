/*
 * A RelativeLayout that inflates a title label and a button, and forwards button taps to one
 * OnMoreClickListener registered from outside. Each constructor runs the same inflation, so the
 * child views exist however the view is created.
 */
package com.demo.colorpaint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demo.colorpaint.R;

public class ActivityMoreView extends RelativeLayout{
    public TextView titleTextView;
    public Button moreButton;
    public interface OnMoreClickListener{
        void OnMoreClick();
    }

    OnMoreClickListener onMoreClickListener;

    public ActivityMoreView(Context context) {
        super(context);
        initThis(context);
    }

    public ActivityMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public ActivityMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    public ActivityMoreView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initThis(context);
    }

    void initThis(Context context){
        LayoutInflater.from(context).inflate(R.layout.activity_more_view, this);
        titleTextView = findViewById(R.id.more_textView);
        moreButton = findViewById(R.id.more_button);
        // The handler calls the listener without a null check, so setOnMoreClickListener must run
        // before the button can be tapped.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClickListener.OnMoreClick();
            }
        });
    }

    /**
     * Replaces any earlier listener, because only one is held at a time.
     */
    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }


}
