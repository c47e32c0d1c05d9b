/*
 * Binds a list of Classify categories to cells, each showing the category name and its thumbnail
 * loaded by Glide with rounded corners. The owning ClassActivity hands over the categories through
 * setData. A tap on a cell starts ClassImageBeansActivity with the tapped Classify as the
 * "classify" extra, which that activity turns into its category details.
 */
package com.demo.colorpaint;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.demo.colorpaint.bean.Classify;

import java.util.ArrayList;
import java.util.List;

class ClassesRecyclerAdapter extends RecyclerView.Adapter<ClassesRecyclerAdapter.ViewHolder> {

    private List<Classify> classifies = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;

    private Context mContext;

    public ClassesRecyclerAdapter(ClassActivity context) {
        mLayoutInflater = context.getLayoutInflater();
        this.mContext = context;
    }

    /**
     * Empties the previous list, then keeps the passed list itself rather than a copy. Later
     * changes the caller makes to that list therefore show up on the next redraw.
     */
    void setData(List<Classify> classifies) {
        this.classifies.clear();
        this.classifies = classifies;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_cover_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Classify classify = classifies.get(position);

        // Corners are rounded with a radius of 30 pixels, as part of the bitmap transformation
        // Glide applies before showing the image.
        Glide.with(holder.itemView)
                .load(classify.thumbnail)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                .into(holder.imageView);
        holder.textView.setText(classify.name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing screen reads this "classify" extra only when no "classifyDetails"
                // extra is present, so one Classify is enough to open it.
                Intent intent = new Intent(holder.itemView.getContext(), ClassImageBeansActivity.class);
                intent.putExtra("classify", classify);
                holder.itemView.getContext().startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }

    /**
     * Holds the image and text views found once per inflated cell, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ccv_imageView);
            textView = itemView.findViewById(R.id.ccv_textView);
        }
    }

}
