/*
 * Base fragment: onCreateView stores the host activity and context, inflates getLayoutId, binds
 * ButterKnife to that view and calls initViews, and onViewCreated then calls initData only the
 * first time. It provides a success tip that closes itself after about one second. An activity
 * result with code 1025 is routed to handlePermissionReturn, and on destroy the fragment leaves
 * EventBus and cancels its dialogs.
 */
package com.syrinex.screen.record.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends QMUIFragment {

    /**
     * Cleared after the first onViewCreated, so initData runs once per fragment instance even if
     * the view is created again.
     */
    private boolean isFirstLoad = true;

    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;
    protected Activity activity;
    protected Context context;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        context = getContext();
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied against a container.
        View v = LayoutInflater.from(activity).inflate(getLayoutId() , null);
        ButterKnife.bind(this, v);
        // initViews runs after binding and before the view is returned, so bound fields are
        // already set.
        initViews();
        return v;
    }

    @Override
    protected void onViewCreated(View v) {
        super.onViewCreated(v);
        if (isFirstLoad) {
            initData();
            isFirstLoad = false;
        }
    }

    /**
     * 初始化view
     */
    protected  void initViews(){

    }

    protected abstract int getLayoutId();

    protected  void initData(){

    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected void showSuccessTip(View view, String msg) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
        builder.setTipWord(msg);
        tipDialog = builder.create();
        tipDialog.show();
        // The dismiss is posted on the given view's queue about one second later.
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get no extra handling here.
        if (requestCode == 1025) {
            // 从系统设置中返回该应用
            handlePermissionReturn();
        }
    }

    protected void handlePermissionReturn() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            // The isRegistered check lets fragments that never called registerEventBus skip the
            // unregister.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
