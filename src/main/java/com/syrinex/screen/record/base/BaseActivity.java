/*
 * Base activity that fixes the start-up order for every screen: onCreate sets the status bar mode,
 * stores self references, runs initBeforeContent, inflates getLayoutId, binds ButterKnife and
 * finally calls init. It also shows short tip dialogs that close themselves after about one
 * second, and loading dialogs that stay until dismissLoadingDialog is called. Activity results are
 * split by request code: 1025 goes to handlePermissionReturn and all others go to
 * handleActivityResult. On destroy it drops any EventBus registration and cancels open dialogs.
 */
package com.syrinex.screen.record.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.syrinex.screen.record.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Holds the latest tip only; each show*Tip call overwrites it, and a pending delayed dismiss
     * acts on whichever tip is stored when it fires.
     */
    private QMUITipDialog tipDialog;
    /**
     * Only one loading dialog is tracked; dismissLoadingDialog closes the one created last.
     */
    private QMUITipDialog mLoadingDialog;

    protected BaseActivity activity;
    protected Context context;

    protected void showSuccessTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        // The dismiss is posted on the given view's queue, so it runs about 1000 ms later on the
        // UI thread.
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    protected void showErrorTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        // Error tips use no icon and show only the message.
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    protected void showInfoTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    private void dismissTipDialog() {
        // The null check covers a tip already released in onDestroy, and isShowing skips a tip
        // that is already closed.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    protected void showLoading(String msg) {
        mLoadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        mLoadingDialog = builder.create();
        mLoadingDialog.show();
    }

    protected void showDefaultLoading() {
        // Shows the non-cancelable loading dialog with an empty message.
        showLoadingNonCancelable("");
    }

    protected void showLoadingNonCancelable(String msg) {
        mLoadingDialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);

        // create(false) makes the dialog non-cancelable, so back press or an outside touch won't
        // close it; dismissLoadingDialog must be called.
        mLoadingDialog = builder.create(false);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so the back animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    protected abstract void init();

    protected abstract int getLayoutId();

    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1025 goes to handlePermissionReturn; every other code, including any a subclass
        // starts, is passed to handleActivityResult.
        if (requestCode == 1025) {
            // 从系统设置中返回该应用
            handlePermissionReturn();
        }
        else{
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Empty hook for subclasses, called for each result whose request code is not 1025.
     */
    protected void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * The default only prints a marker line; override it to react.
     */
    protected void handlePermissionReturn() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar mode is set before the content view; returning true from isLightStatusBar
        // selects light mode, which gives dark status icons.
        if (isLightStatusBar()){
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }else{
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        // Opening transition, paired with the back animations applied in finish.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Order matters: initBeforeContent runs before any layout exists, ButterKnife needs the
        // inflated layout, and init runs last so bound views are ready.
        initBeforeContent();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Covers subclasses that called registerEventBus; the isRegistered check skips the call
        // for those that never did.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs still held are cancelled and their fields cleared when the activity is
        // destroyed.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }


    protected void initBeforeContent() {

    }

    protected void registerEventBus() {
        // Registers at most once; a repeated call does nothing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
