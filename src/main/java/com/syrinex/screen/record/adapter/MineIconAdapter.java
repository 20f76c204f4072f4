/*
 * Binds a list of drawable resource ids to rows of the login_item_mine layout, one row per id,
 * with the id's image set on iv_item.
 */
package com.syrinex.screen.record.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrinex.screen.record.R;

import java.util.List;

public class MineIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MineIconAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer accountIcon) {
        // Each element is used directly as a drawable resource id.
        helper.setImageResource(R.id.iv_item,accountIcon);
        // Hides the v_item view only on the last row.
        helper.setGone(R.id.v_item, helper.getLayoutPosition() == getItemCount()-1);
    }
}
