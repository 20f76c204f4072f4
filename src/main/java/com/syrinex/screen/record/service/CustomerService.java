package com.syrinex.screen.record.service;

import android.content.Context;
import android.content.Intent;

import com.syrinex.screen.record.activity.FeedbackActivity;

/**
 * 客服系统：在线客服打开应用自己的反馈页
 */
public class CustomerService {
    private static Context appContext;

    public static void initSdk(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void startChat(Context context) {
        Context from = context != null ? context : appContext;
        Intent intent = new Intent(from, FeedbackActivity.class);
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
