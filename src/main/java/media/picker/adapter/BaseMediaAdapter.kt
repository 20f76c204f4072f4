/*
 * Base for picker adapters that holds the picker parameters, the listener for previews and the
 * limit, the selected items in the order chosen, and the preview position.
 */
package media.picker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter

/**
 * 选择器适配器基类：已选列表（按选择顺序）、参数与回调
 */
abstract class BaseMediaAdapter(
    val parameter: MediaPickerParameter,
    val listener: MediaPickerListener,
    layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId) {

    val selected = ArrayList<MediaModel>()

    /** 正在预览（播放）的位置，-1 表示没有 */
    var playingPosition = -1

    fun positionOf(item: MediaModel) = getItemPosition(item)

    /**
     * Same value as playingPosition: -1 while nothing is previewing.
     */
    fun previewPosition() = playingPosition
}
