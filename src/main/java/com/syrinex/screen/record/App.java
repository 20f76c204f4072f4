/*
 * Application subclass that keeps a static reference to itself. At process start it prepares the
 * HTTP client, the LitePal database, Umeng pre-initialization and the customer service SDK, and it
 * builds public Pictures and Movies folder paths named after the app.
 */
package com.syrinex.screen.record;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.syrinex.screen.record.service.CustomerService;
import com.syrinex.screen.record.utils.FileUtils;
import com.syrinex.screen.record.utils.HttpClientInit;
import com.umeng.commonsdk.UMConfigure;

import common.base.BaseApplication;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends BaseApplication {
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static App instance; //全局对象

    public static App getInstance(){
        return instance;
    }

    private static final String TAG = App.class.getSimpleName();

    private void log(String... args) {
        // Joins the arguments with no separator and logs them at debug level; null or empty input
        // logs an empty message.
        StringBuilder sb = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String str : args) {
                sb.append(str);
            }
        }
        Log.d(TAG, sb.toString());
    }


    /**
     * 保存到公共目录
     */
    public String getImagePath(){
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + "/" +getText(R.string.app_name);
        // The result of createDirectory is only logged; the path is returned whether or not the
        // folder was made.
        String result = FileUtils.createDirectory(fileName);
        log("getImgPath(): ", fileName, result);
        return fileName;
    }

    public String getVideoPath() {
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + "/" +getText(R.string.app_name);
        String result = FileUtils.createDirectory(fileName);
        log("getVideoPath(): ", fileName, result);
        return fileName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK inits below, so getInstance already returns this instance while
        // they run.
        instance = this;
        //请求对象初始化
        HttpClientInit.initHttp(this);
        //初始化数据库
        LitePal.initialize(this);
        //友盟日志
       UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", getString(R.string.channel));

       //初始化客服系统
        CustomerService.initSdk(this);
    }
}
