/*
 * Routes in-app customer service to the app's own feedback page: initSdk does nothing and
 * startChat opens FeedbackActivity from the given context.
 */
package com.syrinex.screen.record.service;

import android.content.Context;
import android.content.Intent;

import com.syrinex.screen.record.activity.FeedbackActivity;

/**
 * 客服系统：在线客服打开应用自己的反馈页
 */
public class CustomerService {

    public static void initSdk(Context context) {
        // 在线客服即应用自己的反馈页，没有要启动的SDK
    }

    public static void startChat(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
