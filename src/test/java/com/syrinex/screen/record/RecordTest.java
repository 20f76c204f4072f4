/*
 * Exercises screen recording end to end: the home screen's start button, the permission and
 * all-files steps, the capture grant returned to MainActivity, and MediaProjectionService writing
 * and handing over the video file. setUp wires bindService to a service built by Robolectric, so
 * the activity and the tests share one service instance that tests reach through serviceController
 * and read by reflection. A grant is built as a proxy IMediaProjection, tests write bytes to the
 * recorder's output path themselves, and destroying the service plays the system's part after
 * unbinding. The last tests call the service directly and, with DeviceRecorder, make the recorder
 * fail as a device would.
 */
package com.syrinex.screen.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevia.mediaprojection.MediaProjectionHelper;
import com.pribevia.mediaprojection.interfaces.RecordCallback;
import com.pribevia.mediaprojection.service.MediaProjectionService;
import com.syrinex.screen.record.activity.MainActivity;
import com.syrinex.screen.record.fragment.HomeFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private Application app;
    private ServiceController<MediaProjectionService> serviceController;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        TestServer.resetEventBus();
        // as on a device for the manifest's targetSdk 33: no MediaProjection callback is required
        Compatibility.setOverrides(new Compatibility.ChangeConfig(new HashSet<>(), new HashSet<>(List.of(269849258L))));
        // Clears the service held by the helper from getInstance, so a test never starts with a
        // service bound in an earlier test.
        ReflectionHelpers.setField(MediaProjectionHelper.getInstance(), "service", null);
        app = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.areWindowsMarkedVisible", "true"); // so the chronometer ticks
        // With both granted, the start tap goes straight to the audio question;
        // backFromAllFilesPageGoesOnOnlyWhenAllowed denies them to take the other path.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what the system does on bindService: the service, created, hands out its binder
        serviceController = Robolectric.buildService(MediaProjectionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaProjectionService.class), serviceController.get().onBind(null));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast relies on HomeFragment being the first fragment MainActivity adds.
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void tearDown() {
        // Undoes the compatibility override and the window-visibility property so neither carries
        // into the next test in this JVM.
        Compatibility.clearOverrides();
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /** What the system's capture dialog answers on "start now": the projection binder. */
    static Intent grant() {
        // The binder and proxy are tied both ways: asBinder returns the binder, and
        // attachInterface makes the proxy the binder's local interface, so code holding only the
        // binder gets this object back in-process.
        Binder binder = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    // Every other method answers by return type: booleans are true, an int method
                    // given exactly one Integer echoes it (5 in, 5 out) and otherwise gives 0, and
                    // anything else is null.
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("asBinder")) return binder;
                    if (type == boolean.class) return true;
                    if (type == int.class) return args != null && args.length == 1 && args[0] instanceof Integer ? args[0] : 0;
                    return null;
                });
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        // The binder goes under the extra key the platform's projection manager reads from the
        // activity result.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    static View find(View view, String text) {
        // contentEquals compares characters, so a TextView holding styled or other non-String text
        // still matches.
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Depth-first search in child order, returning the first view, the root included, that the
     * predicate accepts, or null when none does.
     */
    static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void idle() {
        // Runs only tasks already due on the main looper; delayed tasks wait until the clock is
        // advanced, as in timeLimitStopsAndSavesOnce.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tap ib_start, answer the audio dialog, and return the capture request that goes out. */
    private Intent startRecording() {
        main.findViewById(R.id.ib_start).performClick();
        // The latest dialog is the one the tap just opened; its button labelled 否 is tapped, then
        // the looper runs so the capture request goes out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), "否").performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult later answers with this same Intent, which is how the result is matched to
        // the request.
        assertEquals(10086, request.requestCode);
        return request.intent;
    }

    @Test
    public void recordStopAndSaveIntoTheVideoFolder() throws Exception {
        Intent request = startRecording();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, grant());
        idle();
        assertTrue(HomeFragment.isRecordingOf(home));
        // the encoder's bytes at the recorder's output path
        MediaRecorder recorder = ReflectionHelpers.getField(serviceController.get(), "mediaRecorder");
        // The shadow recorder writes nothing to the path set on it, so the test puts eight bytes
        // there for the save step to carry over.
        File output = new File(shadowOf(recorder).getOutputPath());
        byte[] bytes = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(output.toPath(), bytes);

        main.findViewById(R.id.ib_start).performClick();
        serviceController.destroy(); // the unbound service is destroyed by the system
        idle();

        File[] saved = new File(App.getInstance().getVideoPath()).listFiles();
        // Exactly one .mp4 with the same bytes, plus the recorder's output gone, shows the file
        // was handed over once and not left behind.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
        assertFalse(output.exists());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录屏已保存"));
        assertFalse(HomeFragment.isRecordingOf(home));
    }

    @Test
    public void timeLimitStopsAndSavesOnce() throws Exception {
        Intent request = startRecording();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, grant());
        idle();
        MediaRecorder recorder = ReflectionHelpers.getField(serviceController.get(), "mediaRecorder");
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), new byte[]{0, 0, 0, 24});
        // Advances the looper clock 46 minutes so delayed tasks due in that span run, the
        // time-limit stop among them; one unbound connection shows it unbound the service once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(46));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        serviceController.destroy(); // the unbound service is destroyed by the system
        idle();

        assertEquals(1, new File(App.getInstance().getVideoPath()).listFiles().length);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录屏已保存"));
        assertEquals("00:00", ((Chronometer) main.findViewById(R.id.chronometer)).getText().toString());
        assertEquals(R.mipmap.ic_home_start, shadowOf(((ImageView) main.findViewById(R.id.ib_start)).getDrawable()).getCreatedFromResId());
        assertFalse(HomeFragment.isRecordingOf(home));
    }

    @Test
    public void backFromAllFilesPageGoesOnOnlyWhenAllowed() {
        // MODE_DEFAULT for the all-files app-op plus denied permissions makes the start tap open
        // the all-files settings page first.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.ib_start).performClick();
        ShadowActivity.IntentForResult allFiles = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, allFiles.intent.getAction());
        // Cancelling that page must end the flow: no further activity started and no permission
        // asked.
        shadowOf(main).receiveResult(allFiles.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(shadowOf(main).getLastRequestedPermission());

        main.findViewById(R.id.ib_start).performClick();
        allFiles = shadowOf(main).getNextStartedActivityForResult();
        // Granting MANAGE_EXTERNAL_STORAGE before the OK result lets the flow go on to ask for the
        // microphone alone.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(main).receiveResult(allFiles.intent, Activity.RESULT_OK, null);
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric only records permission requests, so the result is delivered by hand with
        // the code and permissions that were asked.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "录屏时是否录音？"));
    }

    @Test
    public void refusedGrantClearsRecording() {
        Intent request = startRecording();
        // The home screen counts as recording from the start tap, before any grant arrives.
        assertTrue(HomeFragment.isRecordingOf(home));
        // A refused grant must clear that state and leave the video folder empty.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(HomeFragment.isRecordingOf(home));
        assertEquals(0, new File(App.getInstance().getVideoPath()).listFiles().length);
    }

    /**
     * Records every callback in order, failures as fail and successes with the file name, so tests
     * compare whole sequences.
     */
    static class Calls extends RecordCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onFail() {
            calls.add("fail");
        }

        @Override
        public void onSuccess(File file) {
            calls.add("success " + file.getName());
        }
    }

    @Test
    public void serviceRules() {
        MediaProjectionService service = serviceController.get();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Chronometer timer = new Chronometer(app);
        Calls calls = new Calls();
        // stop with nothing recording
        service.stopRecording();
        service.startRecording(timer, false, calls);
        // allMatch is also true on an empty list, so this step proves only that no success was
        // reported, not that a fail was.
        assertTrue(calls.calls.stream().allMatch("fail"::equals));
        // not ready: init without a grant
        calls.calls.clear();
        // A null grant leaves the service unready, so the start that follows reports exactly one
        // fail.
        service.init(Activity.RESULT_OK, null, metrics, false, false);
        service.startRecording(timer, false, calls);
        assertEquals(List.of("fail"), calls.calls);
        // ready: a second start fails, the first keeps recording
        calls.calls.clear();
        // With the proxy grant the service becomes ready; of the two starts only the second
        // reports fail.
        service.init(Activity.RESULT_OK, grant(), metrics, false, true);
        service.startRecording(timer, false, calls);
        service.startRecording(timer, false, calls);
        assertEquals(List.of("fail"), calls.calls);
        // stop hands over the file and drops the callback
        service.stopRecording();
        // The stop adds one entry, the success at index 1 after the refused second start's fail;
        // its file name starts with MediaRecorder.
        assertEquals(2, calls.calls.size());
        assertTrue(calls.calls.get(1).startsWith("success MediaRecorder"));
        service.stopRecording();
        assertEquals(2, calls.calls.size());
    }

    /** A recorder as on a device: no microphone without its permission, no stop before any data. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // Only the microphone source without RECORD_AUDIO throws; every other case falls
            // through to Robolectric's prepare.
            if (getAudioSource() == MediaRecorder.AudioSource.MIC
                    && RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalStateException("prepare failed");
            }
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            // File.length is 0 both for an empty file and for one that does not exist, so stop
            // fails unless bytes were written to the output path first.
            if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    /**
     * The Config annotation installs DeviceRecorder for this test alone.
     */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recorderFailuresAreReportedAndTheNextStartRecords() throws IOException {
        MediaProjectionService service = serviceController.get();
        Chronometer timer = new Chronometer(app);
        Calls calls = new Calls();
        service.init(Activity.RESULT_OK, grant(), app.getResources().getDisplayMetrics(), false, true);
        // stopped before anything was encoded
        service.startRecording(timer, false, calls);
        // Nothing was written to the output, so DeviceRecorder's stop throws and the service
        // reports the first fail.
        service.stopRecording();
        // the microphone without its permission
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Audio requested without RECORD_AUDIO makes prepare throw, giving the second fail.
        service.startRecording(timer, true, calls);
        assertEquals(List.of("fail", "fail"), calls.calls);

        // After both failures the same service starts again without audio; with bytes written, its
        // stop succeeds as the third entry.
        service.startRecording(timer, false, calls);
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mediaRecorder");
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), new byte[]{0, 0, 0, 24});
        service.stopRecording();
        assertTrue(calls.calls.get(2).startsWith("success MediaRecorder"));
    }
}
