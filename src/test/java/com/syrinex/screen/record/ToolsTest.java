/*
 * Covers the video tools: picking a clip through the media picker, trimming it in EditActivity,
 * the picker's cancel result and the grid adapter's selection limits. The class-wide
 * TenSecondVideo shadow replaces MediaExtractor in every test here, so any video read yields ten
 * one-second samples of 100 bytes. A saved trim's size therefore tells exactly which seconds were
 * copied. Robolectric records started activities without launching them, so the pick test hands
 * intents between MainActivity, MediaPickerActivity and EditActivity by hand. It lays the
 * RecyclerView out at a fixed size so rows exist to be tapped.
 */
package com.syrinex.screen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.syrinex.screen.record.activity.EditActivity;
import com.syrinex.screen.record.activity.MainActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import media.picker.adapter.MediaGridAdapter;
import media.picker.adapter.MediaPickerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolsTest.TenSecondVideo.class)
public class ToolsTest {

    /** What the device's extractor reads from the test's video: one 100-byte sample a second. */
    @Implements(MediaExtractor.class)
    public static class TenSecondVideo {
        /**
         * sample is the current second, -1 until a seek; selected is the track chosen by
         * selectTrack, reported back as every sample's track.
         */
        private int sample = -1;
        private int selected = -1;

        @Implementation
        protected void setDataSource(String path) {
        }

        @Implementation
        protected int getTrackCount() {
            return 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return MediaFormat.createVideoFormat("video/avc", 320, 240);
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Truncates to whole seconds, so a seek to 2500000 µs lands on sample 2 and reads
            // begin there.
            sample = (int) (timeUs / 1000000);
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Samples 0 to 9 exist and -1 marks the end; each read puts 100 zero bytes at the
            // offset without moving the buffer's position.
            if (sample >= 10) return -1;
            buffer.put(offset, new byte[100], 0, 100);
            return 100;
        }

        @Implementation
        protected long getSampleTime() {
            // Seconds to microseconds, so sample 3 gives 3000000.
            return sample * 1000000L;
        }

        @Implementation
        protected int getSampleFlags() {
            return MediaExtractor.SAMPLE_FLAG_SYNC;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return selected;
        }

        @Implementation
        protected boolean advance() {
            // Steps on and reports whether a sample remains: from 9 it moves to 10 and returns
            // false, after which readSampleData gives -1.
            return ++sample < 10;
        }

        @Implementation
        protected void release() {
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.resetEventBus();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Measures and lays out at exactly 720 by 1280 so the adapter's rows are created as children
     * that can be found by index and clicked.
     */
    static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
    }

    @Test
    public void pickAVideoAndSaveAShorterCopy() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        // The public Movies folder is where the picker finds this clip; its bytes do not matter to
        // the trim, since TenSecondVideo ignores the data source.
        Files.write(new File(movies, "clip.mp4").toPath(), new byte[1000]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_video_edit).performClick();
        // The tap on ib_video_edit starts the picker for a result; the recorded Intent is then
        // used to build the picker itself.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        RecyclerView recycler = picker.findViewById(R.id.picker_recycler);
        // The list is filled after setup, so the looper is pumped until the one clip appears.
        TestServer.until(() -> recycler.getAdapter().getItemCount() == 1);
        layout(recycler);
        recycler.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        picker.findViewById(R.id.picker_confirm).performClick();
        // Hands the picker's own result code and Intent back to MainActivity, which then starts
        // EditActivity with the pick.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        Intent edit = shadowOf(main).getNextStartedActivity();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_start)).setText("2");
        ((EditText) editor.findViewById(R.id.et_end)).setText("5");
        // Start 2 and end 5, typed as seconds, take samples from 2 up to but not including 5, at
        // 100 bytes each.
        editor.findViewById(R.id.btn_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        File[] saved = new File(App.getInstance().getVideoPath()).listFiles();
        assertEquals(1, saved.length);
        assertEquals(300, saved[0].length()); // seconds 2, 3 and 4 of the 10
    }

    @Test
    public void anEndNotAfterTheStartIsRefused() {
        MediaModel model = new MediaModel("/nowhere.mp4", "nowhere.mp4", 2, 10, 10000);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                EditActivity.Companion.returnIntent(RuntimeEnvironment.getApplication(), model)).setup().get();
        ((EditText) editor.findViewById(R.id.et_start)).setText("5");
        ((EditText) editor.findViewById(R.id.et_end)).setText("5");
        editor.findViewById(R.id.btn_save).performClick();
        // Equal start and end are refused: the editor stays open and the video folder stays empty.
        assertFalse(editor.isFinishing());
        assertEquals(0, new File(App.getInstance().getVideoPath()).listFiles().length);
    }

    @Test
    public void cancelIsNoPick() {
        // A cancelled picker returns no Intent, and parseResult must turn that null into a result
        // that is not a pick.
        assertFalse(new MediaPickerContract().parseResult(Activity.RESULT_CANCELED, null).isPicker());
    }

    @Test
    public void gridSelectionRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> maxReached = new ArrayList<>();
        MediaPickerListener listener = new MediaPickerListener() {
            @Override
            public void onPreview(View view, MediaModel item) {
            }

            @Override
            public void onMaxReached() {
                maxReached.add("max");
            }
        };
        List<MediaModel> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new MediaModel("/p" + i + ".png", "p" + i + ".png", 1, 10, 0));
        }
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        activity.setContentView(recycler);

        // max 2: the third pick is refused and the listener told
        MediaGridAdapter adapter = new MediaGridAdapter(new MediaPickerParameter().max(2), listener);
        recycler.setAdapter(adapter);
        // The list is set before layout so the three rows exist as children 0 to 2 when clicked.
        adapter.setList(items);
        layout(recycler);
        for (int i = 0; i < 3; i++) {
            recycler.getChildAt(i).findViewById(R.id.iv_pic).performClick();
        }
        // Selection keeps click order, and the refused third pick calls onMaxReached once.
        assertEquals(List.of(items.get(0), items.get(1)), adapter.getSelected());
        assertEquals(List.of("max"), maxReached);
        // removing the first renumbers the one after it
        recycler.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        layout(recycler);
        assertEquals(List.of(items.get(1)), adapter.getSelected());
        // Item 1, now the only selection, shows 1 in its row's numBgTv.
        assertEquals("1", ((TextView) recycler.getChildAt(1).findViewById(R.id.numBgTv)).getText().toString());

        // max 1: a new pick replaces the old one
        MediaGridAdapter single = new MediaGridAdapter(new MediaPickerParameter(), listener);
        recycler.setAdapter(single);
        single.setList(items);
        layout(recycler);
        recycler.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        recycler.getChildAt(2).findViewById(R.id.iv_pic).performClick();
        assertEquals(List.of(items.get(2)), single.getSelected());
        // maxReached still holds only the entry from the max-2 adapter.
        assertTrue(maxReached.size() == 1);
    }
}
