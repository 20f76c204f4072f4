/*
 * Home screen: a ViewPager holding the record, tools and mine fragments, with a QMUI tab bar on
 * top. Tabs are added in the same order as the fragments, since setupWithViewPager ties tab
 * positions to page positions. Activity results are not handled here but broadcast on EventBus, so
 * any fragment that subscribed can react to them.
 */
package com.syrinex.screen.record.activity;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.adapter.PageFragmentAdapter;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.base.BaseFragment;
import com.syrinex.screen.record.entity.ActivityResultEvent;
import com.syrinex.screen.record.fragment.HomeFragment;
import com.syrinex.screen.record.fragment.ToolsFragment;
import com.syrinex.screen.record.loginAndVip.ui.MineFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 主页：录屏、工具、我的 三个标签页
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new MineFragment());
        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps all three fragments alive while switching, so
        // their state and event subscriptions persist.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragments));
        QMUITabSegment tabSegment = findViewById(R.id.tab_segment);
        QMUITabBuilder builder = tabSegment.tabBuilder();
        tabSegment.addTab(builder.setText("录屏").build(this));
        tabSegment.addTab(builder.setText("工具").build(this));
        tabSegment.addTab(builder.setText("我的").build(this));
        // false tells the tab bar not to take titles from the adapter, which keeps the texts added
        // above.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 录屏授权（10086）等结果交给订阅的页面
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }
}
