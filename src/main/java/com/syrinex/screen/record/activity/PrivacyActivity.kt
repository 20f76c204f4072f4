/*
 * Shows the user agreement (type 0) or the privacy policy (any other type), fetched from the
 * server for the current channel id. The request is tied to the activity's lifecycle through
 * RxLife, so a response that arrives after the page is gone is dropped. A code of 200 fills the
 * text view. Any other code shows the server's message, and a network or parsing error shows a
 * fixed tip.
 */
package com.syrinex.screen.record.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.syrinex.screen.record.R
import com.syrinex.screen.record.base.BaseActivity
import com.syrinex.screen.record.loginAndVip.model.ChannelIdConfig
import com.syrinex.screen.record.loginAndVip.model.PolicyInfoModel
import rxhttp.wrapper.param.RxHttp

/**
 * 用户协议（0）与隐私政策（1），按推广渠道从接口读取
 */
class PrivacyActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TYPE = "type"

        fun start(context: Context?, type: Int) {
            // A null context makes this do nothing.
            context?.startActivity(Intent(context, PrivacyActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }

    override fun getLayoutId() = R.layout.activity_privacy

    override fun init() {
        // A missing type falls back to 0, the user agreement.
        val type = intent.getIntExtra(EXTRA_TYPE, 0)
        val topBar = findViewById<QMUITopBarLayout>(R.id.privacy_top_bar)
        topBar.setTitle(if (type == 0) "用户协议" else "隐私政策")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        RxHttp.postForm("api/getPrivacyInfo")
            .add("channelId", ChannelIdConfig.INSTANCE.value)
            .add("type", type)
            .asClass(PolicyInfoModel::class.java)
            .to(RxLife.`as`(this))
            .subscribe({ model ->
                if (model.code == 200) {
                    findViewById<TextView>(R.id.tv_privacy_content).text = model.obj.privContent
                } else {
                    showErrorTip(topBar, model.msg)
                }
            }, { showErrorTip(topBar, "加载失败，请稍后再试") })
    }
}
