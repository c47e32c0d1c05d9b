/*
 * Sorts an image into one of three progress states. A finished flag saved in the "finished_keys"
 * preferences wins first, then any saved region record for its path means drawing, and otherwise
 * it is blank.
 */
package com.demo.colorpaint.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.utils.ImageStatus;

public class ImageStatusManager {

    public static ImageStatus checkStatus(ImageBean imageBean, Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("finished_keys", Context.MODE_PRIVATE);

        int status = preferences.getInt("finished_" + imageBean.imgId, 0);
        // A missing key reads as 0, so only a stored positive value counts as finished.
        if (status > 0) {
            Log.d("TAG", "已完成: " + imageBean.imgId);
            return ImageStatus.finished;
        }
        RegionManager manager = new RegionManager();
        if (manager.getFinishedRegions(imageBean.path) != null) {
            Log.d("TAG", "正在画图中: " + imageBean.imgId);
            return ImageStatus.drawing;
        }
        Log.d("TAG", "未开始画图: " + imageBean.imgId);
        return ImageStatus.blank;
    }
}
