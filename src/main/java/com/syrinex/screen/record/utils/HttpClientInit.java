/*
 * Sets up the shared RxHttp client with 10-second connect, read and write timeouts and
 * R.string.base_url as the prefix for relative paths such as api/openVip.
 */
package com.syrinex.screen.record.utils;

import android.content.Context;

import com.syrinex.screen.record.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.RxHttp;

/**
 * 请求对象初始化：接口地址取自 R.string.base_url
 */
public class HttpClientInit {

    public static void initHttp(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(client, context.getString(R.string.base_url));
    }
}
