/*
 * Tools screen with two buttons. Video edit launches a media picker for videos, and its result
 * goes to PickerResultCallback, which opens EditActivity. Works opens WorksActivity. The picker
 * launcher is registered in onAttach, and views are found through a cache that is emptied when the
 * view is destroyed.
 */
package com.syrinex.screen.record.fragment;

import android.content.Context;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.activity.WorksActivity;
import com.syrinex.screen.record.base.BaseFragment;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class ToolsFragment extends BaseFragment {

    /**
     * Registered in onAttach, before the fragment reaches the created state, as
     * registerForActivityResult requires.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tools;
    }

    @Override
    protected void initData() {
        QMUITopBarLayout qmuiTopBarLayout = (QMUITopBarLayout) getCachedView(R.id.topbar);
        qmuiTopBarLayout.setTitle("工具");
        QMUIAlphaImageButton videoEditButton = (QMUIAlphaImageButton) getCachedView(R.id.ib_video_edit);
        videoEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The picker shows videos only, one per row, with a dark status theme; the result
                // goes to PickerResultCallback.
                ToolsFragment.getPickerLauncher(ToolsFragment.this).launch(new MediaPickerParameter().video().spanCount(1).statusThemeDark());
            }
        });

        QMUIAlphaImageButton worksButton = (QMUIAlphaImageButton) getCachedView(R.id.ib_works);
        worksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // An empty Pair array starts WorksActivity with no extras.
                AnkoInternals.internalStartActivity(requireActivity(), WorksActivity.class, new Pair[0]);
            }
        });
    }

    public View getCachedView(int id) {
        View rootView = null;
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // A stored null reads as a miss, so an id missing from the layout is searched again on
        // each call.
        if ((rootView = viewCache.get(id)) == null) {
            View view = this.getView();
            // There is no root view before onCreateView or after onDestroyView, so null is
            // returned uncached.
            if (view == null) {
                return null;
            }

            rootView = view.findViewById(id);
            this.viewCache.put(id, rootView);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback keeps the context passed to onAttach, which is the host activity, and uses
        // it to start EditActivity.
        this.pickerLauncher = this.registerForActivityResult(new MediaPickerContract(), new PickerResultCallback(context));
    }

    public void clearViewCache() {

        if (viewCache != null)
            viewCache.clear();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view tree; clearing the cache lets the next view
        // fill it afresh.
        clearViewCache();
    }

    /**
     * Static accessor that lets the click listener reach the private launcher.
     */
    public static final ActivityResultLauncher<MediaPickerParameter> getPickerLauncher(ToolsFragment fragment) {
        return fragment.pickerLauncher;
    }
}
