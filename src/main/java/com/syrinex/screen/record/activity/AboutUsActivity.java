/*
 * About screen that sets up a title bar with a back button and shows a fixed version string,
 * finding its views through a small cache keyed by id.
 */
package com.syrinex.screen.record.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.base.BaseActivity;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * Each view is looked up once and then cached. An id that findViewById cannot resolve is
     * stored as null and looked up again on every call.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void init() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) getViewById(R.id.topbar);
        topBar.setTitle("关于我们");
        // The back button behaves like the system back key.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView) getViewById(R.id.tv_app_version);
        textView.setText("V1.3");
    }
}
