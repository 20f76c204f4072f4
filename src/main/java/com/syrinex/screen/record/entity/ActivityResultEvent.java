/*
 * Immutable carrier for one activity result: the constructor captures the request code, result
 * code and returned Intent, and the getters return them unchanged to each receiver of the event.
 */
package com.syrinex.screen.record.entity;

import android.content.Intent;

/**
 * MainActivity 收到的页面返回结果，经 EventBus 转给各页
 */
public class ActivityResultEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
