/*
 * Home tab that fetches the home data, shows it as a vertical list through HomeRecyclerAdapter,
 * and turns clicks in that list into screen changes. onCreate starts the request; on success
 * initView builds the list and its click handlers on the UI thread and also looks up the loading
 * indicator that loadData relies on. A picture click checks storage permission, then picks a path
 * by whether the picture is already stored and in which status. Most paths end in loadData, which
 * fetches an optional texture, then the vector file, runs it through
 * EncryptoDigitalImage.decryptoImage in place, stores the bean and opens ColorPaintActivity.
 */
package com.demo.colorpaint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.bean.BannerBean;
import com.demo.colorpaint.bean.Classify;
import com.demo.colorpaint.bean.ClassifyDetails;
import com.demo.colorpaint.bean.HomeInfo;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.manager.ImageBeanManager;
import com.demo.colorpaint.manager.ImageStatusManager;
import com.demo.colorpaint.utils.CheckAuthority;
import com.demo.colorpaint.utils.ImageStatus;
import com.demo.colorpaint.view.AdvertisingMotionedView;
import com.demo.colorpaint.view.ImageFinishedView;
import com.zongyi.zylib.ZYParamOnline;

public class HomeFragment extends Fragment {
    private LinearLayoutManager mLayoutManager;
    private RecyclerView homeRecyclerView;
    private RecyclerView.Adapter adapter;
    ContentLoadingProgressBar mLoading;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts before any view exists; the list is only built once a response
        // arrives, and a failed parse leaves the screen without a list.
        ApiRequestTool.getInstance().getHomeBean(new ApiRequestTool.HomeBeanListener() {
            @Override
            public void onParsingSuccess(final HomeInfo homeInfo) {
                // Moved to the UI thread because building the list touches views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initView creates the adapter around a freshly constructed HomeInfo;
                        // setData then swaps in the received data and refreshes every row.
                        initView(new HomeInfo());
                        ((HomeRecyclerAdapter)adapter).setData(homeInfo);
                    }
                });

            }

            @Override
            public void onParsingFailed() {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // homeRecyclerView is null until data has loaded, so the first start skips the refresh;
        // later starts rebind every row from the adapter's current data.
        if (homeRecyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void initView(HomeInfo homeInfo){
        // Views are found through the host activity, not this fragment's own view, so they must be
        // in the activity's hierarchy when the response arrives.
        homeRecyclerView = getActivity().findViewById(R.id.homeRecyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeRecyclerView.setLayoutManager(mLayoutManager);
        // The host activity must be a TabActivity or this cast throws.
        adapter = new HomeRecyclerAdapter((TabActivity)getActivity(),homeInfo);

        homeRecyclerView.setAdapter(adapter);
        setOnHomeBeanClickListener();
        // mLoading is only set here and loadData calls show on it, so no picture can be loaded
        // before the home data has arrived.
        mLoading = getActivity().findViewById(R.id.loading);
    }

    void setOnHomeBeanClickListener(){
        ((HomeRecyclerAdapter)(adapter)).setOnHomeBeanClickListener(new HomeRecyclerAdapter.OnHomeBeanClickListener() {
            @Override
            public void OnBannerBeanClick(BannerBean bannerBean) {
                // Only banners whose type is "category" react to a click; other types do nothing.
                if (bannerBean.type.equals("category")){
                    Intent intent = new Intent(getActivity(), ClassImageBeansActivity.class);
                    intent.putExtra("classify",bannerBean.classify);
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void OnMoreClassClick() {
                Log.d("TAG", "OnMoreClassClick: ");
                Intent intent = new Intent(getActivity(),ClassActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void OnMoreImageBeanClick(ClassifyDetails classifyDetails) {
                // ClassImageBeansActivity gets a "classifyDetails" extra here and a "classify"
                // extra from banner and category clicks.
                Intent intent = new Intent(getActivity(), ClassImageBeansActivity.class);
                intent.putExtra("classifyDetails",classifyDetails);
                getActivity().startActivity(intent);
            }

            @Override
            public void OnClassClick(Classify classify) {
                Log.d("TAG", "OnImageInfoClick: " + classify.thumbnail);
                Intent intent = new Intent(getActivity(), ClassImageBeansActivity.class);
                intent.putExtra("classify",classify);
                getActivity().startActivity(intent);
            }

            @Override
            public void OnImageBeanClick(ImageBean imageBean) {
                // If the write-storage check returns false the click is dropped and nothing loads.
                if (!CheckAuthority.check_WRITE_EXTERNAL_STORAGE(getActivity())){
                    return;
                }
                ImageBeanManager manager = new ImageBeanManager();
                // Looked up by imgId as a string; a hit means the picture was opened before, since
                // loadSVG inserts every bean it opens.
                final ImageBean storeImageBean = manager.queryImageBean(imageBean.imgId.toString());
                if (storeImageBean != null){
                    ImageStatus imageStatus = ImageStatusManager.checkStatus(storeImageBean,getActivity());
                    switch (imageStatus){
                        case blank:
                            Log.d("blank","未开始画图: " + storeImageBean.imgId);
                            // A stored but blank picture asks again through the
                            // AdvertisingMotionedView prompt, which shows the clicked bean, while
                            // the stored bean is what loads after VideoManager reports
                            // videoFinished.
                            AdvertisingMotionedView.showVideoImageBean(imageBean, getActivity(), new AdvertisingMotionedView.OnPlayVideoClickListener() {
                                @Override
                                public void OnPlayVideoClick() {
                                    VideoManager.getInstance().showVideo(new VideoManager.VideoFinishedListener() {
                                        @Override
                                        public void videoFinished() {
                                            Log.d("videoFinished","videoFinished");
                                            loadData(storeImageBean);
                                        }
                                    });
                                }
                            });

                            break;
                        case drawing:
                            Log.d("drawing","正在画图中: " + storeImageBean.imgId);
                            // A picture in drawing status opens straight away with no prompt.
                            loadData(storeImageBean);
                            break;
                        case finished:
                            Log.d("finished","已完成: " + storeImageBean.imgId);
                            // A finished picture shows the finished view first; only its redo
                            // action reloads it.
                            ImageFinishedView.showImageBean(storeImageBean, getActivity(), new ImageFinishedView.OnImageSetClickListener() {
                                @Override
                                public void OnRedoClick() {
                                    loadData(storeImageBean);
                                }
                            });
                            break;
                    }
                }else{
                    // A picture never opened before loads at once when ZYParamOnline reports
                    // review status, skipping the prompt.
                    if (ZYParamOnline.getInstance().isReviewStatus()){
                        loadData(imageBean);
                        return;
                    }
                    // Otherwise loading waits for the prompt's play action and then for
                    // videoFinished.
                    AdvertisingMotionedView.showVideoImageBean(imageBean, getActivity(), new AdvertisingMotionedView.OnPlayVideoClickListener() {
                                @Override
                                public void OnPlayVideoClick() {
                                    VideoManager.getInstance().showVideo(new VideoManager.VideoFinishedListener() {
                                        @Override
                                        public void videoFinished() {
                                            loadData(imageBean);
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }
    void loadData(final ImageBean imageBean){
        // Shown first; each failing step hides it, and on success it is hidden just before
        // ColorPaintActivity opens.
        mLoading.show();
        // A texture value of the literal text "null" means no texture, so only the vector file is
        // fetched; any other value is downloaded under the name "texturetest" before the vector.
        if (!imageBean.texture.equals("null")){
            Log.d("texture->",imageBean.texture);
            ApiRequestTool.getInstance().download(imageBean.texture, "texturetest", new ApiRequestTool.DownloadListener() {
                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadSuccess(String path) {
                    Log.d("textureTAG",path);
                    loadSVG(imageBean);
                }

                @Override
                public void onDownloadFailed() {
                    // A failed texture download ends the load here; the vector is never fetched.
                    mLoading.hide();
                }
            });
        }else{
            Log.d("texture->>",imageBean.texture);
            loadSVG(imageBean);
        }
    }

    void loadSVG(final ImageBean imageBean){
        // Downloads the vector file under the name "test", then prepares and opens it.
        ApiRequestTool.getInstance().download(imageBean.vector, "test", new ApiRequestTool.DownloadListener() {
            @Override
            public void onDownloading(int progress) {
                Log.d("TAG", "onDownloading: " + progress);
            }

            @Override
            public void onDownloadSuccess(String path) {
                try {
                    // Same path as source and target, so the file is rewritten in place and the
                    // path handed on is the processed file.
                    EncryptoDigitalImage.decryptoImage(path,path);
                    imageBean.path = path;
                    // Hiding the indicator, storing the bean and starting the activity all run on
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoading.hide();
                            ImageBeanManager manager = new ImageBeanManager();
                            // Storing the bean before opening the editor is what sends later
                            // clicks on this picture down the stored-bean path in
                            // OnImageBeanClick.
                            manager.insertImageBean(imageBean);
                            Intent intent = new Intent(getActivity(), ColorPaintActivity.class);
                            intent.putExtra("path",imageBean.path);
                            intent.putExtra("imageBean",imageBean);
                            getActivity().startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // If processing throws, the indicator is hidden and nothing opens.
                    mLoading.hide();
                    e.printStackTrace();
                }
                Log.d("TAG",path);
            }

            @Override
            public void onDownloadFailed() {
                mLoading.hide();
                Log.d("TAG", "onDownloadFailed: ");
            }
        });
    }
}
