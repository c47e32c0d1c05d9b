/*
 * Inflates a popup card for an unfinished image, with four buttons and a preview, and fills the
 * preview from disk. Each button only dismisses the popupLayout field, so the owner must assign
 * that field before any button can be clicked. setData picks the thumbnail file name from the
 * number of files in the image's thumbnail directory. When that file can't be opened, it loads the
 * bean's own thumbnail with Glide instead.
 */
package com.demo.colorpaint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.codingending.popuplayout.PopupLayout;
import com.demo.colorpaint.FileManager;
import com.demo.colorpaint.R;
import com.demo.colorpaint.bean.ImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageUnFinishedView extends RelativeLayout {
    Button closeBtn;
    Button continueBtn;
    Button redoBtn;
    Button delBtn;
    /**
     * Assigned from outside the class and read by all four click handlers when they run, not when
     * they are attached.
     */
    public PopupLayout popupLayout;
    ImageView showImageView;

    public ImageUnFinishedView(Context context) {
        super(context);
        initThis(context);
    }

    public ImageUnFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public ImageUnFinishedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThis(context);
    }

    public ImageUnFinishedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initThis(context);
    }

    void initThis(Context context) {
        // Because this view is passed as root, the layout's children are attached to this view,
        // and the returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.image_unfinished_view, this);
        closeBtn = view.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        continueBtn = view.findViewById(R.id.share_button);
        continueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        redoBtn = view.findViewById(R.id.redo_button);
        redoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        delBtn = view.findViewById(R.id.delete_button);
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        showImageView = view.findViewById(R.id.imageView);
    }

    // Shows the latest saved thumbnail, or falls back to the bean's thumbnail
    public void setData(ImageBean imgBean){
        try {
            // Each image has its own directory, keyed by imgId; createDir returns that directory's
            // path as a string.
            String path = FileManager.createDir("thumbPictures"+imgBean.imgId);
            Bitmap bmp = null;
            File thumbdir = new File(path);
            File[] files = thumbdir.listFiles();
            // The file name comes from the file count: with three files in the directory,
            // thumb3.png is read.
            File thumb = new File(path,String.format("thumb%d.png",files.length));
            FileInputStream inputStream = null;
            // A missing file leaves inputStream null instead of leaving setData, which sends
            // control to the Glide fallback below.
            try {
                inputStream = new FileInputStream(thumb.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            bmp = BitmapFactory.decodeStream(inputStream);

            // A non-null stream means the file opened, so the decoded bitmap is shown and the
            // stream closed; otherwise Glide loads imgBean.thumbnail into the same view.
            if (inputStream != null) {
                showImageView.setImageBitmap(bmp);
                inputStream.close();
            }
            else
                Glide.with(showImageView).load(imgBean.thumbnail).into(showImageView);
        }
        catch (Throwable e)
        {

        }
    }
}
