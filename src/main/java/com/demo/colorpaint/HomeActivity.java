/*
 * Activity that only sets activity_home as its content view when created; the list-related fields
 * are not touched by any of its code.
 */
package com.demo.colorpaint;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HomeActivity extends AppCompatActivity {
    private LinearLayoutManager mLayoutManager;
    private RecyclerView homeRecyclerView;
    private RecyclerView.Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
