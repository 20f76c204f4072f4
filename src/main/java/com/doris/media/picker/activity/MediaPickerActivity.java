/*
 * Shows a grid of images or videos found under the public type folder and DCIM, lets the user tick
 * items through MediaGridAdapter, and returns the ticks as a serializable ArrayList of MediaModel.
 * The MediaPickerParameter from the intent drives everything: type 2 switches the title, folder
 * and empty tip to video, spanCount sets the grid columns, and max appears in the limit toast.
 * LoadingView sits over the grid and moves between permission, loading, tip and hidden states as
 * loadMedia runs. The permission button and a 1025 result both rerun loadMedia, so access is
 * checked again each time.
 */
package com.doris.media.picker.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.model.MediaPickerPreviewParameter;
import com.doris.media.picker.widget.LoadingView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.picker.adapter.MediaGridAdapter;
import media.picker.adapter.MediaPickerListener;
import media.store.MediaStoreUtils;
import permission.PermissionHelper;

/**
 * 选择页：按参数列出公共媒体目录中的图片或视频，确定后返回所选
 */
public class MediaPickerActivity extends AppCompatActivity implements MediaPickerListener {
    /**
     * Intent keys shared with MediaPickerContract: the parameter goes in under EXTRA_PARAMETER and
     * the selection comes back under EXTRA_RESULT.
     */
    public static final String EXTRA_PARAMETER = "parameter";
    public static final String EXTRA_RESULT = "result";

    private MediaPickerParameter parameter;
    private MediaGridAdapter adapter;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parameter must be in the intent. MediaPickerContract.createIntent always puts it
        // there, and a launch without it fails at the first getter.
        parameter = (MediaPickerParameter) getIntent().getSerializableExtra(EXTRA_PARAMETER);
        if (parameter.getStatusThemeDark()) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.activity_media_picker);
        QMUITopBarLayout topBar = findViewById(R.id.picker_top_bar);
        topBar.setTitle(parameter.getType() == 2 ? "选择视频" : "选择图片");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("确定", R.id.picker_confirm).setOnClickListener(v -> confirm());
        // The adapter gets this activity as its MediaPickerListener, which is how preview taps and
        // the selection limit reach onPreview and onMaxReached.
        adapter = new MediaGridAdapter(parameter, this);
        RecyclerView recyclerView = findViewById(R.id.picker_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, parameter.getSpanCount()));
        recyclerView.setAdapter(adapter);
        loadingView = findViewById(R.id.picker_loading);
        // The permission button asks for all-files access and passes loadMedia as the callback to
        // run afterwards.
        loadingView.setPermissionBtnClickListener(v -> PermissionUtils.requestPermissions(this, this::loadMedia,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE));
        loadMedia();
    }

    private void loadMedia() {
        // Either all-files access or the legacy write permission is enough to read the folders.
        // With neither, only the permission prompt is shown and no scan starts.
        if (!PermissionHelper.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && !PermissionHelper.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadingView.showPermission();
            return;
        }
        loadingView.showLoading();
        String typeDir = parameter.getType() == 2 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        // Two folders are scanned: Movies for type 2 or Pictures otherwise, plus DCIM in both
        // cases.
        List<File> dirs = Arrays.asList(Environment.getExternalStoragePublicDirectory(typeDir),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // The list replaces the adapter contents each time. An empty result keeps the overlay up
        // with the matching empty tip instead of hiding it.
        MediaStoreUtils.loadMedia(dirs, parameter.getType(), list -> {
            adapter.setList(list);
            if (list.isEmpty()) {
                loadingView.showTip(parameter.getType() == 2 ? "暂无视频" : "暂无图片");
            } else {
                loadingView.hide();
            }
            return null;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1025 marks the return from the storage permission flow, so the folders are
        // scanned again with whatever access now holds.
        if (requestCode == 1025) {
            loadMedia();
        }
    }

    private void confirm() {
        // With nothing ticked, the page stays open and only a toast is shown.
        if (adapter.getSelected().isEmpty()) {
            Toast.makeText(this, "请选择", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selection is copied into an ArrayList, which is Serializable, so it can travel as
        // the extra that MediaPickerContract.parseResult reads back.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, new ArrayList<>(adapter.getSelected())));
        finish();
    }

    @Override
    public void onPreview(View view, MediaModel item) {
        // Every preview opens the video player with the item's path, whatever the picker type.
        PreviewVideoActivity.startPreview(this, new MediaPickerPreviewParameter().path(item.getPath()));
    }

    @Override
    public void onMaxReached() {
        // Called when a tick would go past max. For max 3 the toast reads 最多选择3个.
        Toast.makeText(this, "最多选择" + parameter.getMax() + "个", Toast.LENGTH_SHORT).show();
    }
}
