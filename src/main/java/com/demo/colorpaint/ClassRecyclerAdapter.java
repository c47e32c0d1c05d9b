/*
 * Binds each Classify to a class_cover_view cell, reusing ClassesRecyclerAdapter's ViewHolder for
 * its image and text views. The public classifies list is the data source, and the click lambda
 * calls the listener directly, so it must be set before the first tap.
 */
package com.demo.colorpaint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.colorpaint.bean.Classify;

import java.util.ArrayList;
import java.util.List;

/**
 * The category strip of the home tab: a thumbnail and a name per category, clicks go to the
 * listener.
 */
public class ClassRecyclerAdapter extends RecyclerView.Adapter<ClassesRecyclerAdapter.ViewHolder> {
    public List<Classify> classifies = new ArrayList<>();
    OnClassClickListener onClassClickListener;

    @NonNull
    @Override
    public ClassesRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_cover_view, parent, false);
        return new ClassesRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassesRecyclerAdapter.ViewHolder holder, int position) {
        final Classify classify = classifies.get(position);
        // The load is tied to the item view, and a new load into the same ImageView replaces the
        // one a recycled holder started for its earlier item.
        Glide.with(holder.itemView).load(classify.thumbnail).into(holder.imageView);
        holder.textView.setText(classify.name);
        holder.itemView.setOnClickListener(v -> onClassClickListener.OnClassClick(classify));
    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }

    public void setOnClassClickListener(OnClassClickListener onClassClickListener) {
        this.onClassClickListener = onClassClickListener;
    }

    public interface OnClassClickListener {
        void OnClassClick(Classify classify);
    }
}
