/*
 * Plays an image's saved thumbnail frames in order as a short animation, then lets the user replay
 * it, share the last frame or leave. onCreate reads the ImageBean from the launching intent, wires
 * the three buttons and starts playback. startTimer lists the frame directory for that image,
 * picks a tick interval from the frame count, and on each tick shows the next frame on the main
 * thread. The frame counter currentIndex is shared by the timer task and the replay button, which
 * resets it before playing again. Frames are read as thumb1.png, thumb2.png and so on, up to the
 * number of files in the directory.
 */
package com.demo.colorpaint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.MessageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class FinishActivity extends Activity {
    Button continueButton;
    Button shareButton;
    Button playButton;
    ImageView showImageView;
    private String mImageId;
    private String mImagePath;
    /**
     * One-based number of the next frame to show; the timer task advances it and the replay button
     * resets it to 1.
     */
    private int currentIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Without an intent the activity keeps its bare layout: no button is wired and playback
        // never starts.
        if (intent == null) {
            return;
        }
        ImageBean imageBean =  (ImageBean)intent.getSerializableExtra("imageBean");
        showImageView = findViewById(R.id.content_image_view);
        shareButton = findViewById(R.id.share_button);
        continueButton = findViewById(R.id.continue_button);
        playButton = findViewById(R.id.play_button);
        // The replay button stays hidden until a playback run has shown every frame.
        playButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The share target is the last frame, the file named thumb followed by the
                    // file count, e.g. thumb40.png for 40 files.
                    String dirPath = FileManager.createDir("thumbPictures" + imageBean.imgId);
                    File imageDir = new File(dirPath);
                    File[] files = imageDir.listFiles();
                    File file = new File(dirPath,String.format("thumb%d.png",files.length));
                    FileInputStream image = null;
                    try {
                        image = new FileInputStream(file.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    BitmapFactory.decodeStream(image);
                    if (image != null) {
                        image.close();
                    }
                    // The authority is the package name plus ".fileprovider"; it must match a
                    // FileProvider declared for the app, and the file must lie under one of its
                    // configured paths or getUriForFile throws.
                    Uri imageUri =FileProvider.getUriForFile(FinishActivity.this, getPackageName() + ".fileprovider", file);
                    if (imageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(Intent.createChooser(intent, "分享到..."));
                    }
                }catch (Throwable throwable){
                    // Any failure, such as an unreadable directory or a file outside the
                    // provider's paths, is only logged and no share sheet appears.
                    Log.i("TAG", "Throwable1=" + throwable);
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen, then posts a MessageBean with the text "activity_finish" on
                // the default EventBus for subscribers elsewhere.
                FinishActivity.this.finish();
                MessageBean messageBean = new MessageBean();
                messageBean.setMessage("activity_finish");
                EventBus.getDefault().post(messageBean);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playButton.setVisibility(View.GONE);
                // The reset is required; otherwise currentIndex - 1 would still equal the file
                // count and the new timer would stop on its first tick.
                currentIndex = 1;
                startTimer(imageBean);
            }
        });
        startTimer(imageBean);
    }

    private static String insertImageToSystem(Context context,String imagePath) {
        String url = "";
        try {
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, "aaa", "你对图片的描述");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Each call builds a new Timer; the replay button only becomes visible after the previous
     * timer has cancelled itself.
     */
    void startTimer(ImageBean imageBean){
        try {
            String dirPath = FileManager.createDir("thumbPictures" + imageBean.imgId);
            File imageDir = new File(dirPath);
            final File[] files = imageDir.listFiles();
            // Spread the playback of all thumbnails over 5 seconds (up to 300 frames) or 15 seconds
            int timerInterval = 0;
            // Counts from 1 to 300 are spread over five seconds: 100 frames give 5000 / 100 = 50
            // ms, 250 frames give 20 ms.
            if (files.length > 0 && files.length <= 300){
                timerInterval = (int)((5.0 / files.length) * 1000);
            }else if (files.length > 0 && files.length <= 300){
                timerInterval = 16;
            }else{
                // Counts above 300 use fifteen seconds, e.g. 600 frames give 25 ms. An empty
                // directory also lands here: 15.0 / 0 is infinity, the int cast makes it
                // Integer.MAX_VALUE, and the first tick already meets the end test and shows the
                // replay button.
                timerInterval = (int)((15.0 / files.length) * 1000);
            }
            // Created on the calling thread, the main thread from onCreate or a click, so
            // runnables posted to it may touch views while the Timer's own thread may not.
            final Handler handler = new Handler();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // After frame n is shown currentIndex becomes n + 1, so the end test
                            // fires on the next tick: with 3 files, frames 1, 2 and 3 appear and
                            // the fourth tick stops the timer.
                            if (currentIndex - 1 == files.length) {
                                playButton.setVisibility(View.VISIBLE);
                                timer.cancel();
                                return;
                            }
                            File file = new File(dirPath, String.format("thumb%d.png", currentIndex));
                            Log.i("TAG", "currentIndex=" + currentIndex);
                            FileInputStream image = null;
                            try {
                                image = new FileInputStream(file.getAbsolutePath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Bitmap mBitmap = BitmapFactory.decodeStream(image);
                            showImageView.setImageBitmap(mBitmap);
                            try {
                                if (image != null) {
                                    image.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Advances even when the frame file could not be opened, so a missing
                            // frame does not stall playback.
                            currentIndex += 1;
                        }
                    });
                }
            }, 0, timerInterval);
        }catch (Throwable throwable){
            // Setup failures, such as a null listing for an unreadable directory, are only logged
            // and nothing plays.
            Log.i("TAG", "Throwable=" + throwable);
        }
    }
}
