/*
 * Lists the recorded videos in the app's video folder and lets the user preview, rename, edit,
 * delete or share each one. Loading depends on storage permission: if it is granted the list loads
 * straight away; otherwise the LoadingView shows a permission button that requests access and
 * loads the list once access is granted. Taps on a row are routed by the tapped child view's id.
 * Rename and delete change storage first and then update the adapter in place; only a successful
 * return from the edit screen reloads the whole list.
 */
package com.syrinex.screen.record.activity

import android.Manifest
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.widget.LoadingView
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.syrinex.screen.record.App
import com.syrinex.screen.record.R
import com.syrinex.screen.record.base.BaseAdActivity
import com.syrinex.screen.record.utils.FileUtils
import com.syrinex.screen.record.utils.PermissionUtils
import com.syrinex.screen.record.utils.ShareUtils
import media.store.deleteMedia
import media.store.loadVideos
import media.store.renameMedia
import permission.PermissionHelper

class WorksActivity : BaseAdActivity() {
    private lateinit var adapter: WorkAdapter

    /**
     * Registered as a property initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    private val launcher :ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        // The list reloads only when the editor reports success.
        if (it.resultCode == RESULT_OK) loadData()
    }


    override fun getLayoutId() = R.layout.activity_works

    override fun loadInitialData() {
        super.loadInitialData()
        // The spinner is shown only on this path, and only while permission is already granted;
        // loadData later replaces it with a tip or hides it.
        if (hasStoragePermission()) {
            findViewById<LoadingView>(R.id.loading_view).showLoading()
            loadData()
        }
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("我的录屏")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener { finish() }

        setAdContainer(findViewById<FrameLayout>(R.id.ad_container)) // 广告布局


        adapter = WorkAdapter()
        // Only the ids registered here reach the child-click listener below; a view id missing
        // from this list is never handled in the when.
        adapter.addChildClickViewIds(R.id.qiv2_item, R.id.qib_item1, R.id.qib_item2, R.id.qib_item3, R.id.qib_item4)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.qiv2_item -> PreviewVideoActivity.startPreview(
                    context,
                    MediaPickerPreviewParameter().path(item.path)
                )

                R.id.qib_item1 -> showRenameDialog(position, item)
                R.id.qib_item2 -> launcher.launch(EditActivity.returnIntent(context, item))
                R.id.qib_item3 -> showDeleteDialog(position, item)
                R.id.qib_item4 -> ShareUtils.shareVideo(context, item.path)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_works).apply {
            layoutManager = LinearLayoutManager(this@WorksActivity.context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = this@WorksActivity.adapter
        }

        // Without permission the list stays empty, and the button requests MANAGE_EXTERNAL_STORAGE
        // and loads only in onGranted.
        if (hasStoragePermission()) loadData()
        else findViewById<LoadingView>(R.id.loading_view).run {
            showPermission()
            setPermissionBtnClickListener {
                PermissionUtils.requestPermissions(this@WorksActivity, object : PermissionUtils.Callback {
                        override fun onGranted() { loadData() }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }
        }
    }

    private fun showDeleteDialog(i: Int, item: MediaModel) {
        QMUIDialog.MessageDialogBuilder(this).apply {
            setMessage("确认删除此视频？")
            addAction("取消", CancelDeleteListener)
            addAction(
                "确定"
            ) { dialog, _ ->
                dialog.dismiss()
                // The media store entry is deleted first; removing position i from the adapter
                // then keeps the list in step without a reload.
                deleteMedia(this@WorksActivity.context, item.path)
                adapter.removeAt(i)
                // Deleting the last row swaps the empty list for the same tip that loadData shows.
                if (adapter.itemCount == 0) {
                    findViewById<LoadingView>(R.id.loading_view).showTip("暂无我的录屏")
                }
            }
            show()
        }
    }

    /**
     * Either permission is enough, so MANAGE_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both
     * count as storage access.
     */
    private fun hasStoragePermission() = PermissionHelper.isGranted(
        this, Manifest.permission.MANAGE_EXTERNAL_STORAGE
    ) || PermissionHelper.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun loadData() {
        // Replaces the whole adapter list with the result, then shows the empty tip or hides the
        // loading view.
        loadVideos(context, path = App.getInstance().videoPath) {
            adapter.setList(it)
            if (it.isEmpty()) {
                findViewById<LoadingView>(R.id.loading_view).showTip("暂无我的录屏")
            }
            else {
                findViewById<LoadingView>(R.id.loading_view).hide()
            }
        }
    }

    /**
     * Both cancel listeners are stateless singletons that only close the dialog, so every dialog
     * can share one instance.
     */
    private object CancelDeleteListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * 重命名
     */
    private fun showRenameDialog(i: Int, item: MediaModel) {
        // Expects the name to contain a dot and splits at the first one. For "rec.mp4" the prefix
        // is "rec"; for "a.b.mp4" it is "a" and the kept suffix is ".b.mp4".
        val dotIndex = item.name.indexOf(".")
        val prefixName = item.name.substring(0, dotIndex)
        QMUIDialog.EditTextDialogBuilder(this).apply {
            setTitle("重命名")
            setPlaceholder(prefixName)
            setDefaultText(prefixName)
            addAction("取消", CancelRenameListener)
            addAction("确定") { dialog, _ ->
                val newName = editText.text.toString()
                if (newName.isEmpty()) {
                    Toast.makeText(this@WorksActivity, "请输入新名称", Toast.LENGTH_SHORT).show()
                    // Returning before dismiss leaves the dialog open, so the user can correct an
                    // empty name.
                    return@addAction
                }
                // An unchanged name closes the dialog and leaves storage untouched.
                val same = prefixName == newName
                dialog.dismiss()
                if (!same) {
                    val last = item.name.substring(dotIndex)
                    val rename = newName + last
                    // The target is always built under videoPath. With prefix "rec", input "demo"
                    // and suffix ".mp4", the new path is videoPath + "/demo.mp4".
                    val path = App.getInstance().videoPath + "/" + rename
                    // The file is moved on disk first, then the media store record is changed from
                    // the old path to the new one. The model is updated in place afterwards, so
                    // that only row i needs rebinding.
                    FileUtils.renameFile(item.path, path)
                    renameMedia(this@WorksActivity.context, item.path, path)
                    item.path = path
                    item.name = rename
                    adapter.notifyItemChanged(i)
                }
            }
            show()
        }
    }

    private object CancelRenameListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    private class WorkAdapter : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_work) {
        override fun convert(helper: BaseViewHolder, item: MediaModel) {
            // Rounds each card to 5dp with shadow elevation 5 and alpha 0.5.
            helper.getView<QMUIConstraintLayout>(R.id.qcl_item).setRadiusAndShadow(
                QMUIDisplayHelper.dp2px(context, 5), 5,
                0.5F
            )
            // Glide loads a frame from the video path as the thumbnail, and that view also opens
            // the preview on tap.
            Glide.with(context)
                .load(item.path).into(helper.getView<ImageView>(R.id.qiv2_item))
            helper.setText(R.id.tv_item1, item.name)
            helper.setText(R.id.tv_item2, "时长：${item.durationTransform}")
            helper.setText(R.id.tv_item3, "大小：${item.sizeTransform}")
        }
    }

}
