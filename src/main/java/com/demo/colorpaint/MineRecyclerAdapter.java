/*
 * Binds a list of ImageBean objects to grid cells. Each cell shows a locally saved thumbnail PNG
 * when one can be opened, and otherwise loads the bean's remote thumbnail through Glide with
 * rounded corners. Clicks pass the bound bean to the registered listener. setData copies the
 * caller's list into the adapter's own list and redraws every row.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.demo.colorpaint.bean.ImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

class MineRecyclerAdapter extends RecyclerView.Adapter<MineRecyclerAdapter.ViewHolder> {

    /**
     * Owned by the adapter and only changed through setData, so later changes to the caller's list
     * do not reach it.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    OnImageHolderClickListener onImageHolderClickListener;


    public MineRecyclerAdapter(TabActivity context) {
        mLayoutInflater = context.getLayoutInflater();
        mContext = context;
    }

    /**
     * Replaces the contents with a copy of the given list, so handing over the same list again
     * keeps its rows.
     */
    public void setData(List<ImageBean> imageBeans) {
        this.imageBeans.clear();
        this.imageBeans.addAll(imageBeans);
        // Rebinds every visible row, which re-reads the thumbnail files.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.vertical_img_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MineRecyclerAdapter.ViewHolder holder, final int position) {
        ImageBean imageBean = imageBeans.get(position);

        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            // Each image has its own thumbnail folder, named by its imgId.
            String png_save_path = FileManager.createDir("thumbPictures" + imageBean.imgId);
            File dir = new File(png_save_path);

            // 缩略图文件名按目录中已有文件数编号
            File pictureFile = new File(png_save_path, String.format("thumb%d.png", dir.listFiles().length));
            try {
                // A missing file leaves fis null, which selects the Glide branch below.
                fis = new FileInputStream(pictureFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap  = BitmapFactory.decodeStream(fis);
            if (fis != null) {
                // Clearing Glide on this view cancels any pending load left from the holder's
                // earlier use, so a late remote image cannot replace the local bitmap.
                Glide.with(holder.itemView).clear(holder.imageView);
                holder.imageView.setImageBitmap(bitmap);
                // The stream is closed only after decodeStream has read it.
                fis.close();
            } else {
               // RoundedCorners takes its radius in pixels.
               Glide.with(holder.itemView).load(imageBean.thumbnail)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                        .into(holder.imageView);
            }
        } catch (Throwable throwable) {
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onImageHolderClickListener must be set before any cell is clicked. The bean and
                // the logged position are the ones captured at bind time.
                onImageHolderClickListener.OnImageHolderClick(imageBean);
                Log.d("TAG", "onClick: " + position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageBeans.size();
    }

    /**
     * Caches the image view so each bind avoids a findViewById call.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    public interface OnImageHolderClickListener {
        void OnImageHolderClick(ImageBean imageBean);
    }

    public void setOnImageHolderClickListener(OnImageHolderClickListener onImageHolderClickListener) {
        this.onImageHolderClickListener = onImageHolderClickListener;
    }
}
