/*
 * Plays one local video full screen. startPreview packs a MediaPickerPreviewParameter into the
 * intent, and onCreate unpacks it, builds a VideoView in code with a MediaController for play,
 * pause and seeking, and starts playback from the parameter's path. No layout file is involved.
 */
package com.doris.media.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.doris.media.picker.model.MediaPickerPreviewParameter;

/**
 * 播放视频
 */
public class PreviewVideoActivity extends AppCompatActivity {
    private static final String EXTRA_PARAMETER = "parameter";

    public static void startPreview(Context context, MediaPickerPreviewParameter parameter) {
        context.startActivity(new Intent(context, PreviewVideoActivity.class).putExtra(EXTRA_PARAMETER, parameter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parameter is required; an intent without it fails at getPath.
        MediaPickerPreviewParameter parameter = (MediaPickerPreviewParameter) getIntent().getSerializableExtra(EXTRA_PARAMETER);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(parameter.getPath());
        videoView.start();
    }
}
