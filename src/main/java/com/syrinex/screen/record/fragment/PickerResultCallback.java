/*
 * Handles the media picker result registered by ToolsFragment: when a pick was made, it opens
 * EditActivity with the first picked item, using the context given at registration.
 */
package com.syrinex.screen.record.fragment;

import android.content.Context;

import androidx.activity.result.ActivityResultCallback;

import com.doris.media.picker.result.MediaPickerResult;
import com.syrinex.screen.record.activity.EditActivity;

final class PickerResultCallback implements ActivityResultCallback<MediaPickerResult> {
    final Context context;

    PickerResultCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onActivityResult(MediaPickerResult it) {
        if (it.isPicker()) {
            EditActivity.Companion.start(this.context, it.getFirst());
        }

    }
}
