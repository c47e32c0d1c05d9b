/*
 * Lazily created singleton that starts the video ad and keeps the caller's listener. TabActivity's
 * ad delegate calls that listener when a video zone ad completes.
 */
package com.demo.colorpaint;

import com.demo.colorpaint.utils.ZYAGInitializer;

public class VideoManager {
    public VideoFinishedListener videoFinishedListener;
    static VideoManager instance;

    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (ApiRequestTool.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    public void showVideo(VideoFinishedListener listener) {
        ZYAGInitializer.showVideo("视频");
        getInstance().videoFinishedListener = listener;
    }


    public interface VideoFinishedListener {
        void videoFinished();
    }
}
