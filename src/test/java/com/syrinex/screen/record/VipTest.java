package com.syrinex.screen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.activity.MediaPickerActivity;
import com.syrinex.screen.record.activity.MainActivity;
import com.syrinex.screen.record.loginAndVip.ui.VipActivity;
import com.syrinex.screen.record.loginAndVip.ui.VipFeedbackActivity;
import com.syrinex.screen.record.user.UserManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.data();
        TestServer.resetEventBus();
        UserManager.getInstance().loadUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private VipActivity openVip() throws Exception {
        AccountTest.logIn(main, "demo", "123456");
        main.findViewById(R.id.iv_vip).performClick();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RadioGroup goods = vip.findViewById(R.id.rg_goods);
        TestServer.until(() -> goods.getChildCount() == 3);
        return vip;
    }

    private static boolean tipShown(String text) {
        return ShadowDialog.getLatestDialog() != null
                && RecordTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void anUnpaidBuyChangesNothing() throws Exception {
        VipActivity vip = openVip();
        vip.findViewById(R.id.btn_buy).performClick();
        TestServer.until(() -> tipShown("支付未完成"));
        assertEquals(0, UserManager.getInstance().getCurUser().getIsVip());
        assertFalse(Files.readString(new File(TestServer.data(), "users.properties").toPath()).contains("demo.orderNo"));
    }

    private VipFeedbackActivity openFeedback() throws Exception {
        VipActivity vip = openVip();
        vip.findViewById(R.id.tv_vip_feedback).performClick();
        return Robolectric.buildActivity(VipFeedbackActivity.class, shadowOf(vip).getNextStartedActivity()).setup().get();
    }

    private static void fillAndSend(VipFeedbackActivity feedback, String content) {
        ((EditText) feedback.findViewById(R.id.contentInput)).setText(content);
        ((EditText) feedback.findViewById(R.id.contactInput)).setText("qq 10001");
        feedback.findViewById(R.id.top_bar_right_image).performClick();
    }

    private String send(VipFeedbackActivity feedback, String content) throws Exception {
        File contacts = new File(TestServer.data(), "contacts.jsonl");
        int before = contacts.exists() ? Files.readAllLines(contacts.toPath()).size() : 0;
        fillAndSend(feedback, content);
        TestServer.until(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<String> lines = Files.readAllLines(contacts.toPath(), StandardCharsets.UTF_8);
        assertEquals(before + 1, lines.size());
        String line = lines.get(before);
        assertTrue(line.contains("\"content\":\"" + content + "\""));
        return line.replaceAll(".*\"imgs\":\"([^\"]*)\".*", "$1");
    }

    /** Writes the pictures, then picks them all in the picker that the add button opens. */
    private static void pickImages(VipFeedbackActivity feedback, byte[]... images) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (int i = 0; i < images.length; i++) {
            Files.write(new File(pictures, i + ".png").toPath(), images[i]);
        }
        feedback.findViewById(R.id.addImageButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(feedback).getNextStartedActivityForResult();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, request.intent).setup().get();
        RecyclerView recycler = picker.findViewById(R.id.picker_recycler);
        TestServer.until(() -> recycler.getAdapter().getItemCount() == images.length);
        ToolsTest.layout(recycler);
        for (int i = 0; i < images.length; i++) {
            recycler.getChildAt(i).findViewById(R.id.iv_pic).performClick();
        }
        picker.findViewById(R.id.picker_confirm).performClick();
        shadowOf(feedback).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void sendWithTwoImages() throws Exception {
        VipFeedbackActivity feedback = openFeedback();
        pickImages(feedback, new byte[]{1, 2, 3}, new byte[]{4, 5});
        String[] imgs = send(feedback, "开通后仍不是会员").split(",");
        assertEquals(2, imgs.length);
        for (String img : imgs) {
            File stored = new File(new File(TestServer.data(), "uploads"), img.substring(img.lastIndexOf('/') + 1));
            assertTrue(stored.exists());
        }
    }

    @Test
    public void aFailedUploadTakesTheLoadingDown() throws Exception {
        VipFeedbackActivity feedback = openFeedback();
        pickImages(feedback, new byte[0]); // an empty picture: the server refuses it
        fillAndSend(feedback, "截图是空的");
        TestServer.until(() -> tipShown("图片上传失败"));
        Dialog loading = ReflectionHelpers.getField(feedback, "mLoadingDialog");
        assertFalse(loading.isShowing());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void sendWithoutImages() throws Exception {
        assertEquals("", send(openFeedback(), "没有截图"));
    }

    @Test
    public void feedbackChecks() throws Exception {
        VipFeedbackActivity feedback = Robolectric.buildActivity(VipFeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(tipShown("您还未登录哦"));
        feedback.finish();

        feedback = openFeedback();
        feedback.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(tipShown("请输入反馈内容"));
        ((EditText) feedback.findViewById(R.id.contentInput)).setText("内容");
        feedback.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(tipShown("请输入联系方式"));
        assertFalse(feedback.isFinishing());
    }
}
