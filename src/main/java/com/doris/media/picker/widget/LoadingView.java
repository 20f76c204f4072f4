/*
 * Overlay with a progress bar, a tip line and a permission button, all built in code in the
 * constructor. Every show method runs through one private helper that makes the whole view visible
 * and sets each child's visibility, so states never mix. hide removes the whole view until the
 * next show call. The view begins in the loading state.
 */
package com.doris.media.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中、无权限（带申请按钮）与提示三种状态
 */
public class LoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView tipView;
    private final Button permissionBtn;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        permissionBtn = new Button(context);
        // The button's click action is attached later through setPermissionBtnClickListener.
        permissionBtn.setText("授予存储权限");
        addView(progressBar);
        addView(tipView);
        addView(permissionBtn);
        showLoading();
    }

    public void showLoading() {
        show(VISIBLE, "", GONE);
    }

    public void showPermission() {
        show(GONE, "需要存储权限才能读取图片和视频", VISIBLE);
    }

    public void setPermissionBtnClickListener(OnClickListener listener) {
        permissionBtn.setOnClickListener(listener);
    }

    public void showTip(String tip) {
        show(GONE, tip, GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * An empty tip hides the text line, so only showPermission and showTip display text.
     */
    private void show(int progress, String tip, int button) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(progress);
        tipView.setText(tip);
        tipView.setVisibility(tip.isEmpty() ? GONE : VISIBLE);
        permissionBtn.setVisibility(button);
    }
}
