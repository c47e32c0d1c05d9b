/*
 * Binds a list of ImageBean items to cells. Each cell shows a thumbnail and reports a tap to the
 * registered click listener. The owning activity hands over beans through setData. Each bind first
 * tries a thumbnail saved in a directory for that image, and if none opens, loads the bean's
 * remote thumbnail with Glide. Taps go out through OnImageHolderClickListener, which must be set
 * before any cell is tapped.
 */
package com.demo.colorpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.colorpaint.bean.ImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

class ClassImageBeanRecyclerAdapter extends RecyclerView.Adapter<ClassImageBeanRecyclerAdapter.ViewHolder> {

    private List<ImageBean> imageBeans = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;

    private Context mContext;

    public ClassImageBeanRecyclerAdapter(ClassImageBeansActivity context) {
        mLayoutInflater = context.getLayoutInflater();
        this.mContext = context;
    }

    /**
     * Copies the given beans into the adapter's own list rather than keeping the caller's
     * reference, so the activity can keep appending to its own list. Every call redraws all cells.
     */
    void setData(List<ImageBean> imageBeans) {
        this.imageBeans.clear();
        this.imageBeans.addAll(imageBeans);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_img_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ImageBean imageBean = imageBeans.get(position);
        try {


        // Each image keeps its local thumbnails in a directory named from its imgId. The path
        // returned by FileManager.createDir is used as that directory.
        String dirName = FileManager.createDir("thumbPictures" + imageBean.imgId);
        File[] thumbs = new File(dirName).listFiles();
        // The file index equals the current file count. For example, a directory holding three
        // files yields thumb3.png.
        File thumbFile = new File(dirName, String.format("thumb%d.png", thumbs.length));

        FileInputStream fileInputStream = null;

        // If that file is missing, the constructor throws FileNotFoundException, which is only
        // printed, and the stream stays null.
        try {

            fileInputStream = new FileInputStream(thumbFile.getAbsolutePath());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
        // A null stream means no local thumbnail was opened, so the bean's remote thumbnail is
        // used instead.
        if (fileInputStream != null) {
            // Clearing Glide first cancels any load still pending for this recycled view, which
            // could otherwise replace the local bitmap when it completes.
            Glide.with(holder.itemView).clear(holder.imageView);
            holder.imageView.setImageBitmap(bitmap);
            fileInputStream.close();

        } else {

            Glide.with(holder.itemView)
                    .load(imageBean.thumbnail)
                    .into(holder.imageView);
        }
        } catch (Throwable e){
            // thumbnail loading errors are ignored
        }
        // position is captured on each bind only for the log line. The listener reports the bean
        // itself, so onImageHolderClickListener must be set by the time a cell is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageHolderClickListener.OnImageHolderClick(imageBean);
                Log.d("TAG", "onClick: " + position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);

        }
    }

    /**
     * Set by the owning activity during its setup, and called with the bean of the tapped cell.
     */
    OnImageHolderClickListener onImageHolderClickListener;

    public void setOnImageHolderClickListener(OnImageHolderClickListener onImageHolderClickListener) {
        this.onImageHolderClickListener = onImageHolderClickListener;
    }

    public interface OnImageHolderClickListener {

        void OnImageHolderClick(ImageBean imageBean);

    }
}
