/*
 * Builds the personal-centre screen: it fills the name label from the current user, sends the
 * label and VIP image to the user or VIP page (or to login when nobody is logged in), and fills an
 * icon list whose click handler picks an action by row position. The order of iconList must match
 * the branches of the when, and the sixth row exists only when AdManager.opNoticeState() is true,
 * so position 5 can only be clicked then. EventBus registration in initData lets each posted
 * UserEvent refresh the name label on the main thread.
 */
package com.syrinex.screen.record.loginAndVip.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syrinex.screen.record.R
import com.syrinex.screen.record.activity.AboutUsActivity
import com.syrinex.screen.record.activity.PrivacyActivity
import com.syrinex.screen.record.ad.AdManager
import com.syrinex.screen.record.adapter.MineIconAdapter
import com.syrinex.screen.record.base.BaseFragment
import com.syrinex.screen.record.user.UserManager
import com.syrinex.screen.record.service.CustomerService
import com.syrinex.screen.record.loginAndVip.model.UserEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment: BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.login_mine
    }

    override fun initData() {
        // Registering first means a UserEvent posted after this point re-runs refreshUserName
        // through doEventMessage.
        registerEventBus()
        refreshUserName()
        requireView().findViewById<TextView>(R.id.tv_personal).setOnClickListener {
            openUserCenter()
        }
        requireView().findViewById<ImageView>(R.id.iv_vip).setOnClickListener {
            openVipCenter()
        }
        // A row's index in this list is the position the click handler matches, so reordering
        // icons changes which action a row runs.
        val iconList = arrayListOf(
            R.mipmap.login_mine_personal,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_online_server,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_user_agreement
        )
        // The toggle row is appended last, at index 5, and its starting icon reflects the stored
        // on/off state.
        if(AdManager.opNoticeState()){
            iconList.add(if(AdManager.isNoticeOpen())R.mipmap.icon_set_notice_open else R.mipmap.icon_set_notice_close)
        }
        val adapter =  MineIconAdapter(iconList)
        // Any position without a branch below does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when(position){
                0-> openUserCenter()
                1->startActivity(Intent(requireActivity(),AboutUsActivity::class.java))
                2->CustomerService.startChat(context)
                // 1 (privacy policy) goes with the privacy-policy icon at index 3 and 0 (user
                // agreement) with the user-agreement icon at index 4.
                3->PrivacyActivity.start(context,1)
                4->PrivacyActivity.start(context,0)
                5->{
                    // 切换个性化推荐开关
                    var toast :Toast
                    // Reads the stored state, swaps that row's icon through setData, stores the
                    // opposite value, then shows a toast; for example, state on gives the close
                    // icon, false is stored and the "closed" message shows.
                    if(AdManager.isNoticeOpen()){
                        adapter.setData(position,R.mipmap.icon_set_notice_close)
                        AdManager.setNoticeOpen(false)
                        toast = Toast.makeText(requireActivity(),"个性化推荐已关闭", Toast.LENGTH_SHORT)
                    }else{
                        adapter.setData(position,R.mipmap.icon_set_notice_open)
                        AdManager.setNoticeOpen(true)
                        toast = Toast.makeText(requireActivity(),"个性化推荐已开启", Toast.LENGTH_SHORT)
                    }
                    toast.show()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_mine).apply {
            layoutManager = LinearLayoutManager(this@MineFragment.context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            this.adapter = adapter
        }
    }

    /**
     * 打开用户详情页
     */
    private fun openUserCenter(){
        if(UserManager.getInstance().isLogin()){
            startActivity(Intent(requireActivity(),UserActivity::class.java))
        }else{
            // Passes false here, while openVipCenter passes true for the same not-logged-in case.
            LoginActivity.start(context,false)
        }
    }

    /**
     * 打开vip详情页
     */
    private fun openVipCenter(){
        if(UserManager.getInstance().isLogin()){
            startActivity(Intent(requireActivity(),VipActivity::class.java))
        }else{
            LoginActivity.start(context,true)
        }
    }

    /**
     * 填入用户名
     */
    private fun refreshUserName(){
        if(UserManager.getInstance().isLogin()){
            val user = UserManager.getInstance().getCurUser()
            // A loginType of exactly "1" shows username; any other value shows nickName.
            if("1" == user.loginType){
                requireView().findViewById<TextView>(R.id.tv_personal).text = user.username
            }else{
                requireView().findViewById<TextView>(R.id.tv_personal).text = user.nickName
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_personal).text = "登录/注册"
        }
    }

    /**
     * Runs on the main thread for each posted UserEvent while registered; the event's contents are
     * not read, only the label is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent){
        refreshUserName()
    }
}
