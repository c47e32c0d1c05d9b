/*
 * Binds each ImageBean to a vertical_img_view cell, reusing ClassImageBeanRecyclerAdapter's
 * ViewHolder. For a picture that has been coloured, the newest thumbnail written by
 * ColorPaintActivity.saveThumbnail is decoded from its thumbPictures folder; otherwise Glide loads
 * the remote thumbnail. The list is a public field with no setter, so changes to it need a notify
 * call before the grid updates.
 */
package com.demo.colorpaint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.colorpaint.bean.ImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of pictures on the home tab. A picture shows its latest saved thumbnail, or else its
 * thumbnail address; clicks go to the listener.
 */
public class ClassDetailRecyclerAdapter extends RecyclerView.Adapter<ClassImageBeanRecyclerAdapter.ViewHolder> {
    public List<ImageBean> imageBeans = new ArrayList<>();
    OnDetailImageClickListener onDetailImageClickListener;

    @NonNull
    @Override
    public ClassImageBeanRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_img_view, parent, false);
        return new ClassImageBeanRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassImageBeanRecyclerAdapter.ViewHolder holder, int position) {
        final ImageBean imageBean = imageBeans.get(position);
        // createDir makes the folder on first bind, so listFiles below has a directory to list.
        String dirName = FileManager.createDir("thumbPictures" + imageBean.imgId);
        // Thumbnails are numbered from 1, so the file count names the newest one: with three files
        // this is thumb3.png. An empty folder gives thumb0.png, which does not exist, so the open
        // below fails and the remote thumbnail is used.
        File thumb = new File(dirName, String.format("thumb%d.png", new File(dirName).listFiles().length));
        Bitmap bitmap = null;
        try (FileInputStream fileInputStream = new FileInputStream(thumb)) {
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (IOException e) {
            // no saved thumbnail yet
        }
        if (bitmap != null) {
            // Glide's pending request for this recycled view is cleared first, otherwise a remote
            // load started for an earlier item could finish later and replace the local bitmap.
            Glide.with(holder.itemView).clear(holder.imageView);
            holder.imageView.setImageBitmap(bitmap);
        } else {
            Glide.with(holder.itemView).load(imageBean.thumbnail).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(v -> onDetailImageClickListener.OnImageBeanClick(imageBean));
    }

    @Override
    public int getItemCount() {
        return imageBeans.size();
    }

    public void setOnDetailImageClickListener(OnDetailImageClickListener onDetailImageClickListener) {
        this.onDetailImageClickListener = onDetailImageClickListener;
    }

    public interface OnDetailImageClickListener {
        void OnImageBeanClick(ImageBean imageBean);
    }
}
