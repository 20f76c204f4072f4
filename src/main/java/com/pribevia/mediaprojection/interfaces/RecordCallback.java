/*
 * Callback base with empty default bodies, so a caller overrides only the events it needs.
 */
package com.pribevia.mediaprojection.interfaces;

import java.io.File;

/**
 * 录制回调：失败、录制完成（文件）、到达时长上限
 */
public abstract class RecordCallback {

    public void onFail() {
    }

    public void onSuccess(File file) {
    }

    public void onTimeLimit() {
    }
}
