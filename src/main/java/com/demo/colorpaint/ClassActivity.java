/*
 * Shows every category from the home data in a three-column grid, under a title bar whose left
 * button closes the screen and whose right button is hidden and does nothing. The home request
 * runs on ApiRequestTool's background thread, so its result reaches the adapter through
 * runOnUiThread. A failed request leaves the grid empty.
 */
package com.demo.colorpaint;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.bean.HomeInfo;
import com.demo.colorpaint.view.NavigationView;

/**
 * All categories, from the home data. A category opens ClassImageBeansActivity.
 */
public class ClassActivity extends Activity {
    ClassesRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class);
        NavigationView navigationView = findViewById(R.id.class_navigation);
        navigationView.setTitle("全部分类");
        navigationView.rightImageView.setVisibility(View.GONE);
        navigationView.setOnNavigationViewClickListener(new NavigationView.OnNavigationViewClickListener() {
            @Override
            public void OnLeftClick() {
                finish();
            }

            @Override
            public void OnRightClick() {
            }
        });
        RecyclerView recyclerView = findViewById(R.id.class_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ClassesRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        ApiRequestTool.getInstance().getHomeBean(new ApiRequestTool.HomeBeanListener() {
            @Override
            public void onParsingSuccess(final HomeInfo homeInfo) {
                // The listener runs on the request thread, and the adapter may only be changed on
                // the main thread.
                runOnUiThread(() -> adapter.setData(homeInfo.classifies));
            }

            @Override
            public void onParsingFailed() {
            }
        });
    }
}
