/*
 * Binds one media picker grid cell: it loads the picture (or tints the icon for type 3), shows a
 * duration for types 2 and 3, and draws selection from the `selected` list in BaseMediaAdapter. It
 * also installs click handlers that edit that list. parameter.needPreview and showNum decide which
 * view toggles selection: with preview on, the picture opens a preview and the number label or the
 * selection background toggles; with preview off, the picture toggles. An item's 1-based index in
 * `selected` is its badge number, so each removal re-notifies the items after it so their numbers
 * shift down. parameter.max caps the count; with max 1 a new pick replaces the old one.
 */
package media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.syrinex.screen.record.R

class MediaGridAdapter(parameter: MediaPickerParameter, listener: MediaPickerListener) :
    BaseMediaAdapter(parameter, listener, R.layout.item_media_grid) {
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        // The adapter position is compared with previewPosition() further down to choose the audio
        // play or stop icon.
        val itemPosition = positionOf(item)
        val pic: QMUIRadiusImageView2 = holder.getView(R.id.iv_pic)
        // Type 3 items load no picture; their icon is tinted unless the configured color is
        // transparent. Other items clear a tint left by a recycled audio cell.
        if (item.type == 3){
            if (parameter.audioIconColorRes!= R.color.transparent){
                pic.setColorFilter(ContextCompat.getColor(context,parameter.audioIconColorRes))
            }
        }else{
            pic.clearColorFilter()
            // 加载图片
            Glide.with(context).load(item.path).into(pic)
        }
        if (item.type == 2 || item.type ==3){
            //设置时长
            holder.setText(R.id.tv_duration, item.durationTransform)
        }else{
            //其他类型清空时长
            holder.setText(R.id.tv_duration,"")
        }

        val select: CheckBox = holder.getView(R.id.cb_select)
        val selectBg: View = holder.getView(R.id.selectBg)
        val num: TextView = holder.getView(R.id.tv_num)
        val numBgTv: TextView = holder.getView(R.id.numBgTv)
        val icon: ImageView = holder.getView(R.id.iv_preview)

        //初始选中状态隐藏
        select.visibility = View.GONE
        // Holders are recycled, so every selection view is reset on each bind and the branches
        // below show only what this configuration needs.
        selectBg.visibility = View.GONE
        select.isChecked = selected.contains(item)
        num.visibility = View.GONE
        numBgTv.visibility = View.GONE

        // A result of -1 means the item is not selected and leaves both labels blank; otherwise
        // the third selected item, at index 2, shows "3".
        val realNum = selected.indexOf(item)
        if (realNum < 0){
            num.text = ""
            numBgTv.text = ""
        }else{
            num.text = (realNum+1).toString()
            numBgTv.text = (realNum+1).toString()
        }

        // Adds a 1dp border in numBorderColorRes to the badge background; the cast needs that
        // background to be a GradientDrawable.
        val numBg = numBgTv.background as GradientDrawable
        numBg.setStroke(


            QMUIDisplayHelper.dp2px(context,1),
            ContextCompat.getColor(context,parameter.numBorderColorRes),

            )
        numBgTv.background = numBg

        if (item.type == 3){
            icon.visibility = View.VISIBLE
            // The audio item now being previewed shows the stop icon, and every other audio item
            // shows the play icon.
            if (this.previewPosition() == itemPosition){
                icon.setImageResource(R.mipmap.picker_audio_stop_icon)
            }else{
                icon.setImageResource(R.mipmap.picker_audio_play_icon)
            }
        }else{
            icon.visibility = View.GONE
        }

        //是否需要点击预览
        if (parameter.needPreview){
            pic.setOnClickListener {
                listener.onPreview(pic,item)
            }
            if (parameter.showNum){
                num.visibility = View.VISIBLE
                //点击选择事件
                num.setOnClickListener {
                    // Removal example: selected [A,B,C], tap A, so index 0 is removed and gives
                    // [B,C]; the loop notifies B and C so they rebind as 1 and 2. The tapped cell
                    // clears its own label directly.
                    if (selected.contains(item)) {
                        //界面后续图片状态更新
                        val realIndex = selected.indexOf(item)
                        selected.removeAt(realIndex)
                        val size = selected.size
                        for (index in realIndex until size) {
                            val tempPosition = positionOf(selected[index])
                            notifyItemChanged(tempPosition)
                        }
                        num.text = ""
                    } else {
                        var position = 0
                        // At the cap, single-select removes the old item, adds this one and
                        // rebinds the old cell; multi-select reports onMaxReached and returns
                        // without changing the selection.
                        if (selected.size >= parameter.max) {
                            //单选时替换已选中的项
                            if (parameter.max == 1) {
                                position = positionOf(selected[0])
                                selected.clear()
                                selected.add(item)
                                notifyItemChanged(position)
                            } else {
                                listener.onMaxReached()
                                return@setOnClickListener
                            }
                        } else {
                            selected.add(item)
                        }
                        // A newly added item is last in the list, so its number equals the new
                        // size.
                        num.text = selected.size.toString()
                    }
                }
            }else{
                // Without numbers the checkbox and its background are shown, and taps on the
                // background follow the same add, replace and remove rules as the number label.
                select.visibility = View.VISIBLE
                selectBg.visibility = View.VISIBLE
                selectBg.setOnClickListener {
                    if (selected.contains(item)) {
                        //界面后续图片状态更新
                        val realIndex = selected.indexOf(item)
                        selected.removeAt(realIndex)
                        val size = selected.size
                        for (index in realIndex until size) {
                            val tempPosition = positionOf(selected[index])
                            notifyItemChanged(tempPosition)
                        }
                        select.isChecked = false
                    } else {
                        var position = 0
                        if (selected.size >= parameter.max) {
                            //单选时替换已选中的项
                            if (parameter.max == 1) {
                                position = positionOf(selected[0])
                                selected.clear()
                                selected.add(item)
                                notifyItemChanged(position)
                            } else {
                                listener.onMaxReached()
                                return@setOnClickListener
                            }
                        } else {
                            selected.add(item)
                        }
                        select.isChecked = true
                    }
                }
            }
        }else{
            // With preview off, the number badge appears only on selected items when showNum is
            // set; otherwise the checkbox is shown.
            if(parameter.showNum){
                if (selected.contains(item)){
                    numBgTv.visibility = View.VISIBLE
                }else{
                    numBgTv.visibility = View.GONE
                }
            }else{
                select.visibility = View.VISIBLE
            }
            // Here the picture itself toggles selection, keeping the checkbox and the number badge
            // in step with the list.
            pic.setOnClickListener {
                var position = 0
                if (selected.contains(item)) {
                    //界面后续图片状态更新
                    val realIndex = selected.indexOf(item)
                    selected.removeAt(realIndex)
                    val size = selected.size
                    for (index in realIndex until size) {
                        val tempPosition = positionOf(selected[index])
                        notifyItemChanged(tempPosition)
                    }
                    select.isChecked = false
                    numBgTv.visibility = View.GONE
                } else {
                    if (selected.size >= parameter.max) {
                        //单选时替换已选中的项
                        if (parameter.max == 1) {
                            position = positionOf(selected[0])
                            selected.clear()
                            selected.add(item)
                            notifyItemChanged(position)
                        } else {
                            listener.onMaxReached()
                            return@setOnClickListener
                        }
                    } else {
                        selected.add(item)
                    }
                    select.isChecked = true
                    // The badge text is always set, but it is shown only when showNum is on.
                    numBgTv.text = selected.size.toString()
                    if(parameter.showNum){
                        numBgTv.visibility = View.VISIBLE
                    }
                }
            }
        }


    }
}
