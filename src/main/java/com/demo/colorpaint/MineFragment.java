/*
 * Shows the user's saved images in a two-column grid and reloads them from ImageBeanManager on
 * each later start and whenever an "image_delete" or "reloadAlbum" EventBus message arrives. A tap
 * first requires the storage permission. Saved images are then routed by their drawing status to a
 * video prompt, straight to loading, or to a finished view with a redo option, while unsaved ones
 * load directly in review status or otherwise go through the video prompt. Loading downloads an
 * optional texture, then the vector file, decrypts it, stores the bean and starts
 * ColorPaintActivity. Views are looked up on the host activity, and one-time setup happens in the
 * first onStart.
 */
package com.demo.colorpaint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.MessageBean;
import com.demo.colorpaint.manager.ImageBeanManager;
import com.demo.colorpaint.manager.ImageStatusManager;
import com.demo.colorpaint.utils.CheckAuthority;
import com.demo.colorpaint.utils.ImageStatus;
import com.demo.colorpaint.view.AdvertisingMotionedView;
import com.demo.colorpaint.view.ImageFinishedView;
import com.demo.colorpaint.view.NavigationView;
import com.zongyi.zylib.ZYParamOnline;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment {

    /**
     * Replaced by a fresh list from ImageBeanManager on every refresh; the adapter copies it, and
     * empty_textViewState reads its size.
     */
    List<ImageBean> imageBeans = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mineRecyclerView;
    /**
     * Declared with the general Adapter type and cast to MineRecyclerAdapter wherever data or
     * listeners are set.
     */
    private RecyclerView.Adapter adapter;
    ContentLoadingProgressBar mLoading;
    private NavigationView navigationView;
    private TextView empty_textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscription alive for
        // the whole fragment lifetime. The handler uses adapter, so it depends on the first
        // onStart having created it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so adapter and view updates here
     * are allowed whatever thread posted the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageBean messageBean){
        Log.d("onGetMessage", "onGetMessage1: " + messageBean.getMessage());

        // Both recognised messages trigger the same reload, and getMessage must not return null
        // because equals is called on it.
        if (messageBean.getMessage().equals("image_delete")) {
            imageBeans = new ImageBeanManager().getImageBeans();
            ((MineRecyclerAdapter)adapter).setData(imageBeans);
            empty_textViewState();
        }
        if (messageBean.getMessage().equals("reloadAlbum")) {
            imageBeans = new ImageBeanManager().getImageBeans();
            ((MineRecyclerAdapter)adapter).setData(imageBeans);
            empty_textViewState();
            Log.d("reloadAlbum", "reloadAlbum: " + messageBean.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // navigationView doubles as a first-run flag: once it is set, later starts only reload the
        // list and skip view setup.
        if (this.navigationView != null) {
            imageBeans = new ImageBeanManager().getImageBeans();
            ((MineRecyclerAdapter)adapter).setData(imageBeans);
            empty_textViewState();
            return;
        }
        // Looked up through the activity, which finds views anywhere in its window, including this
        // fragment's inflated layout once it is attached.
        navigationView = getActivity().findViewById(R.id.navigtaion);
        navigationView.leftImageView.setVisibility(View.GONE);
        navigationView.rightImageView.setVisibility(View.GONE);
        navigationView.setOnNavigationViewClickListener(new NavigationView.OnNavigationViewClickListener() {
            @Override
            public void OnLeftClick() {

            }

            @Override
            public void OnRightClick() {
                Log.i("TAG", "setOnClickListener=");
            }
        });
        mLoading = getActivity().findViewById(R.id.loading1);
        empty_textView = getActivity().findViewById(R.id.empty_textView);
        initView();
    }

    /**
     * 设置是否显示空状态
     */
    private void empty_textViewState() {
        // Guarded because findViewById returns null when the id is not in the activity's window.
        if (empty_textView != null) {
            if (imageBeans.size() > 0) {
                empty_textView.setVisibility(View.GONE);
            } else{
                empty_textView.setVisibility(View.VISIBLE);
            }
        }
    }

    void initView() {
        mineRecyclerView = getActivity().findViewById(R.id.mine_fragment_recyclerView);
        // Two columns, scrolling vertically, not reversed.
        mLayoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL,false);
        mineRecyclerView.setLayoutManager(mLayoutManager);
        // The cast requires the host activity to be a TabActivity; any other host throws
        // ClassCastException here.
        adapter = new MineRecyclerAdapter((TabActivity) getActivity());
        mineRecyclerView.setAdapter(adapter);

        imageBeans = new ImageBeanManager().getImageBeans();
        ((MineRecyclerAdapter)adapter).setData(imageBeans);
        empty_textViewState();
        ((MineRecyclerAdapter)adapter).setOnImageHolderClickListener(new MineRecyclerAdapter.OnImageHolderClickListener() {
            @Override
            public void OnImageHolderClick(ImageBean imageBean) {
                // Without the storage permission the tap is ignored.
                if (!CheckAuthority.check_WRITE_EXTERNAL_STORAGE(getActivity())) {
                    return;
                }
                // A non-null result means the image was saved locally before. The status check
                // uses the tapped bean, but loading uses the stored copy.
                ImageBean storeImageBean = new ImageBeanManager().queryImageBean(imageBean.imgId.toString());
                if (storeImageBean != null){
                    ImageStatus status = ImageStatusManager.checkStatus(imageBean,getActivity());
                    switch (status) {
                        case blank:
                            Log.d("blank", "未开始画图: " + storeImageBean.imgId);
                            AdvertisingMotionedView.showVideoImageBean(imageBean,getActivity(), new AdvertisingMotionedView.OnPlayVideoClickListener() {
                                @Override
                                public void OnPlayVideoClick() {
                                    VideoManager.getInstance().showVideo(new VideoManager.VideoFinishedListener() {
                                        @Override
                                        public void videoFinished() {
                                            Log.d("videoFinished", "videoFinished");
                                            loadData(storeImageBean);
                                        }
                                    });
                                }
                            });
                            // Every case returns, so saved images never fall through to the
                            // unsaved-image handling below.
                            return;
                        case drawing:
                            Log.d("drawing", "正在画图中: " + storeImageBean.imgId);
                            loadData(storeImageBean);
                            return;
                        case finished:
                            Log.d("finished", "已完成: " + storeImageBean.imgId);
                            ImageFinishedView.showImageBean(storeImageBean, getActivity(), new ImageFinishedView.OnImageSetClickListener() {
                                @Override
                                public void OnRedoClick() {
                                    loadData(storeImageBean);
                                }
                            });
                            return;
                        default:
                            // A saved image with any other status does nothing.
                            return;
                    }
                }

                    // Reached only for images not yet stored: in review status they load at once;
                    // otherwise loading waits for the video to finish.
                    if(ZYParamOnline.getInstance().isReviewStatus()) {
                        loadData(imageBean);
                    } else {
                        AdvertisingMotionedView.showVideoImageBean(imageBean,getActivity(), new AdvertisingMotionedView.OnPlayVideoClickListener() {
                            @Override
                            public void OnPlayVideoClick() {
                                VideoManager.getInstance().showVideo(new VideoManager.VideoFinishedListener() {
                                    @Override
                                    public void videoFinished() {
                                        Log.d("videoFinished", "videoFinished");
                                        loadData(imageBean);
                                    }
                                });
                            }
                        });
                    }
            }
        });
    }

    /**
     * Shows the loading indicator, which is hidden again on every ending path: texture failure,
     * vector failure, a decryption exception, or success on the main thread. The literal string
     * "null" marks a bean without a texture.
     */
    void loadData(ImageBean imageBean) {
        Log.d("d", imageBean.thumbnail);
        mLoading.show();
        if (!imageBean.texture.equals("null")) {
            ApiRequestTool.getInstance().download(imageBean.texture, "texturetest", new ApiRequestTool.DownloadListener() {
                @Override
                public void onDownloadSuccess(String texturePath) {
                    Log.d("textureTAG", texturePath);
                    // The texture path is only logged; the vector download starts only after the
                    // texture succeeds, and a texture failure ends the load.
                    loadSVG(imageBean);
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed() {
                    mLoading.hide();
                }
            });
        } else {
            loadSVG(imageBean);
        }
    }

    void loadSVG(ImageBean imageBean) {
        ApiRequestTool.getInstance().download(imageBean.vector, "test", new ApiRequestTool.DownloadListener() {
            @Override
            public void onDownloading(int progress) {
                Log.d("TAG", "onDownloading: " + progress);
            }

            @Override
            public void onDownloadSuccess(String path) {
                try {
                    // Uses the same path as source and destination, and the bean's path is set to
                    // that file for the intent.
                    EncryptoDigitalImage.decryptoImage(path,path);
                    imageBean.path = path;
                    // getActivity() must still return the activity when the download finishes,
                    // since both the post and the later start go through it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoading.hide();

                            // Stored before navigating so that later taps find it through
                            // queryImageBean and take the saved-image branch.
                            new ImageBeanManager().insertImageBean(imageBean);
                            Intent intent = new Intent(getActivity(),ColorPaintActivity.class);
                            intent .putExtra("path", imageBean.path);
                            // putExtra with an object needs it to be Parcelable or Serializable.
                            intent .putExtra("imageBean", imageBean);

                            getActivity().startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // A decryption failure hides the indicator and starts nothing.
                    mLoading.hide();
                    e.printStackTrace();
                }
                Log.d("TAG", path);
            }

            @Override
            public void onDownloadFailed() {
                mLoading.hide();
                Log.d("TAG", "onDownloadFailed: ");
            }
        });
    }
}
