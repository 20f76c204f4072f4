/*
 * Lists VIP goods from api/queryVipGoods as radio buttons, pays for the chosen one with the Alipay
 * PayTask, and after payment asks api/openVip to grant membership. The goods list and the radio
 * group share one index scheme, where button id i + 1 stands for goods[i]. Payment runs on a
 * worker thread and its outcome is handled back on the main thread. The openVip reply either
 * replaces the stored user or marks it with the open-failed flag.
 */
package com.syrinex.screen.record.loginAndVip.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.loginAndVip.model.ApiModel;
import com.syrinex.screen.record.loginAndVip.model.User;
import com.syrinex.screen.record.loginAndVip.model.VipConfigModel;
import com.syrinex.screen.record.loginAndVip.model.VipGoodsModel;
import com.syrinex.screen.record.user.UserManager;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 * 登录与会员 : 会员中心，选择商品并支付，支付成功后开通会员
 */
public class VipActivity extends BaseActivity {
    private final List<VipGoodsModel> goods = new ArrayList<>();
    private QMUITopBarLayout topBar;
    private RadioGroup goodsGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @Override
    protected void init() {
        topBar = findViewById(R.id.vip_top_bar);
        topBar.setTitle("会员中心");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        goodsGroup = findViewById(R.id.rg_goods);
        findViewById(R.id.btn_buy).setOnClickListener(v -> buy());
        findViewById(R.id.tv_vip_feedback).setOnClickListener(v ->
                startActivity(new Intent(this, VipFeedbackActivity.class)));
        RxHttp.postForm("api/queryVipGoods").add("packageName", getPackageName())
                .asClass(VipConfigModel.class).to(RxLife.as(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public void accept(VipConfigModel model) {
                // Any code other than 200 shows the server's message and adds no buttons.
                if (model.getCode() != 200) {
                    showErrorTip(topBar, model.getMsg());
                    return;
                }
                goods.addAll(model.getObj());
                for (int i = 0; i < goods.size(); i++) {
                    RadioButton button = new RadioButton(VipActivity.this);
                    // Ids start at 1 because buy subtracts 1 to index goods, e.g. the third button
                    // gets id 3 and maps to goods[2].
                    button.setId(i + 1);
                    button.setText(goods.get(i).getProductName() + "  ￥" + goods.get(i).getProductPrice());
                    goodsGroup.addView(button);
                }
                // Preselects the first item so a purchase can go ahead without a tap.
                goodsGroup.check(1);
            }
        }, (Consumer<Throwable>) e -> showErrorTip(topBar, "加载失败，请稍后再试"));
    }

    private void buy() {
        int checked = goodsGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, and this check stops that
        // before goods is indexed.
        if (checked < 1) {
            showInfoTip(topBar, "请选择会员类型");
            return;
        }
        VipGoodsModel item = goods.get(checked - 1);
        // The order number is the prefix plus the current milliseconds; the same value goes to
        // api/openVip so the grant refers to this payment.
        String orderNo = "VIP" + System.currentTimeMillis();
        String orderInfo = "out_trade_no=" + orderNo + "&total_amount=" + item.getProductPrice() + "&subject=" + item.getProductName();
        Handler handler = new Handler(Looper.getMainLooper());
        // payV2 blocks until the payment flow ends, so it runs off the main thread; the result
        // goes back through the main-looper handler because the tips touch views.
        new Thread(() -> {
            Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
            handler.post(() -> {
                // Only resultStatus "9000" is taken as paid; any other status, or none, shows the
                // incomplete tip.
                if ("9000".equals(result.get("resultStatus"))) {
                    openVip(item, orderNo);
                } else {
                    showErrorTip(topBar, "支付未完成");
                }
            });
        }).start();
    }

    private void openVip(VipGoodsModel item, String orderNo) {
        showLoading("");
        User user = UserManager.getInstance().getCurUser();
        RxHttp.postForm("api/openVip").add("username", user.getUsername())
                .add("productKey", item.getProductKey()).add("orderNo", orderNo)
                .asClass(ApiModel.class).to(RxLife.as(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public void accept(ApiModel model) {
                dismissLoadingDialog();
                if (model.getCode() == 200) {
                    User opened = model.getObj();
                    // The password is copied from the stored user onto the returned one, so the
                    // saved record keeps the password the app already had.
                    opened.setPassword(user.getPassword());
                    UserManager.getInstance().updateUser(opened);
                    showSuccessTip(topBar, "会员开通成功");
                } else {
                    openVipFailed(user);
                }
            }
        }, (Consumer<Throwable>) e -> {
            dismissLoadingDialog();
            openVipFailed(user);
        });
    }

    /**
     * Used for both a non-200 reply and a network error: the flag is saved with the current user
     * through UserManager, so it persists after this page closes.
     */
    private void openVipFailed(User user) {
        user.setOpenVipFaild(true);
        UserManager.getInstance().updateUser(user);
        showErrorTip(topBar, "会员开通失败，请反馈");
    }
}
