package com.syrinex.screen.record.loginAndVip.ui;

import android.app.Application;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.h_2;
import com.syrinex.screen.record.App;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.ViewIds;
import com.syrinex.screen.record.activity.PrivacyActivity;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.util.PasswordEncryptor;
import com.syrinex.screen.record.util.UserManager;
import com.syrinex.screen.record.loginAndVip.model.ApiModel;
import com.syrinex.screen.record.loginAndVip.model.User;

import i.i_2;
import i.x.d.j_2;

import java.util.HashMap;

import l.f.i.r;
import l.f.i.t;

/**
 * 登录
 */
public final class LoginActivity extends BaseActivity {

    private boolean isBuy;
    private HashMap viewCache;

    public View getViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);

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
    protected boolean isStatusBarLightMode() {
        return true;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar)).q(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getViewById(ViewIds.topBar)).e(0);
        this.isBuy = this.getIntent().getBooleanExtra("isBuy", false);
    }

    public final void loginBtnClick(View v) {
        if (j_2.a(v, (QMUIAlphaImageButton) this.getViewById(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) this.getViewById(ViewIds.passwordOp);
            QMUIAlphaImageButton current = (QMUIAlphaImageButton) this.getViewById(ViewIds.passwordOp);
            passwordOp.setSelected(!current.isSelected());
            current = (QMUIAlphaImageButton) this.getViewById(ViewIds.passwordOp);
            EditText passwordText;
            TransformationMethod method;
            if (current.isSelected()) {
                ((QMUIAlphaImageButton) this.getViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                passwordText = (EditText) this.getViewById(ViewIds.et_password);
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                ((QMUIAlphaImageButton) this.getViewById(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                passwordText = (EditText) this.getViewById(ViewIds.et_password);
                method = PasswordTransformationMethod.getInstance();
            }

            passwordText.setTransformationMethod(method);
            ((EditText) this.getViewById(ViewIds.et_password)).setSelection(((EditText) this.getViewById(ViewIds.et_password)).length());
        } else if (j_2.a(v, (QMUIAlphaImageButton) this.getViewById(ViewIds.loginBtn))) {
            this.checkInputAndLogin();
        } else if (j_2.a(v, (LinearLayout) this.getViewById(ViewIds.agreeLayout))) {
            ImageView agree = (ImageView) this.getViewById(ViewIds.agree);
            ImageView agreeCurrent = (ImageView) this.getViewById(ViewIds.agree);
            agree.setSelected(!agreeCurrent.isSelected());
            boolean selected = ((ImageView) this.getViewById(ViewIds.agree)).isSelected();
            ((ImageView) this.getViewById(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (j_2.a(v, (TextView) this.getViewById(ViewIds.userAgreementText))) {
            PrivacyActivity.Companion.start(this, 0);
        } else if (j_2.a(v, (TextView) this.getViewById(ViewIds.privacyPolicyText))) {
            PrivacyActivity.Companion.start(this, 1);
        }

    }

    private final void checkInputAndLogin() {
        EditText accountText = (EditText) this.getViewById(ViewIds.et_account);
        String username = accountText.getText().toString();
        if (username.length() == 0) {
            showInfoTip((LinearLayout) this.getViewById(ViewIds.agreeLayout), "");
        } else {
            EditText passwordText = (EditText) this.getViewById(ViewIds.et_password);
            String password = passwordText.getText().toString();
            if (password.length() == 0) {
                showInfoTip((LinearLayout) this.getViewById(ViewIds.agreeLayout), "");
            } else {
                ImageView agree = (ImageView) this.getViewById(ViewIds.agree);
                if (agree.isSelected()) {
                    this.login(username, password);
                } else {
                    showInfoTip((LinearLayout) this.getViewById(ViewIds.agreeLayout), "");
                }
            }
        }

    }

    private final void login(String username, String password) {
        this.showLoading("");
        final String encryptedPassword = PasswordEncryptor.encrypt(password);
        t param = r.o("api/dologin");
        param.r("appid", "");
        param.r("username", username);
        param.r("", encryptedPassword);
        Application application = App.getContext();
        param.r("packageName", application.getPackageName());
        ((com.rxjava.rxlife.f_2) param.b(ApiModel.class).h(h_2.c(this))).a(new h.a.n.e.c<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                LoginActivity.this.hideLoading();
                if (apiModel.getCode() == 200) {
                    Toast toast = Toast.makeText(LoginActivity.this, "", Toast.LENGTH_SHORT);
                    toast.show();
                    User user = apiModel.getObj();
                    user.setPassword(encryptedPassword);
                    UserManager.getInstance().saveUser(user);
                    if (LoginActivity.this.isBuy && user.getIsVip() == 0) {
                        org.jetbrains.anko.b.a.c(LoginActivity.this, VipActivity.class, new i_2[0]);
                    }

                    LoginActivity.this.setResult(-1);
                    LoginActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    LoginActivity.this.showErrorTip((LinearLayout) LoginActivity.this.getViewById(ViewIds.agreeLayout), "");
                } else {
                    LoginActivity.this.showErrorTip((LinearLayout) LoginActivity.this.getViewById(ViewIds.agreeLayout), apiModel.getMsg());
                }

            }
        }, new h.a.n.e.c<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                LoginActivity.this.hideLoading();
                LoginActivity.this.showErrorTip((LinearLayout) LoginActivity.this.getViewById(ViewIds.agreeLayout), "");
            }
        });
    }
}
