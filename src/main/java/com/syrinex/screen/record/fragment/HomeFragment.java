/*
 * Home screen for screen recording. The start button toggles between starting and stopping. To
 * start, it checks for the microphone permission plus storage access (requesting them if needed),
 * asks whether to record audio, and then either runs startCheck or goes through
 * onPermissionReturned, which posts beginRecording. When a screen-capture ActivityResultEvent
 * arrives with data, the result is forwarded to MediaProjectionHelper, capture starts and the
 * chronometer runs from zero. A finished recording is copied under a timestamp name into the app
 * video folder, scanned into the media store, and its source file is deleted. Views are looked up
 * through a per-view cache.
 */
package com.syrinex.screen.record.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.pribevia.mediaprojection.MediaProjectionHelper;
import com.pribevia.mediaprojection.interfaces.RecordCallback;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.syrinex.screen.record.App;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.ad.AppConfig;
import com.syrinex.screen.record.common.RecordBaseFragment;
import com.syrinex.screen.record.entity.ActivityResultEvent;
import com.syrinex.screen.record.utils.FileUtils;
import com.syrinex.screen.record.utils.PermissionUtils;

import permission.PermissionHelper;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Labels are built by joining Chinese prefixes with numbers, hence the suppressed lint check.
 */
@SuppressLint("SetTextI18n")
public final class HomeFragment extends RecordBaseFragment {

    /**
     * Set by the audio-choice dialog and read by startCapture when recording begins.
     */
    private boolean isRecordAudio;
    /**
     * Set true when the recorder service starts, and false after a saved file or when capture data
     * is missing; it chooses the start button's branch.
     */
    private boolean isRecording;
    /**
     * Maps view ids to found views; a stored null reads as a miss, so a missing id is searched
     * again on each call.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // Index 0 fills the width label and index 1 the height label, for example 1080 and 2400 on
        // a 1080x2400 screen.
        int[] screenSize = QMUIDisplayHelper.getRealScreenSize(context);
        TextView tv_frame_width = (TextView) getCachedView(R.id.tv_frame_width);
        tv_frame_width.setText("帧宽度：" + screenSize[0]);
        TextView tv_frame_height = (TextView) getCachedView(R.id.tv_frame_height);
        tv_frame_height.setText("帧高度：" + screenSize[1]);
        QMUIAlphaImageButton ib_start = (QMUIAlphaImageButton) getCachedView(R.id.ib_start);
        ib_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A tap while recording stops the service, resets the chronometer and restores the
                // start icon; isRecording is not cleared here but in onSuccess.
                if (isRecording) {
                    stopRecordingInternal(HomeFragment.this);
                    Chronometer chronometer = (Chronometer) getCachedView(R.id.chronometer);
                    chronometer.stop();
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    ((QMUIAlphaImageButton) HomeFragment.this.getCachedView(R.id.ib_start)).setImageResource(R.mipmap.ic_home_start);
                } else {
                    // With permissions in place, the audio dialog shows at once; otherwise the
                    // permissions are requested first and the dialog follows on grant.
                    if (checkPermissions(HomeFragment.this)) {
                        showAudioChoiceDeferred(HomeFragment.this);
                    } else {
                        requestRecordPermissions();
                    }
                }
            }
        });
    }

    private void requestRecordPermissions() {
        // Requests all-files access and the microphone together; onGranted opens the audio-choice
        // dialog.
        PermissionUtils.requestPermissions(
            HomeFragment.this,
            new PermissionUtils.Callback() {
                @Override
                public final void onGranted() {
                    HomeFragment.showAudioChoiceDeferred(HomeFragment.this);
                }
            },
            "android.permission.MANAGE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"
        );
    }

    @Override
    protected void handlePermissionReturn() {
        super.handlePermissionReturn();
        // Back from the all-files page: once access is allowed, the request goes on with the rest.
        if (PermissionHelper.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            requestRecordPermissions();
        }
    }

    @Override
    protected void onPermissionReturned() {
        // Posting to the start button's queue defers beginRecording until the current callback,
        // such as a dialog click, has returned.
        super.onPermissionReturned();
        getCachedView(R.id.ib_start).post(new Runnable() {
            @Override
            public final void run() {
                startRecordingDeferred(HomeFragment.this);
            }
        });

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void doActivityResultEvent(final ActivityResultEvent event) {
        // Only the screen-capture request code is handled; null data means no capture permission
        // came back, so the flag is cleared and the recorder and projection are stopped.
        if (event.getRequestCode() == MediaProjectionHelper.REQUEST_CODE) {
            if (event.getData() != null) {
                ((QMUIAlphaImageButton) HomeFragment.this.getCachedView(R.id.ib_start)).setImageResource(R.mipmap.ic_home_stop);
                MediaProjectionHelper.getInstance().onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData(), true, true);
                startCapture();
                Chronometer chronometer = (Chronometer) getCachedView(R.id.chronometer);
                // Base set to now so the display counts up from 00:00.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
            } else {
                isRecording = false;
                stopRecorder();
                MediaProjectionHelper.getInstance().stopRecording();
            }
        }
    }

    private void startCapture() {
        // isRecordAudio is read at this call, so the answer given in the dialog applies to this
        // recording.
        MediaProjectionHelper.getInstance().startRecording((Chronometer) getCachedView(R.id.chronometer), isRecordAudio, new RecordCallback() {
            @SuppressLint({"SetTextI18n"})
            @Override
            public void onTimeLimit() {
                super.onTimeLimit();
                // At the limit the UI goes back to idle and the recorder service stops;
                // isRecording is left unchanged here.
                Chronometer chronometer = (Chronometer) getCachedView(R.id.chronometer);
                chronometer.stop();
                // The text goes first: setBase ticks before it updates the text, and a tick that
                // still reads "45:00" would call onTimeLimit again.
                chronometer.setText("00:00");
                chronometer.setBase(SystemClock.elapsedRealtime());
                ((QMUIAlphaImageButton) getCachedView(R.id.ib_start)).setImageResource(R.mipmap.ic_home_start);
                stopRecorder();
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                // Target path is the app video folder plus a timestamp name, for example
                // <videoPath>/<timestamp>.mp4.
                String timestampName = App.getInstance().getVideoPath() + "/" + FileUtils.getTimestampName() + ".mp4";
                FileUtils.copyFile(file.getAbsolutePath(), timestampName);
                // Scans the copy's path before the source is deleted, so the media store indexes
                // the new file.
                MediaScannerConnection.scanFile(context, new String[]{timestampName}, null, null);
                FileUtils.deleteFile(file.getAbsolutePath());
                showTip(HomeFragment.this, getCachedView(R.id.ib_start), "录屏已保存");
                isRecording = false;
            }
        });
    }

    private void startRecorder() {
        // The flag is set before the service starts, so a tap during start-up takes the stop
        // branch.
        isRecording = true;
        MediaProjectionHelper.getInstance().startService(activity);
    }

    private void stopRecorder() {
        MediaProjectionHelper.getInstance().stopService(activity);
    }

    private boolean hasPermissions() {
        // The microphone is required; storage passes with either all-files access or the older
        // write permission.
        return PermissionHelper.isGranted(context, "android.permission.RECORD_AUDIO") &&
                (PermissionHelper.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE") || PermissionHelper.isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    /**
     * Reached only through onPermissionReturned: starts the recorder service first, then capture.
     */
    private void beginRecording() {
        startRecorder();
        startCapture();
    }

    private void showAudioChoiceDialog() {
        QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(activity);
        dialogBuilder.setMessage("录屏时是否录音？");
        // The two buttons differ only in the value of isRecordAudio; AppConfig.skipCheck set true
        // bypasses startCheck and goes straight to onPermissionReturned.
        dialogBuilder.addAction("否", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                isRecordAudio = false;
                if (!AppConfig.skipCheck) {
                    startCheck();
                } else {
                    onPermissionReturned();
                }
            }
        });
        dialogBuilder.addAction("是", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                isRecordAudio = true;
                if (!AppConfig.skipCheck) {
                    startCheck();
                } else {
                    onPermissionReturned();
                }
            }
        });
        dialogBuilder.show();
    }

    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view, so the cache is emptied and refilled from the
        // next one.
        clearViewCache();
    }

    public View getCachedView(int id) {
        if (viewCache == null)
            viewCache = new HashMap<>();

        View rootView = null;
        if ((rootView = viewCache.get(id)) == null) {
            View view = getView();
            // With no root view (before onCreateView or after onDestroyView), null is returned and
            // nothing is cached.
            if (view == null) {
                return null;
            }
            rootView = view.findViewById(id);
            viewCache.put(id, rootView);
        }

        return rootView;
    }

    /**
     * Static forwarders that give the anonymous listeners access to private members.
     */
    public static final void startRecordingDeferred(HomeFragment fragment) {
        fragment.beginRecording();
    }

    public static final void showAudioChoiceDeferred(HomeFragment fragment) {
        fragment.showAudioChoiceDialog();
    }

    public static final void stopRecordingInternal(HomeFragment fragment) {
        fragment.stopRecorder();
    }

    public static final Context getAppContext(HomeFragment fragment) {
        return fragment.context;
    }

    public static final boolean isRecordingOf(HomeFragment fragment) {
        return fragment.isRecording;
    }

    public static final boolean checkPermissions(HomeFragment fragment) {
        return fragment.hasPermissions();
    }

    public static final void setRecording(HomeFragment fragment, boolean value) {
        fragment.isRecording = value;
    }

    public static final void setRecordAudio(HomeFragment fragment, boolean value) {
        fragment.isRecordAudio = value;
    }

    public static final void showTip(HomeFragment fragment, View view, String msg) {
        fragment.showSuccessTip(view, msg);
    }

    /**
     * Calls startCheck directly, without the AppConfig.skipCheck branch used by the dialog.
     */
    public static final void proceedAfterAudioChoice(HomeFragment fragment) {
        fragment.startCheck();
    }

}
