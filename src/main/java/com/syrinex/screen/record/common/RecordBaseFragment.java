/*
 * Base for recording pages: it subscribes to EventBus on creation and gates recording behind
 * notification permission. Subclasses call startCheck and put the real start in
 * onPermissionReturned. That method runs at once, or after the user comes back from the
 * notification settings with notifications on.
 */
package com.syrinex.screen.record.common;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.syrinex.screen.record.base.BaseFragment;

/**
 * 录屏页基类：录屏以带通知的前台服务运行，开始前检查通知权限
 */
public abstract class RecordBaseFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate so subclasses can receive events such as the ActivityResultEvent
        // that MainActivity posts.
        registerEventBus();
    }

    /**
     * 可以发通知时直接 onPermissionReturned，否则打开通知设置（请求码 1026；1025 是所有文件访问设置页）
     */
    protected void startCheck() {
        if (notificationsEnabled()) {
            onPermissionReturned();
        } else {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, 1026);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1026 is acted on. If notifications are still off on return, nothing happens
        // and the user must start again.
        super.onActivityResult(requestCode, resultCode, data);
        // 从通知设置返回
        if (requestCode == 1026 && notificationsEnabled()) {
            onPermissionReturned();
        }
    }

    protected void onPermissionReturned() {
    }

    private boolean notificationsEnabled() {
        return NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
    }
}
