/*
 * Runs the login screen, where the user enters an account and password, can show or hide the
 * password, and must tick an agreement box. A valid submit posts a form with the encrypted
 * password to api/dologin. When the reply has code 200, the returned user is saved through
 * UserManager and the screen finishes with RESULT_OK, first opening VipActivity if the caller came
 * from a purchase and the user is not VIP. Every view lookup goes through the getViewById cache,
 * and the isBuy flag travels from start through the intent to init.
 */
package com.syrinex.screen.record.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.syrinex.screen.record.App;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.activity.PrivacyActivity;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.util.PasswordEncryptor;
import com.syrinex.screen.record.user.UserManager;
import com.syrinex.screen.record.loginAndVip.model.ApiModel;
import com.syrinex.screen.record.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.Pair;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 登录
 */
public final class LoginActivity extends BaseActivity {

    /**
     * Read from the intent in init, false when absent; login checks it after a successful reply.
     */
    private boolean isBuy;
    /**
     * Created on first lookup and keyed by view resource id.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Puts the extra that init reads back under the same "isBuy" key.
     */
    public static void start(Context context, boolean isBuy) {
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("isBuy", isBuy));
    }

    /**
     * A null result from findViewById is stored, but the next get still returns null, so that id
     * is looked up again on each call.
     */
    public View getViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);

        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.getViewById(R.id.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getViewById(R.id.topBar)).setBackgroundAlpha(0);
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Identifies the clicked view by reference, which works because getViewById returns the same
     * cached instance each time.
     */
    public final void loginBtnClick(View v) {
        if (v == this.getViewById(R.id.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) this.getViewById(R.id.passwordOp);
            // The button's selected state is the source of truth: selected means the password is
            // shown as plain text.
            passwordOp.setSelected(!passwordOp.isSelected());
            EditText passwordText;
            TransformationMethod method;
            if (passwordOp.isSelected()) {
                passwordOp.setImageResource(R.mipmap.login_password_show);
                passwordText = (EditText) this.getViewById(R.id.et_password);
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide);
                passwordText = (EditText) this.getViewById(R.id.et_password);
                method = PasswordTransformationMethod.getInstance();
            }

            passwordText.setTransformationMethod(method);
            // Puts the cursor back at the end of the text after the transformation is swapped.
            passwordText.setSelection(passwordText.length());
        } else if (v == this.getViewById(R.id.loginBtn)) {
            this.checkInputAndLogin();
        } else if (v == this.getViewById(R.id.agreeLayout)) {
            // checkInputAndLogin reads this checkbox's selected state as agreement.
            ImageView agree = (ImageView) this.getViewById(R.id.agree);
            agree.setSelected(!agree.isSelected());
            agree.setImageResource(agree.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == this.getViewById(R.id.userAgreementText)) {
            // Passes 0 for the user-agreement link and 1 for the privacy-policy link.
            PrivacyActivity.Companion.start(this, 0);
        } else if (v == this.getViewById(R.id.privacyPolicyText)) {
            PrivacyActivity.Companion.start(this, 1);
        }

    }

    /**
     * Checks, in order, that the account is non-empty, then the password, then the agreement box.
     * The first check that fails shows a tip anchored at agreeLayout and stops. Only length is
     * tested, so a value of spaces passes.
     */
    private final void checkInputAndLogin() {
        EditText accountText = (EditText) this.getViewById(R.id.et_account);
        String username = accountText.getText().toString();
        if (username.length() == 0) {
            showInfoTip(this.getViewById(R.id.agreeLayout), "");
        } else {
            EditText passwordText = (EditText) this.getViewById(R.id.et_password);
            String password = passwordText.getText().toString();
            if (password.length() == 0) {
                showInfoTip(this.getViewById(R.id.agreeLayout), "");
            } else {
                ImageView agree = (ImageView) this.getViewById(R.id.agree);
                if (agree.isSelected()) {
                    this.login(username, password);
                } else {
                    showInfoTip(this.getViewById(R.id.agreeLayout), "");
                }
            }
        }

    }

    /**
     * Shows loading before the request, and both callbacks dismiss it.
     */
    private final void login(String username, String password) {
        this.showLoading("");
        // Final so the success callback can store this same encrypted value on the user.
        final String encryptedPassword = PasswordEncryptor.encrypt(password);
        RxHttpFormParam param = RxHttp.postForm("api/dologin");
        param.add("appid", "");
        param.add("username", username);
        param.add("", encryptedPassword);
        param.add("packageName", App.getInstance().getPackageName());
        // RxLife.as(this) binds the subscription to this activity's lifecycle.
        param.asClass(ApiModel.class).to(RxLife.as(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.this.dismissLoadingDialog();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    // The user is saved with the encrypted password, not the typed one.
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);
                    // For example, with isBuy true and isVip 0, VipActivity opens and this screen
                    // still finishes below. With isBuy false, only the finish happens.
                    if (LoginActivity.this.isBuy && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }

                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    LoginActivity.this.showErrorTip(LoginActivity.this.getViewById(R.id.agreeLayout), "");
                } else {
                    LoginActivity.this.showErrorTip(LoginActivity.this.getViewById(R.id.agreeLayout), apiModel.getMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // Any request or parsing error ends here, with a generic error tip anchored at
                // agreeLayout.
                LoginActivity.this.dismissLoadingDialog();
                LoginActivity.this.showErrorTip(LoginActivity.this.getViewById(R.id.agreeLayout), "");
            }
        });
    }
}
