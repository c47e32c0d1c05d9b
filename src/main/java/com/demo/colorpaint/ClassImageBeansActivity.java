/*
 * Lists the images of one category in a two-column grid, loading them page by page from
 * ApiRequestTool and opening a tapped image in ColorPaintActivity. onCreate reads the category
 * from the intent, builds the grid and footer, then requests the first page. Each load-more
 * request then appends the next page to mImageBeans, which is handed to the adapter. A tap is
 * routed by whether the image was stored before and by its drawing status, sometimes through a
 * video prompt, to loadData(ImageBean). That method downloads the optional texture and then the
 * vector file, decrypts it in place, stores the bean and starts the painting screen.
 */
package com.demo.colorpaint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.bean.Classify;
import com.demo.colorpaint.bean.ClassifyDetails;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.manager.ImageBeanManager;
import com.demo.colorpaint.manager.ImageStatusManager;
import com.demo.colorpaint.utils.CheckAuthority;
import com.demo.colorpaint.utils.ImageStatus;
import com.demo.colorpaint.view.AdvertisingMotionedView;
import com.demo.colorpaint.view.ImageFinishedView;
import com.demo.colorpaint.view.NavigationView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zongyi.zylib.ZYParamOnline;

import java.util.ArrayList;
import java.util.List;

public class ClassImageBeansActivity extends Activity {
    private RecyclerView classRecyclerView;
    private GridLayoutManager mLayoutManager;
    private RecyclerView.Adapter adapter;
    NavigationView navigationView;
    ContentLoadingProgressBar mLoading;
    RefreshLayout refreshLayout;
    /**
     * Next page number to request. It starts at 1 and only advances after a successful page, so a
     * failed request is retried with the same number.
     */
    int page = 1;
    /**
     * Every page received so far, in arrival order. The adapter gets the whole list after each
     * page.
     */
    List<ImageBean> mImageBeans = new ArrayList<>();

    /**
     * Category whose images are listed. An empty cid selects the latest images instead of one
     * category.
     */
    ClassifyDetails classifyDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_class_image_beans);
        // Order matters here: setNavigation fills classifyDetails and mLoading, initView creates
        // the adapter and refresh layout, and loadData uses all of them.
        setNavigation();
        initView();
        loadData();
    }


    void setNavigation() {
        Intent intent = getIntent();
        if (intent == null) return;
        // Callers pass either a full ClassifyDetails or, as ClassesRecyclerAdapter does, only a
        // Classify. In the second case a ClassifyDetails is built carrying just its title and cid.
        classifyDetails = (ClassifyDetails) intent.getSerializableExtra("classifyDetails");
        if (classifyDetails == null) {
           Classify classify = (Classify) intent.getSerializableExtra("classify");
           classifyDetails = new ClassifyDetails();
           classifyDetails.title = classify.name;
           classifyDetails.cid = classify.cid;
        }
        navigationView = findViewById(R.id.imagebeans_navigtaion);
        navigationView.setTitle(classifyDetails.title);
        // The right-hand button is hidden and its click handler does nothing. The left one closes
        // this screen.
        navigationView.rightImageView.setVisibility(View.GONE);
        navigationView.setOnNavigationViewClickListener(new NavigationView.OnNavigationViewClickListener() {
            @Override
            public void OnLeftClick() {

                ClassImageBeansActivity.this.finish();

            }

            @Override
            public void OnRightClick() {

            }
        });
        // mLoading is looked up here rather than in initView, so both download paths rely on
        // setNavigation having run.
        mLoading = findViewById(R.id.loading2);
    }

    void initView() {
        classRecyclerView = findViewById(R.id.imagebeans_recyclerView);
        // Two columns, scrolling vertically.
        mLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        classRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new ClassImageBeanRecyclerAdapter(this);
        classRecyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Only load-more at the bottom is used. Pull-down refresh is off, and each load-more asks
        // loadData for the next page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();

            }
        });

        ((ClassImageBeanRecyclerAdapter) adapter).setOnImageHolderClickListener(new ClassImageBeanRecyclerAdapter.OnImageHolderClickListener() {
            @Override
            public void OnImageHolderClick(final ImageBean imageBean) {
                // Without write permission to external storage, as decided by
                // check_WRITE_EXTERNAL_STORAGE, the tap is dropped.
                if (!CheckAuthority.check_WRITE_EXTERNAL_STORAGE(ClassImageBeansActivity.this))
                    return;

                // A locally stored bean means the image was opened before, since loadSVG stores
                // each opened bean. The stored copy is then used instead of the list's bean.
                final ImageBean storeImageBean = new ImageBeanManager().queryImageBean(imageBean.imgId.toString());
                if (storeImageBean != null) {

                    // A blank image needs a video watched before opening, a drawing image opens at
                    // once, and a finished image shows the finished view, whose redo button
                    // reopens it. Any other status does nothing.
                    switch (ImageStatusManager.checkStatus(storeImageBean, ClassImageBeansActivity.this)) {

                        case blank:
                            Log.d("blank", "未开始画图: " + storeImageBean.imgId);
                            AdvertisingMotionedView.showVideoImageBean(storeImageBean, ClassImageBeansActivity.this, new AdvertisingMotionedView.OnPlayVideoClickListener() {
                                @Override
                                public void OnPlayVideoClick() {
                                    // The image is opened only from videoFinished, after the video
                                    // has played.
                                    VideoManager.getInstance().showVideo(new VideoManager.VideoFinishedListener() {
                                        @Override
                                        public void videoFinished() {
                                            Log.d("videoFinished", "videoFinished");
                                            ClassImageBeansActivity.this.loadData(storeImageBean);
                                        }
                                    });

                                }
                            });
                            break;
                        case drawing:
                            Log.d("drawing", "正在画图中: " + storeImageBean.imgId);
                            ClassImageBeansActivity.this.loadData(storeImageBean);
                            break;
                        case finished:
                            Log.d("finished", "已完成: " + storeImageBean.imgId);
                            ImageFinishedView.showImageBean(storeImageBean, ClassImageBeansActivity.this, new ImageFinishedView.OnImageSetClickListener() {
                                @Override
                                public void OnRedoClick() {
                                    ClassImageBeansActivity.this.loadData(storeImageBean);


                                }
                            });
                            break;
                        default:
                            break;
                    }


                } else {
                    // An image not opened before opens directly while ZYParamOnline reports review
                    // status. Otherwise it opens only after the same video prompt as a blank
                    // image.
                    if (ZYParamOnline.getInstance().isReviewStatus()) {
                        ClassImageBeansActivity.this.loadData(imageBean);
                    } else {
                        AdvertisingMotionedView.showVideoImageBean(imageBean, ClassImageBeansActivity.this, new AdvertisingMotionedView.OnPlayVideoClickListener() {
                            @Override
                            public void OnPlayVideoClick() {
                                VideoManager.getInstance().showVideo(new VideoManager.VideoFinishedListener() {
                                    @Override
                                    public void videoFinished() {
                                        ClassImageBeansActivity.this.loadData(imageBean);
                                    }
                                });

                            }
                        });
                    }

                }


            }
        });
    }


    /**
     * Opens an image for painting. The loading indicator stays up across the texture download and
     * the vector download in loadSVG, and is hidden when either download fails or the painting
     * screen starts.
     */
    void loadData(final ImageBean imageBean) {
        Log.d("d", imageBean.thumbnail);
        mLoading.show();
        // The literal string "null" marks a bean without a texture, in which case the texture
        // download is skipped. A texture download that fails stops here without fetching the
        // vector.
        if (!imageBean.texture.equals("null")) {
            ApiRequestTool.getInstance().download(imageBean.texture, "texturetest", new ApiRequestTool.DownloadListener() {
                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadSuccess(String path) {
                    Log.d("textureTAG", path);
                    // The texture's saved path is only logged, and the vector is fetched next.
                    loadSVG(imageBean);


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

    /**
     * Downloads the vector file into the "test" location. On success it is decrypted in place,
     * since the input and output paths are the same, before it is handed on.
     */
    void loadSVG(final ImageBean imageBean) {
        ApiRequestTool.getInstance().download(imageBean.vector, "test", new ApiRequestTool.DownloadListener() {
            @Override
            public void onDownloading(int progress) {
                Log.d("TAG", "onDownloading: " + progress);
            }

            @Override
            public void onDownloadSuccess(final String path) {
                try {
                    EncryptoDigitalImage.decryptoImage(path, path);

                    // The decrypted file's path travels with the bean into the stored record and
                    // to ColorPaintActivity.
                    imageBean.path = path;

                    // Hiding the indicator, saving the bean and starting the activity all run on
                    // the UI thread. Saving the bean here is what makes later taps on this image
                    // take the stored-bean branch with its status check.
                    ClassImageBeansActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoading.hide();
                            new ImageBeanManager().insertImageBean(imageBean);
                            Intent intent = new Intent(ClassImageBeansActivity.this, ColorPaintActivity.class);

                            intent.putExtra("path", imageBean.path);
                            intent.putExtra("imageBean", imageBean);
                            ClassImageBeansActivity.this.startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    // A decryption failure only hides the indicator, and the painting screen is
                    // not opened.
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

    /**
     * Requests the current page for the category, or for the latest images when cid is empty, and
     * appends the result. For example, after the first success page becomes 2, so the next
     * load-more asks for page 2.
     */
    void loadData() {
        if (classifyDetails.cid.length() == 0) {// 分类为空，显示最新插画
            ApiRequestTool.getInstance().getLastClassImageBeans(page, new ApiRequestTool.ImageBeanListener() {
                @Override
                public void onParsingSuccess(final List<ImageBean> imageBeans) {
                    ClassImageBeansActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // New items are appended to the accumulated list and the whole list is
                            // passed on, because the adapter's setData replaces its contents.
                            mImageBeans.addAll(imageBeans);

                            ((ClassImageBeanRecyclerAdapter) adapter).setData(mImageBeans);


                            page += 1;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // An empty page switches the footer to its no-more-data state, while
                            // page has still advanced.
                            if (imageBeans.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                }

                @Override
                public void onParsingFailed() {
                    ClassImageBeansActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the footer ends its load-more as unsuccessful and page
                            // stays unchanged, so the next load-more retries the same page.
                            refreshLayout.finishLoadMore(false);
                        }
                    });
                }
            });
        } else {
            // Same flow as the branch above, but for the category given by cid.
            ApiRequestTool.getInstance().getClassImageBeans(classifyDetails.cid, page, new ApiRequestTool.ImageBeanListener() {
                @Override
                public void onParsingSuccess(final List<ImageBean> imageBeans) {
                    ClassImageBeansActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImageBeans.addAll(imageBeans);

                            ((ClassImageBeanRecyclerAdapter) adapter).setData(mImageBeans);


                            page += 1;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Log.d("page", "page: " + page);
                            if (imageBeans.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });

                }

                @Override
                public void onParsingFailed() {
                    ClassImageBeansActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMore(false);
                        }
                    });
                }
            });

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinding every cell when this screen comes back re-reads each image's local thumbnail.
        // An image painted in ColorPaintActivity then shows the thumbnail currently saved on disk.
        adapter.notifyDataSetChanged();
    }
}
