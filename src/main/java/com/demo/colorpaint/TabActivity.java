/*
 * Hosts a home and a mine fragment under a bottom navigation bar, switching between them by hiding
 * the previously shown fragment and adding or showing the selected one. Analytics setup, the ad
 * aggregate, online parameters and the storage permission request run only once PrivacyAdapter
 * reports consent, either straight away in onCreate or from the privacy dialog's agree callback.
 * The ad delegate prepares the video zone after remote configs arrive. When a video zone ad
 * completes, the delegate calls the listener that VideoManager.showVideo stored, so the two
 * classes share that listener field.
 */
package com.demo.colorpaint;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.demo.colorpaint.utils.ZYAGInitializer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.umeng.commonsdk.UMConfigure;
import com.zongyi.zyadaggregate.IZYAdAggregateDelegate;
import com.zongyi.zyadaggregate.ZYAGAdPlatformConfig;
import com.zongyi.zyadaggregate.ZYAdAggregate;
import com.zongyi.zylib.ZYParamCall;
import com.zongyi.zylib.ZYParamOnline;
import com.zy.privacy.IPrivacyDialogDelegate;
import com.zy.privacy.PrivacyAdapter;

import java.util.Map;

public class TabActivity extends AppCompatActivity {
    private BottomNavigationView mBottomNavigationView;
    /**
     * Index 0 is the home tab and index 1 the mine tab; onTabItemSelected maps the menu ids onto
     * these indexes.
     */
    private Fragment[] mFragments;//定义Fragment数组对象
    /**
     * The fragment currently shown, which is hidden on the next tab switch.
     */
    private Fragment lastFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_bottom_view);

        mFragments = new Fragment[2];
        mFragments[0] = new HomeFragment();
        mFragments[1] = new MineFragment();
        // Set before initView because initView selects the home tab and onTabItemSelected hides
        // lastFragment first, so on start it hides home just before showing it again.
        lastFragment = mFragments[0];
        initView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both branches run the same four setup steps; without consent nothing is initialized
        // until the agree button is clicked, and the exit button only logs.
        if (PrivacyAdapter.instance().isCheckPrivacy(this)) {
            umInit();
            initZYAdAggregate();
            checkSelfPermission();
            initZYSDK();
        } else {
            PrivacyAdapter.instance().showPrivacy(this, new IPrivacyDialogDelegate() {
                @Override
                public void onExitButtonClicked() {
                    Log.d("PrivacyAdapter", "onExitButtonClicked: ");
                }

                @Override
                public void onAgreeButtonClicked() {
                    umInit();
                    initZYAdAggregate();
                    Log.d("PrivacyAdapter", "onAgreeButtonClicked: ");
                    checkSelfPermission();
                    initZYSDK();
                }
            });
        }
    }

    void umInit() {
        // preInit gets the application context and runs before init, which gets the activity; both
        // use the same key and channel from ColorPaintApplication.
        UMConfigure.preInit(ColorPaintApplication.getAppContext(), ColorPaintApplication.getUMKey(),
                ColorPaintApplication.getChannel());

        UMConfigure.setLogEnabled(true);//设置打印umeng sdk日志
        UMConfigure.init(this, ColorPaintApplication.getUMKey(), ColorPaintApplication.getChannel(), UMConfigure.DEVICE_TYPE_PHONE,"");//友盟初始化
    }

    void initZYSDK() {
        // The constructed object is not stored here; the next line reaches it through
        // ZYParamOnline.getInstance().
        new ZYParamOnline(this, "YOUR_ZY_APP_ID");
        ZYParamOnline.getInstance().initParam(new ZYParamCall() {
            @Override
            public void paramCallBack(Map<String, String> params) {
                //获取参数回调【可在此处保存参数】

            }

            @Override
            public void paramErrorCallback(String error) {
                //系统错误信息

            }
        });
    }

    void initZYAdAggregate() {
        //聚合sdk
        ZYAdAggregate.instance().init(this, "YOUR_ZY_APP_ID");
        // The order is init, register platforms, install the delegate, then refresh remote configs
        // last, so the delegate is in place before any refresh callback reports back.
        ZYAGInitializer.registerPlatforms(this);
        ZYAdAggregate.instance().delegate = new IZYAdAggregateDelegate() {
            @Override
            public void onRefreshRemoteConfigSucccess() {
                ZYAdAggregate.getLogger().log("聚合后台配置拉取成功");
                // The video zone is set up only after a successful config refresh; a failed
                // refresh just logs and prepares no video here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZYAGInitializer.initVideo("视频", TabActivity.this);
                    }
                });
            }

            @Override
            public void onRefreshRemoteConfigFailed(String error) {
                ZYAdAggregate.getLogger().log("聚合后台配置拉取失败："+error);
            }

            @Override
            public void onAdRequest(ZYAGAdPlatformConfig config) {

            }

            @Override
            public void onAdReceived(ZYAGAdPlatformConfig config) {
                if (config.zoneType == ZYAdAggregate.ZoneType.Banner) {
                } else if (config.zoneType == ZYAdAggregate.ZoneType.Interstitial) {
                } else if (config.zoneType == ZYAdAggregate.ZoneType.Video) {}
            }

            @Override
            public void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType errorType) {
            }

            @Override
            public void onAdDisplay(ZYAGAdPlatformConfig config) {
            }

            @Override
            public void onAdDisplayError(ZYAGAdPlatformConfig config) {
            }

            @Override
            public void onAdClick(ZYAGAdPlatformConfig config) {
            }

            @Override
            public void onAdSkipped(ZYAGAdPlatformConfig config) {
                if (config.zoneType == ZYAdAggregate.ZoneType.Video) {
                }
            }

            @Override
            public void onAdComplete(ZYAGAdPlatformConfig config) {
                if (config.zoneType == ZYAdAggregate.ZoneType.Video) {
                    // Only a completed Video zone ad reaches the VideoManager listener; skipped
                    // videos do not call it.
                    VideoManager.getInstance().videoFinishedListener.videoFinished();
                }
            }
        };
        ZYAGInitializer.refreshRemoteConfigs();
    }

    void checkSelfPermission() {
        // Runtime permissions exist from API 23 (M); on older versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWritePermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);

            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the value matched in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { WRITE_EXTERNAL_STORAGE }, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before index 0 is read.
            if (grantResults.length > 0) {
                int hasWritePermission = grantResults[0];
            }
        }
    }

    private void initView() {
        //获取到底部导航控件
        mBottomNavigationView = findViewById(R.id.bottom_navigation_view);
        // 设置item的点击事件监听
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // 获取到item的id来对fragment进行切换
                onTabItemSelected(item.getItemId());
                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });
        // 默认选中第一个tab并设置
        onTabItemSelected(R.id.tab_menu_home);
    }

    /**
     * Builds one transaction that hides the current fragment, adds the target to home_container if
     * it is not attached yet, and shows it. Example: from home, tapping mine hides mFragments[0],
     * adds mFragments[1] on its first visit and shows it; a later tap on home hides mine and only
     * shows home again, since it is already added.
     */
    private void onTabItemSelected(int itemId) {
        //初始化fragment管理工具
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        //根据点击位置，选择fragment
        switch (itemId) {
            case R.id.tab_menu_home:
                fragment = mFragments[0];
                break;
            case R.id.tab_menu_mine:
                fragment = mFragments[1];
                break;
        }
        transaction.hide(lastFragment);
        lastFragment = fragment;
        //如果fragment没有被添加过
        if (!fragment.isAdded()) {
            // A separate remove is committed immediately before the add, so a fragment not
            // reported as added is cleared from the manager before being added again.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            //添加到Fragment管理器
            transaction.add(R.id.home_container, fragment);
        }
        //显示fragment布局
        transaction.show(fragment);
        // Committed synchronously while allowing state loss, so the switch applies at once even
        // after the activity state has been saved.
        transaction.commitNowAllowingStateLoss();
    }
}
