/*
 * Robolectric tests of the account flows reached from MainActivity's Mine page: logging in, a
 * wrong password, input checks, changing the password, the notice toggle and the privacy texts.
 * Each test starts from fresh test-server data, a reset event bus, ads enabled and the user loaded
 * from storage. It then drives pages by clicking views and building the activity each click
 * started. Server replies arrive asynchronously, so checks that depend on them first wait through
 * TestServer.until.
 */
package com.syrinex.screen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrinex.screen.record.activity.MainActivity;
import com.syrinex.screen.record.activity.PrivacyActivity;
import com.syrinex.screen.record.ad.AdManager;
import com.syrinex.screen.record.ad.AppConfig;
import com.syrinex.screen.record.adapter.MineIconAdapter;
import com.syrinex.screen.record.loginAndVip.ui.ChangePasswordActivity;
import com.syrinex.screen.record.loginAndVip.ui.LoginActivity;
import com.syrinex.screen.record.loginAndVip.ui.UserActivity;
import com.syrinex.screen.record.user.UserManager;
import com.syrinex.screen.record.util.PasswordEncryptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.data();
        TestServer.resetEventBus();
        // A static flag, so it is set before each test rather than carrying a value from an
        // earlier one.
        AppConfig.adDisabled = false;
        // Syncs the in-memory user with stored preferences before MainActivity is built.
        UserManager.getInstance().loadUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Takes the last intent started by from, checks that it targets type, and builds that page
     * from it; if nothing was started, the intent is null and this throws.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Mine → 登录/注册 → LoginActivity with the account, the password and the agreement as given. */
    static LoginActivity fillLogin(MainActivity main, String account, String password, boolean agree) {
        // Clicking tv_personal opens LoginActivity while logged out and UserActivity after login,
        // which changePassword relies on.
        main.findViewById(R.id.tv_personal).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Clicked only when agree is true; otherwise the agreement stays as the page starts.
        if (agree) {
            login.findViewById(R.id.agreeLayout).performClick();
        }
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    static void logIn(MainActivity main, String account, String password) throws Exception {
        LoginActivity login = fillLogin(main, account, password, true);
        // Returns only once the login page reports it is finishing.
        TestServer.until(login::isFinishing);
    }

    @Test
    public void logInShowsTheNameOnMine() throws Exception {
        LoginActivity login = fillLogin(main, "demo", "123456", true);
        TestServer.until(login::isFinishing);
        // A successful login closes the page with RESULT_OK, and Mine then shows the account name
        // on the label that was clicked.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("demo", ((TextView) main.findViewById(R.id.tv_personal)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        LoginActivity login = fillLogin(main, "demo", "654321", true);
        // The error comes as a dialog, so the test waits for one whose views contain the text
        // 密码错误.
        TestServer.until(() -> RecordTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码错误") != null);
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void loginChecks() {
        // Three inputs, each breaking one rule: empty account, empty password, agreement not
        // accepted; the third column only says whether to click agree.
        for (String[] input : new String[][]{{"", "123456", "agree"}, {"demo", "", "agree"}, {"demo", "123456", ""}}) {
            int tips = ShadowDialog.getShownDialogs().size();
            LoginActivity login = fillLogin(main, input[0], input[1], !input[2].isEmpty());
            // Exactly one new dialog, the tip, per rejected input, e.g. 2 shown before means 3
            // after.
            assertEquals(tips + 1, ShadowDialog.getShownDialogs().size());
            // RecordTest.idle runs before the finish check so that delayed work has had a chance
            // to close the page.
            RecordTest.idle();
            assertFalse(login.isFinishing());
        }
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void changePassword() throws Exception {
        // Appends user changer with PasswordEncryptor's hash of oldpass; the leading newline keeps
        // the entry off the file's last line.
        Files.write(new File(TestServer.data(), "users.properties").toPath(),
                ("\nchanger.password=" + PasswordEncryptor.encrypt("oldpass") + "\nchanger.loginType=1\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        logIn(main, "changer", "oldpass");
        main.findViewById(R.id.tv_personal).performClick();
        UserActivity user = next(main, UserActivity.class);
        user.findViewById(R.id.btn_change_password).performClick();
        ChangePasswordActivity change = next(user, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_password)).setText("oldpass");
        // The first pair is refused as too short (5 letters) and the second because the two
        // entries differ; each must add one tip and keep the page open.
        for (String[] refused : new String[][]{{"short", "short"}, {"newpass1", "newpass2"}}) {
            ((EditText) change.findViewById(R.id.et_password1)).setText(refused[0]);
            ((EditText) change.findViewById(R.id.et_password2)).setText(refused[1]);
            int tips = ShadowDialog.getShownDialogs().size();
            change.findViewById(R.id.ok_btn).performClick();
            assertEquals(tips + 1, ShadowDialog.getShownDialogs().size());
            assertFalse(change.isFinishing());
        }
        ((EditText) change.findViewById(R.id.et_password1)).setText("newpass");
        ((EditText) change.findViewById(R.id.et_password2)).setText("newpass");
        change.findViewById(R.id.ok_btn).performClick();
        TestServer.until(change::isFinishing);
        // Reloading from preferences shows that the new hash was saved to storage, not just held
        // in memory.
        UserManager.getInstance().loadUser();
        assertEquals(PasswordEncryptor.encrypt("newpass"), UserManager.getInstance().getCurUser().getPassword());
    }

    @Test
    public void noticeToggleFlipsItsIconAndSetting() {
        RecyclerView recycler = main.findViewById(R.id.recycler_mine);
        ToolsTest.layout(recycler);
        MineIconAdapter adapter = (MineIconAdapter) recycler.getAdapter();
        // Mine has six rows; row 5 is the notice toggle, which starts open.
        assertEquals(6, adapter.getItemCount());
        assertTrue(AdManager.isNoticeOpen());
        recycler.getChildAt(5).performClick();
        assertFalse(AdManager.isNoticeOpen());
        // Each click flips both the setting and the row's icon resource.
        assertEquals(R.mipmap.icon_set_notice_close, (int) adapter.getItem(5));
        recycler.getChildAt(5).performClick();
        assertTrue(AdManager.isNoticeOpen());
        assertEquals(R.mipmap.icon_set_notice_open, (int) adapter.getItem(5));
    }

    @Test
    public void privacyTextsByType() throws Exception {
        RecyclerView recycler = main.findViewById(R.id.recycler_mine);
        ToolsTest.layout(recycler);
        String[] expected = {"隐私政策：", "用户协议："}; // row 3 is the privacy policy, row 4 the user agreement
        // row - 3 maps rows 3 and 4 onto expected[0] and expected[1].
        for (int row = 3; row <= 4; row++) {
            recycler.getChildAt(row).performClick();
            PrivacyActivity privacy = next(main, PrivacyActivity.class);
            TextView content = privacy.findViewById(R.id.tv_privacy_content);
            // The content loads asynchronously, so the check first waits for non-empty text.
            TestServer.until(() -> content.getText().length() > 0);
            assertTrue(content.getText().toString().startsWith(expected[row - 3]));
        }
    }
}
