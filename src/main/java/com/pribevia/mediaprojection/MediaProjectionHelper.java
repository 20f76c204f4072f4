/*
 * Process-wide singleton that drives screen recording through a bound MediaProjectionService. The
 * order is fixed: startService binds the service and opens the system capture prompt. The caller
 * then forwards its activity result to onActivityResult, which hands the grant, display metrics
 * and a notification builder to the service. Only after that do startRecording and stopRecording
 * act. The service reference is filled by the connection callback, cleared on disconnect or
 * stopService, and checked by every public method before use.
 */
package com.pribevia.mediaprojection;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.widget.Chronometer;

import com.pribevia.mediaprojection.interfaces.RecordCallback;
import com.pribevia.mediaprojection.service.MediaProjectionService;

/**
 * 录屏助手：绑定 MediaProjectionService，申请录屏授权并把授权交给服务
 */
public class MediaProjectionHelper {
    /**
     * The capture prompt's result carries this code; onActivityResult ignores results with any
     * other code.
     */
    public static final int REQUEST_CODE = 10086;
    private static final String CHANNEL_ID = "media_projection";

    private static final MediaProjectionHelper instance = new MediaProjectionHelper();

    private MediaProjectionService service;
    /**
     * Application context taken in startService and kept so binding and notifications do not
     * depend on the activity. It is null until startService runs.
     */
    private Context context;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Binding is asynchronous, so service stays null until this callback arrives, and
            // calls made earlier are ignored or fail.
            service = ((MediaProjectionService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static MediaProjectionHelper getInstance() {
        return instance;
    }

    /**
     * 绑定服务并申请录屏授权，结果以 REQUEST_CODE 回到 activity
     */
    public void startService(Activity activity) {
        // Binding and the capture request start together. If the prompt's result arrives before
        // the connection callback, onActivityResult returns without initialising the service.
        context = activity.getApplicationContext();
        MediaProjectionService.bindService(context, connection);
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /**
     * 把授权结果交给服务初始化
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean captureMode, boolean recordingModel) {
        if (requestCode != REQUEST_CODE || service == null) {
            return;
        }
        // createNotification is passed as a method reference, so each notification the service
        // asks for is built from the stored application context.
        service.setNotificationProvider(this::createNotification);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        service.init(resultCode, data, metrics, captureMode, recordingModel);
    }

    public void startRecording(Chronometer chronometer, boolean audio, RecordCallback callback) {
        if (service == null) {
            // Without a bound service, the callback gets onFail at once and nothing starts.
            callback.onFail();
            return;
        }
        service.startRecording(chronometer, audio, callback);
    }

    public void stopRecording() {
        if (service != null) {
            service.stopRecording();
        }
    }

    /**
     * 解绑服务，服务销毁时结束录制并交出文件
     */
    public void stopService(Activity activity) {
        if (service != null) {
            // Unbinds with the same context and connection used to bind. When service is already
            // null, nothing is unbound.
            MediaProjectionService.unbindService(context, connection);
            service = null;
        }
    }

    private Notification createNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from Android O on, and creating a channel with an existing
        // id does not duplicate it, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's own launcher icon and label serve as the small icon and the title.
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("正在录屏")
                .build();
    }
}
