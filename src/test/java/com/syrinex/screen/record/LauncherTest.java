/*
 * Drives the app's launch path under Robolectric against the stub server and checks what the
 * launcher decides from the remote config. Each launch starts LauncherActivity from the package's
 * launch intent. It then pumps the main looper until the next activity is started and reads the ad
 * settings left in AppConfig and AdStats. The config test rewrites the server's config.properties
 * between launches, so that file is shared state that must be put back afterwards.
 */
package com.syrinex.screen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.syrinex.screen.record.activity.LauncherActivity;
import com.syrinex.screen.record.activity.MainActivity;
import com.syrinex.screen.record.ad.AdStats;
import com.syrinex.screen.record.ad.AppConfig;
import com.syrinex.screen.record.fragment.HomeFragment;
import com.syrinex.screen.record.fragment.ToolsFragment;
import com.syrinex.screen.record.loginAndVip.ui.MineFragment;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        // TestServer.data starts the stub server on first use, so every test here launches with a
        // running server.
        TestServer.data();
        TestServer.resetEventBus();
    }

    /** Launches as Android would and returns the Intent that the launcher starts. */
    private Intent launch() throws Exception {
        // vacation and adIntervalMs start at -1, which no assertion expects, so a passing check on
        // them means this launch set them; adDisabled starts false, so only a true result proves
        // it was written.
        AppConfig.adDisabled = false;
        AppConfig.vacation = -1;
        AdStats.adIntervalMs = -1;
        // The manifest's launcher entry, the same Intent the home screen would send; setup runs
        // the activity through create, start and resume.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syrinex.screen.record");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        // The next start follows asynchronous work, so the looper is pumped until a started
        // activity is recorded; peek leaves it queued and get then takes it.
        TestServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherReachesMainActivityWithItsThreeTabs() throws Exception {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the stub server's config: vivo with closeAd 0 shows ads, vacation 0 gives 2 minutes
        assertFalse(AppConfig.adDisabled);
        assertEquals(120000, AdStats.adIntervalMs);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ToolsFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
    }

    /**
     * Replaces the whole served config.properties with these four keys, so each call discards the
     * values of the call before.
     */
    private void config(int closeAd, int vacation, String status, String vivo) throws Exception {
        TestServer.write("config.properties", "com.syrinex.screen.record.closeAd=" + closeAd
                + "\ncom.syrinex.screen.record.vacation=" + vacation
                + "\ncom.syrinex.screen.record.obj.status=" + status
                + "\ncom.syrinex.screen.record.obj.vivo=" + vivo + "\n");
    }

    @Test
    public void configRulesByChannelCloseAdStatusAndVacation() throws Exception {
        try {
            // vivo goes by closeAd
            config(1, 1, "1", "1.2");
            // Each launch reads the file written just before it; as asserted here, vacation 1
            // gives 60000 ms, 2 gives 30000 ms and 0 gives 120000 ms.
            launch();
            assertTrue(AppConfig.adDisabled);
            assertEquals(60000, AdStats.adIntervalMs);
            // closeAd -1: vivo's value 1.3 turns ads off
            config(-1, 2, "1", "1.3");
            launch();
            assertTrue(AppConfig.adDisabled);
            assertEquals(30000, AdStats.adIntervalMs);
            // closeAd -1 and another version: ads on
            config(-1, 0, "1", "1.2");
            launch();
            assertFalse(AppConfig.adDisabled);
            // status 0 forces the 2-minute interval and vacation 0
            config(0, 2, "0", "1.2");
            launch();
            assertFalse(AppConfig.adDisabled);
            assertEquals(120000, AdStats.adIntervalMs);
            // Although the file says vacation 2, status 0 leaves AppConfig.vacation at 0.
            assertEquals(0, AppConfig.vacation);
        } finally {
            // Restores the server's config from the checked-in copy even when an assertion fails,
            // so later tests see the original values.
            Files.copy(new java.io.File("stubs/server/data/config.properties").toPath(),
                    new java.io.File(TestServer.data(), "config.properties").toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
