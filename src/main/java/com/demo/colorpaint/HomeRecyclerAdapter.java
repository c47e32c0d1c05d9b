/*
 * Adapter for the home list: position 0 is a banner carousel, position 1 a horizontal strip of all
 * categories, and each later position a titled horizontal strip of pictures for one
 * ClassifyDetails entry. getItemViewType and onBindViewHolder both decide by position alone, so
 * the holder created for a type matches the cast made when binding. Binding copies the section's
 * data into the holder, calls its setData, and attaches listeners that forward every banner,
 * category, more and picture click to the one OnHomeBeanClickListener, which must be set before
 * the user taps anything.
 */
package com.demo.colorpaint;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.demo.colorpaint.bean.BannerBean;
import com.demo.colorpaint.bean.Classify;
import com.demo.colorpaint.bean.ClassifyDetails;
import com.demo.colorpaint.bean.HomeInfo;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.view.ActivityMoreView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String [] mTitles = null;
    private HomeInfo homeInfo = null;
    /**
     * Null until setOnHomeBeanClickListener is called; every forwarded click calls it directly.
     */
    public OnHomeBeanClickListener onHomeBeanClickListener;

    /**
     * Takes a TabActivity so the inflater comes from the host activity.
     */
    public HomeRecyclerAdapter(TabActivity mContext,HomeInfo homeInfo){
        super();
        mLayoutInflater = mContext.getLayoutInflater(); // 获取布局加载器
        this.mContext = mContext;
        this.homeInfo = homeInfo;
    }

    /**
     * Replaces the whole data set and rebinds every row.
     */
    public void setData(HomeInfo homeInfo){
        this.homeInfo = homeInfo;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The three view types map to the banner layout, the category layout and the picture-strip
        // layout, matching getItemViewType.
        if (viewType == 0){
            View view = mLayoutInflater.inflate(R.layout.activity_layout_banner,parent,false);
            return new BannerViewHolder(view);
        }else if (viewType == 1){
            View view = mLayoutInflater.inflate(R.layout.activity_class_view,parent,false);
            return new ClassViewHolder(view);
        }else{
            View view = mLayoutInflater.inflate(R.layout.activity_class_detail_view,parent,false);
            return new ClassDetailViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (position == 0) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // The holder receives the HomeInfo's own list reference.
            bannerViewHolder.bannerBeans = homeInfo.banners;
            bannerViewHolder.setData();
            // Set after setData yet still effective, because the banner's click handler reads this
            // field only when a banner is tapped.
            bannerViewHolder.setOnBannerImageHolderClickListener(new BannerViewHolder.OnBannerImageHolderClickListener() {
                @Override
                public void OnBannerImageHolderClick(BannerBean bannerBean) {
                    onHomeBeanClickListener.OnBannerBeanClick(bannerBean);
                }
            });
        } else if (position == 1){
            ClassViewHolder classViewHolder = (ClassViewHolder) holder;
            classViewHolder.classifies = homeInfo.classifies;
            classViewHolder.setData();
            classViewHolder.activityMoreView.setOnMoreClickListener(new ActivityMoreView.OnMoreClickListener() {
                @Override
                public void OnMoreClick() {
                    onHomeBeanClickListener.OnMoreClassClick();
                }
            });
            ((ClassRecyclerAdapter)(classViewHolder.recyclerView.getAdapter())).setOnClassClickListener(new ClassRecyclerAdapter.OnClassClickListener() {
                @Override
                public void OnClassClick(Classify classify) {
                    onHomeBeanClickListener.OnClassClick(classify);
                }
            });
        } else {
            // Picture rows start at position 2, so position 2 reads entry 0; with 5 entries the
            // list has 7 positions and positions 2 to 6 read entries 0 to 4.
            final ClassifyDetails classifyDetails = homeInfo.classifyDetailsList.get(position - 2);
            ClassDetailViewHolder classDetailViewHolder = (ClassDetailViewHolder) holder;
            classDetailViewHolder.class_name = classifyDetails.title;
            classDetailViewHolder.imageBeans = classifyDetails.imageBeans;
            classDetailViewHolder.setData();
            classDetailViewHolder.activityMoreView.setOnMoreClickListener(new ActivityMoreView.OnMoreClickListener() {
                @Override
                public void OnMoreClick() {
                    onHomeBeanClickListener.OnMoreImageBeanClick(classifyDetails);
                }
            });
            ((ClassDetailRecyclerAdapter)(classDetailViewHolder.recyclerView.getAdapter())).setOnDetailImageClickListener(new ClassDetailRecyclerAdapter.OnDetailImageClickListener() {
                @Override
                public void OnImageBeanClick(ImageBean imageBean) {
                    onHomeBeanClickListener.OnImageBeanClick(imageBean);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Two fixed rows, banner and categories, plus one per ClassifyDetails entry: 5 entries
        // give 7.
        return homeInfo.classifyDetailsList.size() + 2;
    }

    public void setOnHomeBeanClickListener(OnHomeBeanClickListener onHomeBeanClickListener){
        this.onHomeBeanClickListener = onHomeBeanClickListener;
    }

    // 0: banner, 1: class list, 2: class detail rows
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }
        if (position == 1){
            return 1;
        }
        return 2;
    }

    /**
     * One callback per kind of clickable element on the home list; HomeFragment turns each into
     * navigation or loading.
     */
    public interface OnHomeBeanClickListener{
        void OnBannerBeanClick(BannerBean bannerBean);

        void OnMoreClassClick();

        void OnMoreImageBeanClick(ClassifyDetails classifyDetails);

        void OnClassClick(Classify classify);

        void OnImageBeanClick(ImageBean imageBean);
    }

    /**
     * Common base type so onCreateViewHolder can return any of the three holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View itemView){
            super(itemView);
        }
    }

    /**
     * Row with a title and a horizontal picture strip; class_name and imageBeans must be filled
     * before setData.
     */
    public static class ClassDetailViewHolder extends ViewHolder {
        public ActivityMoreView activityMoreView;
        public RecyclerView recyclerView;
        public TextView textView;
        ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
        String class_name = "";
        ClassDetailRecyclerAdapter adapter;
        public ClassDetailViewHolder(@NonNull View itemView){
            super(itemView);
            activityMoreView = itemView.findViewById(R.id.activityMoreView);
            recyclerView = itemView.findViewById(R.id.a_c_d_recyclerView);
            // Only a layout containing the strip gets a horizontal layout manager and the adapter.
            if (recyclerView != null){
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new HorizontalItemDecoration(10,itemView.getContext()));
                adapter = new ClassDetailRecyclerAdapter();
                recyclerView.setAdapter(adapter);
            }

        }

        public void setData(){
            activityMoreView.titleTextView.setText(class_name);
            // The adapter takes the same list reference the holder holds, then redraws.
            adapter.imageBeans = imageBeans;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row showing every category in a horizontal strip.
     */
    public static class ClassViewHolder extends ViewHolder{
        public ActivityMoreView activityMoreView;
        public RecyclerView recyclerView;
        ArrayList<Classify> classifies = new ArrayList<Classify>();
        public ClassViewHolder(@NonNull View itemView){
            super(itemView);
            activityMoreView = itemView.findViewById(R.id.activityMoreView);
            recyclerView = itemView.findViewById(R.id.a_c_recyclerView);
            if (recyclerView != null){
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(itemView.getContext());
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.addItemDecoration(new HorizontalItemDecoration(10,itemView.getContext()));

            }
        }

        /**
         * Uses a fixed title and creates a fresh ClassRecyclerAdapter on every bind, dropping the
         * previous one and any listener it held.
         */
        public void setData(){
            activityMoreView.titleTextView.setText("全部分类");
            ClassRecyclerAdapter adapter = new ClassRecyclerAdapter();
            adapter.classifies = classifies;
            recyclerView.setAdapter(adapter);
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Row holding the banner carousel.
     */
    public static class BannerViewHolder extends ViewHolder{
        Banner banner = null;
        ArrayList<BannerBean> bannerBeans = new ArrayList<BannerBean>();
        OnBannerImageHolderClickListener onBannerImageHolderClickListener;

        public BannerViewHolder(@NonNull View itemView){
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
        /**
         * Installs a new image adapter over bannerBeans on every bind; each page loads its bean's
         * banner image with Glide and forwards a tap with that page's bean.
         */
        public void setData(){
            banner.setAdapter(new BannerImageAdapter<BannerBean>(bannerBeans) {
                @Override
                public void onBindView(BannerImageHolder holder, final BannerBean data, int position, int size) {
                    //图片加载自己实现
                    Glide.with(holder.itemView)
                            .load(data.banner)
                            .into(holder.imageView);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("TAG", "onClick: ");
                            onBannerImageHolderClickListener.OnBannerImageHolderClick(data);
                        }
                    });
                }
            });
        }


        public void setOnBannerImageHolderClickListener(OnBannerImageHolderClickListener onBannerImageHolderClickListener){
            this.onBannerImageHolderClickListener = onBannerImageHolderClickListener;
        }

        public interface OnBannerImageHolderClickListener{
            void OnBannerImageHolderClick(BannerBean data);
        }
    }
}
