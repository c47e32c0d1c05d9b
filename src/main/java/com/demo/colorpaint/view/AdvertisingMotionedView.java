/*
 * Shows a centred popup holding a thumbnail image, a close button and a watch button, and is built
 * through the static showVideoImageBean. That method creates the view and wraps it in a
 * PopupLayout sized from the screen width. It then shows the popup, fills in the popup and
 * listener fields that the click handlers read, and loads the image with Glide. Either button
 * dismisses the popup, and watch also notifies the listener.
 */
package com.demo.colorpaint.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.codingending.popuplayout.PopupLayout;
import com.demo.colorpaint.R;
import com.demo.colorpaint.bean.ImageBean;

public class AdvertisingMotionedView extends RelativeLayout {
    public interface OnPlayVideoClickListener{
        void OnPlayVideoClick();
    }

    ImageView showImageView;
    Button closeBtn;
    Button watchBtn;

    public ImageBean imageBean;
    public PopupLayout popupLayout;
    OnPlayVideoClickListener onPlayVideoClickListener;

    public AdvertisingMotionedView(Context context) {
        super(context);
        initThis(context);
    }

    public AdvertisingMotionedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public AdvertisingMotionedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    public AdvertisingMotionedView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initThis(context);
    }

    void initThis(Context context){
        LayoutInflater.from(context).inflate(R.layout.advertising_motioned_view, this);
        showImageView = findViewById(R.id.video_imageView);
        closeBtn = findViewById(R.id.video_close_btn);
        watchBtn = findViewById(R.id.video_watch_btn);
        // Both handlers use popupLayout, which only showVideoImageBean assigns, so a view built
        // through a constructor alone has it null.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        watchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then control passes to the listener, which is
                // called without a null check.
                popupLayout.dismiss();
                onPlayVideoClickListener.OnPlayVideoClick();
            }
        });
    }

    public static void showVideoImageBean(ImageBean imageBean, Activity activity, OnPlayVideoClickListener onPlayVideoClickListener){
        AdvertisingMotionedView advertisingMotionedView = new AdvertisingMotionedView(activity);
        PopupLayout popupLayout = PopupLayout.init(activity, advertisingMotionedView);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        // Width is capped at 340 pixels and height keeps a 340:490 ratio. For example, a
        // 300-pixel-wide screen gives 300 by (int)(300*490.0/340) = 432, and any wider screen gets
        // the 340 cap.
        int width = dm.widthPixels;
        width = (width > 340)?340:width;
        popupLayout.setWidth(width, true);
        popupLayout.setHeight((int)(width*(490.0 / 340)), true);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        // The click handlers depend on these two fields, so they must stay assigned here.
        advertisingMotionedView.popupLayout = popupLayout;
        advertisingMotionedView.onPlayVideoClickListener = onPlayVideoClickListener;
        advertisingMotionedView.setData(imageBean);
    }


    /**
     * Only the thumbnail of the bean is used, and the parameter is not stored in the imageBean
     * field.
     */
    public void setData(final ImageBean imageBean){
        Glide.with(showImageView).load(imageBean.thumbnail).into(showImageView);
    }

    public void setOnPlayVideoClickListener(OnPlayVideoClickListener onPlayVideoClickListener) {
        this.onPlayVideoClickListener = onPlayVideoClickListener;
    }


}
