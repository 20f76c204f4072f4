package com.syrinex.screen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.widget.LoadingView;
import com.syrinex.screen.record.activity.MainActivity;
import com.syrinex.screen.record.activity.WorksActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    private File folder;

    @Before
    public void setUp() throws Exception {
        TestServer.resetEventBus();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(App.getInstance().getVideoPath());
    }

    private File recording(String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[2048]);
        file.setLastModified(modified);
        return file;
    }

    /** Tools → 我的录屏, and the list once loaded. */
    private RecyclerView openWorks(int rows) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_works).performClick();
        WorksActivity works = Robolectric.buildActivity(WorksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView recycler = works.findViewById(R.id.recycler_works);
        TestServer.until(() -> recycler.getAdapter().getItemCount() == rows);
        ToolsTest.layout(recycler);
        return recycler;
    }

    private static void tap(Dialog dialog, String text) {
        RecordTest.find(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void listsTheRecordingsAndRenamesOne() throws Exception {
        recording("older.mp4", 1000000000000L);
        File newer = recording("newer.mp4", 2000000000000L);
        RecyclerView recycler = openWorks(2);
        assertEquals("newer.mp4", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_item1)).getText().toString());
        assertEquals("older.mp4", ((TextView) recycler.getChildAt(1).findViewById(R.id.tv_item1)).getText().toString());
        assertEquals("大小：2.00KB", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_item3)).getText().toString());

        recycler.getChildAt(0).findViewById(R.id.qib_item1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) RecordTest.find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        name.setText("");
        tap(dialog, "确定");
        assertEquals("请输入新名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("clip");
        tap(dialog, "确定");
        assertFalse(dialog.isShowing());
        assertFalse(newer.exists());
        assertTrue(new File(folder, "clip.mp4").exists());
        ToolsTest.layout(recycler);
        assertEquals("clip.mp4", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_item1)).getText().toString());
    }

    @Test
    public void deletingTheLastShowsTheTip() throws Exception {
        File only = recording("only.mp4", 1000000000000L);
        RecyclerView recycler = openWorks(1);
        recycler.getChildAt(0).findViewById(R.id.qib_item3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(RecordTest.find(dialog.getWindow().getDecorView(), "确认删除此视频？") != null);
        tap(dialog, "确定");
        assertFalse(only.exists());
        assertEquals(0, recycler.getAdapter().getItemCount());
        LoadingView loading = ((View) recycler.getParent()).findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(RecordTest.find(loading, "暂无我的录屏") != null);
        assertEquals(Arrays.asList(), Arrays.asList(folder.listFiles()));
    }
}
