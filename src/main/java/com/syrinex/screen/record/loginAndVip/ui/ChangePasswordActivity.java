/*
 * Lets the current user change their password. onItemBtnClick takes a clicked view and either
 * toggles masking on one of three password fields or, for the confirm button, runs validateInputs;
 * input that passes goes to requestPasswordUpdate, which posts both passwords encrypted and, on
 * success, saves the returned user with the new encrypted password and closes the screen. All view
 * lookups go through findCachedView, which memoises findViewById results.
 */
package com.syrinex.screen.record.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.util.PasswordEncryptor;
import com.syrinex.screen.record.user.UserManager;
import com.syrinex.screen.record.loginAndVip.model.ApiModel;
import com.syrinex.screen.record.loginAndVip.model.User;

import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 登录与会员 : 密码修改页
 */
public final class ChangePasswordActivity extends BaseActivity {
   /**
    * Created lazily by findCachedView; maps a view id to the view found for it.
    */
   private HashMap<Integer, View> viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.login_activity_change_password;
   }

   @Override
   protected void init() {
      QMUITopBarLayout topbar = (QMUITopBarLayout) this.findCachedView(R.id.topbar);
      topbar.setTitle("");
      // The back button just finishes the activity, discarding any typed text.
      QMUIAlphaImageButton backBtn = topbar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image);
      backBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ChangePasswordActivity.this.finish();
         }
      });
      // Alpha 0 makes the bar background fully transparent.
      topbar.setBackgroundAlpha(0);
   }

   /**
    * Stops at the first failed check and shows a tip on the top bar: old password empty, new
    * password empty, new password under 6 characters, then the two new entries differing. For
    * example, new entries of 5 characters fail the length check and never reach the comparison.
    */
   private final void validateInputs() {
      String tip = "";
      QMUITopBarLayout topbar;
      EditText et_password = (EditText) this.findCachedView(R.id.et_password);
      String oldPassword = et_password.getText().toString();
      if (oldPassword.length() == 0) {
         topbar = (QMUITopBarLayout) this.findCachedView(R.id.topbar);
         this.showInfoTip(topbar, tip);
         return;
      }
      EditText et_password1 = (EditText) this.findCachedView(R.id.et_password1);
      String newPassword1 = et_password1.getText().toString();
      if (newPassword1.length() == 0) {
         topbar = (QMUITopBarLayout) this.findCachedView(R.id.topbar);
         this.showInfoTip(topbar, tip);
         return;
      }

      // Counted in UTF-16 chars, so six characters is the shortest accepted entry.
      if (newPassword1.length() < 6) {
         tip = "";
         topbar = (QMUITopBarLayout) this.findCachedView(R.id.topbar);
         this.showInfoTip(topbar, tip);
         return;
      }
      EditText et_password2 = (EditText) this.findCachedView(R.id.et_password2);
      String newPassword2 = et_password2.getText().toString();
      // Reached only when all earlier checks pass; requestPasswordUpdate runs only when the two
      // entries match.
      if (!newPassword2.equals(newPassword1)) {
         topbar = (QMUITopBarLayout) this.findCachedView(R.id.topbar);
         this.showInfoTip(topbar, tip);
      } else {
         this.requestPasswordUpdate(oldPassword, newPassword1);
      }
   }

   /**
    * Shows a loading dialog and posts the username and both encrypted passwords as a form; RxLife
    * ties the subscription to this activity's lifecycle.
    */
   private final void requestPasswordUpdate(String oldPassword, String newPassword1) {
      this.showLoading("");
      // Encrypted once so that the value sent is the same one later stored in the returned user.
      String newPassword = PasswordEncryptor.encrypt(newPassword1);
      RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
      request.add("appid", "");
      // Precondition: a user is logged in, since getCurUser's result is used directly.
      User currUser = UserManager.getInstance().getCurUser();
      request.add("username", currUser.getUsername());
      request.add("", PasswordEncryptor.encrypt(oldPassword));
      request.add("", newPassword);
      request.asClass(ApiModel.class).to(RxLife.as(this)).subscribe(new Consumer<ApiModel>() {
         @Override
         public final void accept(ApiModel apiModel) {
            hideLoading(ChangePasswordActivity.this);
            // Only code 200 counts as success; otherwise the server message is shown, or a fixed
            // tip when that message is null or empty.
            if (apiModel.getCode() == 200) {
               String tip = "\u5bc6\u7801\u4fee\u6539\u6210\u529f";
               Toast.makeText(ChangePasswordActivity.this, tip, Toast.LENGTH_SHORT).show();

               // The reply's obj is taken as the updated User and given the encrypted new password
               // before UserManager stores it.
               User user = apiModel.getObj();
               user.setPassword(newPassword);
               UserManager.getInstance().updateUser(user);
               ChangePasswordActivity.this.finish();
            } else if (TextUtils.isEmpty(apiModel.getMsg())) {
               showError(ChangePasswordActivity.this, findCachedView(R.id.topbar), "");
            } else {
               showError(ChangePasswordActivity.this, findCachedView(R.id.topbar), apiModel.getMsg());
            }

         }
      }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
               // Network or parsing failures end here; the dialog is dismissed just as on the
               // reply path.
               hideLoading(ChangePasswordActivity.this);
               showError(ChangePasswordActivity.this, findCachedView(R.id.topbar), "");
            }
         });
   }

   /**
    * Static helpers let the anonymous callbacks reach the activity's dialog and tip methods.
    */
   public static final void hideLoading(ChangePasswordActivity activity) {
      activity.dismissLoadingDialog();
   }


   public static final void showError(ChangePasswordActivity activity, View view, String str) {
      activity.showErrorTip(view, str);
   }


   /**
    * Calls findViewById only when the id has no non-null entry, so repeat lookups return the same
    * view; an id absent from the layout gives null every time.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Each of the three toggle buttons flips its selected state, swaps its icon and switches its
    * own field between shown and masked text; the confirm button runs validateInputs; any other
    * view is ignored.
    */
   public final void onItemBtnClick(View it) {
      int focusedId;
      if (it.equals(this.findCachedView(R.id.passwordOp))) {
         ImageButton toggleButton = (QMUIAlphaImageButton)this.findCachedView(R.id.passwordOp);
         // Buttons start unselected, so the first click shows the text and the second masks it
         // again.
         toggleButton.setSelected(!toggleButton.isSelected());

         if (toggleButton.isSelected()){
            toggleButton.setImageResource(R.mipmap.login_password_show);
            EditText passwordEdit = (EditText)this.findCachedView(R.id.et_password);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
         } else {
            toggleButton.setImageResource(R.mipmap.login_password_hide);
            EditText passwordEdit = (EditText)this.findCachedView(R.id.et_password);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
         }
         focusedId = R.id.et_password;
      } else if (it.equals(this.findCachedView(R.id.passwordOp1))) {
         ImageButton toggleButton = (QMUIAlphaImageButton)this.findCachedView(R.id.passwordOp1);
         toggleButton.setSelected(!toggleButton.isSelected());

         if (toggleButton.isSelected()){
            toggleButton.setImageResource(R.mipmap.login_password_show);
            EditText passwordEdit = (EditText)this.findCachedView(R.id.et_password1);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
         } else {
            toggleButton.setImageResource(R.mipmap.login_password_hide);
            EditText passwordEdit = (EditText)this.findCachedView(R.id.et_password1);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
         }
         focusedId = R.id.et_password1;
      } else if (it.equals(this.findCachedView(R.id.passwordOp2))) {
         ImageButton toggleButton = (QMUIAlphaImageButton)this.findCachedView(R.id.passwordOp2);
         toggleButton.setSelected(!toggleButton.isSelected());

         if (toggleButton.isSelected()){
            toggleButton.setImageResource(R.mipmap.login_password_show);
            EditText passwordEdit = (EditText)this.findCachedView(R.id.et_password2);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
         } else {
            toggleButton.setImageResource(R.mipmap.login_password_hide);
            EditText passwordEdit = (EditText)this.findCachedView(R.id.et_password2);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
         }
         focusedId = R.id.et_password2;
      } else {
         // Returning here for unknown views means focusedId is always assigned when it is used
         // below.
         if (!it.equals(this.findCachedView(R.id.ok_btn))) {
            return;
         }

         this.validateInputs();
         return;
      }

      // Keep the cursor at the end after switching the visibility
      EditText focusedEdit = (EditText)this.findCachedView(focusedId);
      focusedEdit.setSelection(focusedEdit.length());
   }


}
