/*
 * Records the screen to an MP4 file through MediaProjection, and can also mirror the screen into
 * an ImageReader for captures. A client binds with bindService and gets this instance from
 * LocalBinder. It should call setNotificationProvider before init so the service goes foreground,
 * then call init with the projection grant. startRecording builds a fresh MediaRecorder, points a
 * virtual display at its surface and starts it. stopRecording finalizes the file and reports it
 * through the RecordCallback kept from the last start, and onDestroy tears down the capture
 * display, any recording, the record display and the projection, in that order.
 */
package com.pribevia.mediaprojection.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Chronometer;

import com.pribevia.mediaprojection.interfaces.NotificationProvider;
import com.pribevia.mediaprojection.interfaces.RecordCallback;
import com.pribevia.mediaprojection.utils.FileUtils;

import java.io.File;

/**
 * MediaProjection 屏幕录制
 */
public class MediaProjectionService extends Service {

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    /**
     * Created on the first recording and kept; later recordings only swap its surface to the new
     * recorder's.
     */
    private VirtualDisplay recordDisplay;
    private MediaRecorder mediaRecorder;
    private DisplayMetrics displayMetrics;
    private NotificationProvider notificationProvider;
    private File outputFile;
    /**
     * True only between a successful start and the next stopRecording.
     */
    private boolean recording;
    /**
     * Copied from recordingModel in init; while false, every start and stop only reports onFail.
     */
    private boolean ready;
    private boolean audioEnabled = false;
    private ImageReader imageReader;
    /**
     * Mirrors the screen into imageReader, separate from recordDisplay, which feeds the recorder.
     */
    private VirtualDisplay captureDisplay;
    private boolean frameAvailable;
    /**
     * Replaced on each startRecording and cleared at the end of a stopRecording that gets past its
     * guards.
     */
    private RecordCallback callback;
    /**
     * 绑定
     */
    public static void bindService(Context context, ServiceConnection serviceConnection) {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection then receives
        // the LocalBinder from onBind.
        context.bindService(new Intent(context, MediaProjectionService.class), serviceConnection, Service.BIND_AUTO_CREATE);
    }
    /**
     * 解绑
     */
    public static void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    /**
     * 服务初始化
     *
     * @param resultCode  Activity.RESULT_OK
     * @param data        data
     * @param metrics     metrics
     * @param captureMode 是否需要 截图
     */
    public void init(int resultCode, Intent data, DisplayMetrics metrics, boolean captureMode,boolean recordingModel) {
        displayMetrics = metrics;
        // Stored before the checks below, so it keeps this value even when init stops the service
        // early.
        ready = recordingModel;
        if (data == null) {
            stopSelf();
            return;
        }
        // If no provider was set before this call, showForeground does nothing and no notification
        // appears.
        showForeground();//先 show 后 init
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        if (projectionManager == null) {
            stopSelf();
            return;
        }
        // resultCode and data must be the pair returned from the screen capture permission
        // request; a null projection ends the service.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection == null) {
            stopSelf();
            return;
        }
        if (captureMode) {
            // Only capture mode creates the ImageReader display; otherwise releaseImageReader
            // finds nothing to release.
            setupImageReader();
        }
    }

    /**
     * 设置通知
     *
     * @param provider NotificationProvider
     */
    public void setNotificationProvider(NotificationProvider provider) {
        this.notificationProvider = provider;
    }

    /**
     * 开始录制
     */
    public void startRecording(Chronometer timer,boolean audio,RecordCallback callback) {
        this.callback=callback;
        this.audioEnabled = audio;
        // A refused start has already stored the callback and audio flag above, so the onFail goes
        // to the new callback.
        if (!ready) {
            if (callback != null) callback.onFail();
            return;
        }
        if (recording) {
            if (callback != null) callback.onFail();
            return;
        }
        // Builds a new recorder and points the recording display at its surface; start() needs a
        // prepared recorder, and none is left when prepare failed.
        prepareRecorder();
        if (mediaRecorder == null) {
            if (callback != null) callback.onFail();
            return;
        }
        mediaRecorder.start();
        recording = true;

        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // The check compares the displayed text, so it fires on the tick that shows
                // exactly 45:00. The service never starts or stops the chronometer; it only
                // listens to its ticks.
                if ("45:00".equals(timer.getText().toString()) && recording && MediaProjectionService.this.callback != null) {
                    //45分钟后回调
                    MediaProjectionService.this.callback.onTimeLimit();
                }
            }
        });
    }

    /**
     * 停止录制
     */

    public void stopRecording() {
        // Each guard reports onFail through the callback kept from the last start. A callback left
        // over from a refused start also hears this when releaseRecordDisplay calls in.
        if (!ready) {
            if (callback != null) callback.onFail();
            return;
        }
        if (mediaRecorder == null) {
            if (callback != null) callback.onFail();
            return;
        }
        if (!recording) {
            if (callback != null) callback.onFail();
            return;
        }
        // stop finalizes the file, and throws when nothing was encoded yet; after release the
        // recorder cannot be reused, so each start builds a new one.
        boolean saved = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        // The callback gets the file, or onFail when none was made, before outputFile is cleared,
        // and is dropped afterwards so later calls do not reach it.
        if (callback != null) {
            if (saved) callback.onSuccess(outputFile);
            else callback.onFail();
        }
        outputFile = null;
        recording = false;
        callback = null;
    }

    /**
     * Lets a client in the same process reach this instance directly through the binder.
     */
    public class LocalBinder extends Binder {
        /**
         * 得到 该Service
         */
        public MediaProjectionService getService() {
            return MediaProjectionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every one returns this same service.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        releaseAll();
        super.onDestroy();
    }

    /**
     * 配置图片读取器
     */
    @SuppressLint("WrongConstant")
    private void setupImageReader() {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int density = displayMetrics.densityDpi;
        // Full-screen RGBA_8888 frames, with at most two images held at once.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Only a flag is set; the image stays in the reader for whoever acquires it.
                frameAvailable = true;
            }
        }, null);
        // AUTO_MIRROR shows the default display's contents on this virtual display; the null
        // arguments leave out display state callbacks and their handler.
        captureDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                width,
                height,
                density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(),
                null,
                null);
    }

    /**
     * 准备录制
     */
    private void prepareRecorder() {
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int density = displayMetrics.densityDpi;
        File outputDir = FileUtils.getOutputDir(this);
        // mkdirs returns false when the directory already exists, which is the usual case after
        // the first recording.
        boolean mkdirs = outputDir.mkdirs();
        System.out.println(mkdirs);
        outputFile = new File(outputDir, FileUtils.createFileName("MediaRecorder") + ".mp4");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // MediaRecorder needs its sources set before the output format, and the output file and
        // encoders after it. The audio branch adds the mic source and an AMR_NB track in those
        // places.
        if (audioEnabled) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            Log.i("8899","createMediaRecorder: "+"11111");
        }else{
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            Log.i("8899","createMediaRecorder: "+"");
        }

        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(30);
        // Five bits per pixel per second: a 1080 by 2340 screen gives 1080 * 5 * 2340 = 12,636,000
        // bps.
        mediaRecorder.setVideoEncodingBitRate(width * 5 * height);//合适的码率
        // Errors after start are passed as onFail to whichever callback is current; the recorder
        // is not stopped here.
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                if (callback != null) callback.onFail();
            }
        });
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // An unprepared recorder has no surface and cannot start: it is released, and
            // startRecording reports the failure.
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        // The first recording creates the display on the recorder's surface. Later ones keep the
        // display and swap in the new surface, because stopRecording released the old recorder.
        if (recordDisplay == null) {
            recordDisplay = mediaProjection.createVirtualDisplay(
                    "MediaRecorder",
                    width,
                    height,
                    density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(),
                    null,
                    null
            );
        } else {
            recordDisplay.setSurface(mediaRecorder.getSurface());
        }
    }

    /**
     * Order matters: releaseRecordDisplay stops any running recording before its display goes, and
     * the projection is stopped only after both displays are released.
     */
    private void releaseAll() {
        releaseImageReader();
        releaseRecordDisplay();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (projectionManager != null) {
            projectionManager = null;
        }
        // Passing true also removes the notification that showForeground posted.
        stopForeground(true);
    }

    /**
     * 显示通知栏
     */
    private void showForeground() {
        if (notificationProvider == null) return;
        Notification notification = notificationProvider.getNotification();
        // Posts the provider's notification as this service's foreground notification, under id
        // 10086.
        startForeground(10086, notification);
    }

    /**
     * 释放图像及其相关的虚拟显示器
     */
    private void releaseImageReader() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (captureDisplay != null) {
            captureDisplay.release();
            captureDisplay = null;
        }
    }

    /**
     * 释放录屏虚拟显示
     */
    private void releaseRecordDisplay() {
        stopRecording();
        if (recordDisplay != null) {
            recordDisplay.release();
            recordDisplay = null;
        }
    }
}
