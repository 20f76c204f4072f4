/*
 * Splash screen that decides whether ads are shown, then either plays a splash ad or goes straight
 * to MainActivity. init picks one of two config requests to the same endpoint. Each request writes
 * AppConfig.adDisabled, AppConfig.vacation and AdStats.adIntervalMs, then calls proceedAfterDelay.
 * After 500 ms, initAdAndProceed starts the ad SDK if needed and loads the splash ad, and load
 * failure, render failure, SDK init failure and ad close all end in startMainActivity.
 */
package com.syrinex.screen.record.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.RxLife;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.ad.AdManager;
import com.syrinex.screen.record.ad.AdStats;
import com.syrinex.screen.record.ad.AppConfig;
import com.syrinex.screen.record.ad.ScreenUtils;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.loginAndVip.model.AdConfigModel;
import com.syrinex.screen.record.user.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {
    @SuppressLint({"NonConstantResourceId"})
    @BindView(R.id.splash_container) //启动页广告位容器
    FrameLayout mSplashContainer;

    /**
     * Starts at 1 and is shared by both config requests. Errors at 1 and 2 each trigger a retry,
     * and the error at 3 moves on, so at most three requests go out.
     */
    private int retryCount = 1; //请求广告配置重试次数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the splash close without a transition, including when
        // startMainActivity finishes it.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void init() {
        //页面被带到前台时直接关闭，不再加载数据
        boolean isOpenActivity = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        // With the flag set, no ad timing reset, user load or config request happens.
        if (isOpenActivity) {
            finish();
            return;
        }
        // Resets ad timing so interval counting starts again from this launch.
        AdStats.lastAdTime = 0;
        AdStats.adStartTime = 0;
        UserManager.getInstance().loadUser();
        // A flag of "1" or an empty code id means the app config is loaded first, queried by
        // package name. Otherwise the ad config is queried, using the flag as key.
        if ("1".equals(AppConfig.getFlag()) || TextUtils.isEmpty(AppConfig.getCodeId())) {
            this.loadAppConfig();
        } else {
            this.loadAdConfig();
        }
    }

    private void loadAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AppConfig.getFlag());
        request.asClass(AdConfigModel.class)
                .to(RxLife.as(this))
                .subscribe(new DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            proceedAfterDelay();
                        } else {
                            retryCount++;
                            loadAdConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel res) {
                        if (res.getCode() == 200) {
                            Map<String, String> obj = res.getObj();
                            if (obj != null) {
                                String status = obj.get("status");
                                // Status "0" together with this channel's entry equal to "1.3"
                                // disables ads whatever closeAd says.
                                if ("0".equals(status) && "1.3".equalsIgnoreCase(obj.get(getString(R.string.channel)))) { // 1.3 不显示广告
                                    AppConfig.adDisabled = true; //不显示广告
                                } else {
                                    String channel = getString(R.string.channel);
                                    // Worked cases: with closeAd -1, or on any channel other than
                                    // huawei and vivo, ads are off only when the channel entry is
                                    // "1.3" (any case). On huawei or vivo, closeAd 1 turns ads off
                                    // and 0 turns them on.
                                    if (res.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                                        //不是华为、vivo的 直接按1.3处理
                                        AppConfig.adDisabled = "1.3".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                                    } else { //是华为、vivo的走接口
                                        AppConfig.adDisabled = res.getCloseAd()==1;
                                    }
                                }
                                AppConfig.vacation = res.getVacation();
                                // Status "0" forces a two-minute interval and resets vacation to
                                // 0. Otherwise vacation 0, 1 and 2 give 2 min, 1 min and 30 s, and
                                // any other value leaves adIntervalMs unchanged.
                                if ("0".equals(status)) {
                                    AdStats.adIntervalMs = 120000;//2分钟
                                    AppConfig.vacation = 0;
                                } else {
                                    //按假期类型设置广告间隔
                                    if (AppConfig.vacation == 0) { //普通周
                                        AdStats.adIntervalMs = 120000;//2分钟
                                    } else if (AppConfig.vacation == 1) { //普通假期
                                        AdStats.adIntervalMs = 60000;//1分钟
                                    } else if (AppConfig.vacation == 2) { //长假期
                                        AdStats.adIntervalMs = 30000;//0.5分钟
                                    }
                                }

                            } else {
                                // Without a config map, or with a code other than 200, only
                                // closeAd decides, and the interval is left unchanged.
                                AppConfig.adDisabled = res.getCloseAd()==1;
                            }
                        } else {
                            AppConfig.adDisabled = res.getCloseAd()==1;
                        }
                        // Runs on every delivered response, and the third error also leads here,
                        // so the screen moves on either way.
                        proceedAfterDelay();
                    }
                });
    }

    /**
     * 初始化UmengSDK
     */
    private void initUmengSdk() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAdAndProceed() {
        // The full Umeng init and the ad SDK run only when ads are on; with ads off the app goes
        // straight to MainActivity.
        if (!AppConfig.adDisabled) {
            //初始化Umeng SDK
            initUmengSdk();
            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                // An SDK init failure sets adDisabled, so later checks of AppConfig.adDisabled
                // treat ads as off, before moving on.
                AdManager.initSdk(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AppConfig.adDisabled = true;
                        startMainActivity();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            startMainActivity();
        }
    }

    private void loadSplashAd() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int widthPixels = ScreenUtils.getScreenWidth(this);
        int heightPixels = ScreenUtils.getScreenHeight(this);

        float width = ScreenUtils.getExpressWidth(this);
        float height = ScreenUtils.getExpressHeight(this,heightPixels);
        // The code id comes from AppConfig; proceedAfterDelay has already turned ads off when it
        // is empty, so this point is reached only with an id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.getCodeId())
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(widthPixels, heightPixels)
                .build();

        // The last argument, 3000, is the load timeout in milliseconds given to the SDK; a failed
        // load goes straight to MainActivity.
        AdManager.getAdManager().createAdNative(this)
                .loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

                    @Override
                    public void onSplashLoadSuccess() {
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        startMainActivity();

                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        if (csjSplashAd == null) {
                            return;
                        }
                        // The container becomes visible only once an ad has rendered, and the ad's
                        // close callback, not a timer, moves on to MainActivity.
                        mSplashContainer.setVisibility(View.VISIBLE);
                        csjSplashAd.showSplashView(mSplashContainer);
                        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                Log.d("广告TAG", "onAdShow");

                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                Log.d("广告TAG", "onAdClicked");
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                                startMainActivity();
                            }
                        });
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        startMainActivity();

                    }
                }, 3000);

    }

    /**
     * 按应用包名读取配置
     */
    private void loadAppConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        // Queries by package name instead of the flag; the response also fills the app name and
        // the per-store fields in AppConfig.
        request.add("key", "com.syrinex.screen.record");
        request.asClass(AdConfigModel.class)
                .to(RxLife.as(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                if (retryCount > 2) {
                    proceedAfterDelay();
                } else {
                    retryCount++;
                    loadAppConfig();
                }
            }

            @Override
            public void onNext(AdConfigModel res) {
                if (res.getCode() == 200) {
                    Map<String, String> obj = res.getObj();
                    if (obj != null) {
                        AppConfig.setAppName(obj.get("appName"));
                        AppConfig.setHuawei(obj.get("huawei"));
                        AppConfig.setVivo(obj.get("vivo"));
                        AppConfig.setXiaomi(obj.get("xiaomi"));
                        AppConfig.setOppo(obj.get("oppo"));
                        String channel = getString(R.string.channel);
                        // Same decision as in loadAdConfig but without its first branch. So for
                        // huawei or vivo, status "0" with a "1.3" entry leaves the choice to
                        // closeAd here.
                        if (res.getCloseAd() == -1 || (!"huawei".equals(channel) && !"vivo".equals(channel))) {
                            //不是华为、vivo的 直接按1.3处理
                            AppConfig.adDisabled = "1.3".equalsIgnoreCase(obj.get(getString(R.string.channel)));
                        } else { //是华为、vivo的走接口
                            AppConfig.adDisabled = res.getCloseAd()==1;
                        }
                        //按假期类型设置广告间隔
                        AppConfig.vacation = res.getVacation();
                        if ("0".equals(obj.get("status"))) {
                            AdStats.adIntervalMs = 120000; //2分钟
                            AppConfig.vacation =0;
                        } else {
                            if (AppConfig.vacation == 0) { //普通周
                                AdStats.adIntervalMs = 120000; //2分钟
                            } else if (AppConfig.vacation == 1) { //普通假期
                                AdStats.adIntervalMs = 60000; //1分钟
                            } else if (AppConfig.vacation == 2) {//长假期
                                AdStats.adIntervalMs = 30000; //0.5分钟
                            }
                        }

                    } else {
                        AppConfig.adDisabled = res.getCloseAd()==1;
                    }
                } else {
                    AppConfig.adDisabled = res.getCloseAd()==1;
                }
                proceedAfterDelay();
            }
        });
    }

    // 延时0.5秒后初始化广告
    private void proceedAfterDelay() {
        //如果广告位id为空，则设置为关闭广告
        if (TextUtils.isEmpty(AppConfig.getCodeId())) {
            // An empty code id turns ads off even when the config enabled them, since there is no
            // slot to load.
            AppConfig.adDisabled = true;  //不显示广告
        }
        // Posted on the main looper, so initAdAndProceed and any activity start run on the UI
        // thread whichever thread delivered the response.
        new Handler(getMainLooper()).postDelayed(() -> initAdAndProceed(),500);
    }

    private void startMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        // Finishing right after starting MainActivity keeps the splash out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        //移除view
        if (mSplashContainer != null) {
            // Takes the ad view out of the container before the screen is destroyed.
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
