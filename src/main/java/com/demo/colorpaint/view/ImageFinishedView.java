/*
 * Shows a popup for a finished image with buttons to close, share, redo, delete and save it, and
 * holds the data cleanup used by redo and delete. The static showImageBean builds the view inside
 * a centred PopupLayout, then assigns the popup, bean, activity and listener fields that the click
 * handlers read. Share opens FinishActivity with the bean. Redo and delete both remove the image's
 * stored records; redo then calls the listener, while delete posts an event. setData and
 * downBitMap both read the newest thumbnail file from the image's thumbnail folder, one to display
 * it and one to copy it to external storage as a JPEG.
 */
package com.demo.colorpaint.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.codingending.popuplayout.PopupLayout;
import com.demo.colorpaint.ColorPaintApplication;
import com.demo.colorpaint.FileManager;
import com.demo.colorpaint.FinishActivity;
import com.demo.colorpaint.R;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.MessageBean;
import com.demo.colorpaint.manager.ImageBeanManager;
import com.demo.colorpaint.manager.RegionManager;
import com.demo.colorpaint.utils.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class ImageFinishedView extends RelativeLayout {
    /**
     * Implemented by the caller to react after a redo has cleared the image's stored data and
     * dismissed the popup.
     */
    public interface OnImageSetClickListener{
        void OnRedoClick();
    }

    ImageView showImageView;
    Button delBtn;
    Button redoBtn;
    Button shareBtn;
    Button closeBtn;
    Button downBtn;

    public ImageBean imageBean;
    public PopupLayout popupLayout;
    public Activity activity;
    OnImageSetClickListener onImageSetClickListener;

    public static void showImageBean(ImageBean imageBean, Activity activity, OnImageSetClickListener onImageSetClickListener){
        ImageFinishedView imageFinishedView = new ImageFinishedView(activity);
        PopupLayout popupLayout = PopupLayout.init(activity, imageFinishedView);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        // Width is capped at 340 pixels and height is scaled by 490/340. For example, a
        // 300-pixel-wide screen gives a height of (int)(300*490.0/340) = 432.
        int width = dm.widthPixels;
        width = (width > 340)?340:width;
        popupLayout.setWidth(width, true);
        popupLayout.setHeight((int)(width*(490.0 / 340)), true);
        popupLayout.show(PopupLayout.POSITION_CENTER);
        // Every later click depends on these fields, and constructing the view directly leaves
        // them null.
        imageFinishedView.popupLayout = popupLayout;
        imageFinishedView.imageBean = imageBean;
        imageFinishedView.activity = activity;
        imageFinishedView.onImageSetClickListener = onImageSetClickListener;
        imageFinishedView.setData(imageBean);
    }

    public ImageFinishedView(Context context) {
        super(context);
        initThis(context);
    }

    public ImageFinishedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context);
    }

    public ImageFinishedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThis(context);
    }

    public ImageFinishedView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initThis(context);
    }

    void initThis(Context context){
        LayoutInflater.from(context).inflate(R.layout.image_finished_view, this);
        closeBtn = findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });

        shareBtn = findViewById(R.id.share_button);
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                // The bean travels as an Intent extra, so ImageBean has to be Parcelable or
                // Serializable for putExtra to accept it.
                Intent intent = new Intent(activity, FinishActivity.class);
                intent.putExtra("imageBean", imageBean);
                activity.startActivity(intent);
            }
        });

        redoBtn = findViewById(R.id.redo_button);
        redoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleanup runs before dismiss and before the listener, so the listener acts only
                // after the stored records are gone.
                deleteImageData();
                popupLayout.dismiss();
                onImageSetClickListener.OnRedoClick();
            }
        });

        delBtn = findViewById(R.id.delete_button);
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImageData();
                // Subscribers on the default EventBus learn of the deletion through the
                // "image_delete" message text. The popup is dismissed only after cleanup and the
                // post.
                MessageBean messageBean = new MessageBean();
                messageBean.setMessage("image_delete");
                EventBus.getDefault().post(messageBean);
                popupLayout.dismiss();
            }
        });

        downBtn = findViewById(R.id.down_button);
        downBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                downBitMap();
            }
        });

        showImageView = findViewById(R.id.imageView);
    }

    public void deleteImageData(){
        //删除数据库以及sdcard文件
        SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("finished_keys", Context.MODE_PRIVATE).edit();
        // Removes the entry keyed by the image id; for example, imgId 12 gives the key
        // "finished_12". commit writes synchronously before the next step runs.
        prefsEditor.remove("finished_"+imageBean.imgId);
        prefsEditor.commit();
        RegionManager regionManager = new RegionManager();
        // Region data is keyed by the MD5 of the image path, while the thumbnail folder and
        // preferences use the image id.
        regionManager.deleteImage(Md5Util.md5(imageBean.path));
        FileManager.removeDir("thumbPictures"+imageBean.imgId);

        ImageBeanManager imageBeanManager = new ImageBeanManager();
        imageBeanManager.deleteImageBean(imageBean);
    }


    /**
     * Uses the folder's file count as the thumbnail number, so with three files present it opens
     * thumb3.png. If that file cannot be opened, the stream stays null and Glide loads the bean's
     * thumbnail instead. Any other error, including a null listing, is swallowed and leaves the
     * image empty.
     */
    public void setData(final ImageBean imageBean){
        try {
            String dirPath = FileManager.createDir("thumbPictures" + imageBean.imgId);
            File file = new File(dirPath);
            //返回目录下文件数
            File[] array = file.listFiles();
            File thumbImage = new File(dirPath,String.format("thumb%d.png", array.length));

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(thumbImage.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The decoded bitmap is shown only when the stream was opened; otherwise it is
            // ignored.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            if (fis != null){
                showImageView.setImageBitmap(bitmap);
                fis.close();
            }else {
                Glide.with(showImageView).load(imageBean.thumbnail).into(showImageView);
            }
        }catch (Throwable e){
        }
    }

    public void setOnImageSetClickListener(OnImageSetClickListener onImageSetClickListener) {
        this.onImageSetClickListener = onImageSetClickListener;
    }

    //下载bitmap
    void downBitMap(){
        // Picks the same thumbN.png file as setData, for example thumb3.png when three files
        // exist, and hands the decoded bitmap to saveBitmap. Errors here are swallowed without any
        // toast.
        try{
            String dirPath = FileManager.createDir("thumbPictures" + imageBean.imgId);
            File file = new File(dirPath);
            //返回目录下文件数
            File[] array = file.listFiles();
            File thumbImage = new File(dirPath, String.format("thumb%d.png", array.length));

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(thumbImage.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            if (fis != null) {
                fis.close();
            }
            saveBitmap(bitmap, "test");
        }catch (Throwable e){
        }
    }

    //保存图片
    public void saveBitmap(Bitmap bitmap,String bitName){
        // Writes into a ColorPaint folder at the external storage root, with the current time in
        // milliseconds as the file name, so each save creates a new file rather than overwriting
        // one.
        String fileName = "";
        String file = "";


        file = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"ColorPaint";
        File dir = new File(file);
        // If the folder cannot be made, opening the stream below throws FileNotFoundException,
        // which the IOException catch prints.
        if(!dir.exists()){
            dir.mkdir();
        }

        fileName = System.currentTimeMillis() + ".jpg";
        File f = new File(dir,fileName);

        boolean isSuccess = false;
        try (FileOutputStream fOut = new FileOutputStream(f)) {
            // Saves as JPEG at quality 60. isSuccess reflects only compress, false for a missing
            // bitmap, and an IOException skips both toasts.
            isSuccess = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
            fOut.flush();
            fOut.close();
            // Broadcasting the file's Uri asks the media scanner to index the new image so gallery
            // apps can see it.
            Uri uri = Uri.fromFile(f);
            ColorPaintApplication.getAppContext()
                    .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                Log.d("isSuccess","isSuccess ");
                Toast toast = Toast.makeText(activity, "保存成功!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Log.d("isF","isF ");
                f.delete();
                Toast toast = Toast.makeText(activity, "保存失败!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
