/*
 * Bridges the Activity Result API and MediaPickerActivity. createIntent packs the
 * MediaPickerParameter under the activity's parameter key, and parseResult reads back the
 * selection stored under its result key.
 */
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开选择页并解析其结果
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {
    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerActivity.EXTRA_PARAMETER, input);
    }

    @SuppressWarnings("unchecked")
    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        // Starts as an empty list, so a cancel, a null intent or a missing extra all yield a
        // result whose isPicker is false.
        List<MediaModel> data = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(MediaPickerActivity.EXTRA_RESULT)) {
            // Unchecked cast: MediaPickerActivity.confirm stores an ArrayList of MediaModel under
            // this key.
            data = (List<MediaModel>) intent.getSerializableExtra(MediaPickerActivity.EXTRA_RESULT);
        }
        return new MediaPickerResult(data);
    }
}
