/*
 * Shows a suggestion screen whose top bar carries a title and a back button, plus a thanks button
 * that shows a long toast before closing the screen. The code reads no input from the layout and
 * sends nothing; both buttons end by finishing the activity.
 */
package com.syrinex.screen.record.activity;

import android.view.View;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.base.BaseActivity;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) getViewById(R.id.topBar)).setTitle("给点建议");
        ((QMUITopBarLayout) getViewById(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.finish();
            }
        });
        getViewById(R.id.thanksButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    // Looks up a view by id and caches it for later calls
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        // A null from findViewById is stored too, but this check treats it as a miss, so an id
        // missing from the layout is searched again on every call.
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }
}
