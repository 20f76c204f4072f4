/*
 * Shows the logged-in user's name and VIP state, with buttons that open the password change page
 * or log out. Everything is read once in init from UserManager, so the labels show the user as
 * stored when the page was created.
 */
package com.syrinex.screen.record.loginAndVip.ui;

import android.content.Intent;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.loginAndVip.model.User;
import com.syrinex.screen.record.user.UserManager;

/**
 * 登录与会员 : 用户中心
 */
public class UserActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_user;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.user_top_bar);
        topBar.setTitle("个人中心");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // getCurUser is null after logout, and the next lines dereference it, so this page must
        // only be opened while someone is logged in.
        User user = UserManager.getInstance().getCurUser();
        ((TextView) findViewById(R.id.tv_user_name)).setText(user.getUsername());
        ((TextView) findViewById(R.id.tv_vip_state)).setText(user.getIsVip() == 1
                ? "会员到期：" + user.getVipDeadline() : "未开通会员");
        findViewById(R.id.btn_change_password).setOnClickListener(v ->
                startActivity(new Intent(this, ChangePasswordActivity.class)));
        // logout clears the stored user and posts UserEvent before this page closes, so the screen
        // underneath already sees the logged-out state.
        findViewById(R.id.btn_logout).setOnClickListener(v -> {
            UserManager.getInstance().logout();
            finish();
        });
    }
}
