/*
 * Lists the file names found under the assets "svg" folder in a grid and, when an entry is tapped,
 * downloads an SVG file, decrypts it and opens ColorPaintActivity with the file path. The adapter
 * must exist before data is handed to it, so onCreate builds the views first and loads the asset
 * list second. After a successful download, the activity start is posted with runOnUiThread so it
 * runs on the main thread whichever thread delivers the callback.
 */
package com.demo.colorpaint;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.demo.colorpaint.adapter.ImageListAdapter;
import com.demo.colorpaint.bean.ImageInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private GridView mGridView;
    private LinearLayout mRootLayout;
    private ImageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initView must run first because initData passes the list to mAdapter, which initView
        // creates.
        initView();
        initData();
    }

    private void initData() {
        List<ImageInfo> data = loadImages();
        mAdapter.setData(data);
    }

    /**
     * Builds one ImageInfo per non-empty asset name, with a path relative to the assets root. On
     * an IOException it returns whatever was collected before the failure, which may be an empty
     * list.
     */
    private List<ImageInfo> loadImages() {
        AssetManager assetManager = getAssets();
        List<ImageInfo> listInfo = new ArrayList<>();
        try {

            // 通过AssetManager获取assets中svg文件夹下的所有文件和文件夹的名称
            String[] files = assetManager.list("svg");

            if (files == null) {

                // When the listing is null, this returns null rather than an empty list, and
                // initData passes that straight to the adapter.
                return null;
            } else {
                for (int i = 0; i < files.length; i++) {
                    String filename = files[i];
                    if (!TextUtils.isEmpty(filename)) {
                        ImageInfo info = new ImageInfo();
                        info.name = filename;
                        // For example, an asset named "a.svg" gets the path "svg/a.svg".
                        info.path = "svg" + "/" + filename;
                        listInfo.add(info);
                    }
                }
            }

        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return listInfo;
    }


    private void initView() {
        mGridView = findViewById(R.id.gridView);
        mRootLayout = findViewById(R.id.layoutRoot);
        mAdapter = new ImageListAdapter(this);
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnImageInfoClickListener(imageInfo -> {
            if (imageInfo == null) {
                return;
            }
            loadData(imageInfo);
        });
    }

    /**
     * The download URL is fixed, so the tapped entry is only used to receive the downloaded file's
     * path before it is passed on.
     */
    void loadData(ImageInfo imageInfo) {
        ApiRequestTool.getInstance().download("http://files.example/garden/resources/Life/svg1/03100021.svg", "test", new ApiRequestTool.DownloadListener() {
            @Override
            public void onDownloading(int progress) {
                Log.d("TAG", "onDownloading: " + progress);
            }

            @Override
            public void onDownloadSuccess(String path) {
                try {
                    // Passes the same path as both source and destination, so the result ends up
                    // at the downloaded file's location.
                    EncryptoDigitalImage.decryptoImage(path,path);
                    // Sets the path before posting the Runnable, because the Runnable reads
                    // imageInfo.path for the "path" extra.
                    imageInfo.path = path;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this,ColorPaintActivity.class);
                            intent .putExtra("path", imageInfo.path);
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // If decryption throws, the error is only logged and no activity is started.
                    e.printStackTrace();
                }
                Log.d("TAG", path);
            }

            @Override
            public void onDownloadFailed() {
                Log.d("TAG", "onDownloadFailed: ");
            }
        });
    }
}
