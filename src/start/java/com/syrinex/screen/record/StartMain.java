/*
 * Session walks the chain of opening screens. It builds each activity from the intent in hand,
 * drains the main looper, records the screen, then waits for the next started activity, stopping
 * at MainActivity. main runs Session through JUnit and turns the outcome into the exit status.
 */
package com.syrinex.screen.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric (its host): starts stubs/server, launches the manifest's
 * launcher intent as Android would, follows each activity it starts, prints each screen and saves
 * a PNG of it under target/screens/.
 */
public class StartMain {

    /**
     * Native graphics mode makes draw produce real pixels for the PNGs; the qualifiers fix a
     * 360x640 dp screen at xhdpi density.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        @Test
        @SuppressWarnings("unchecked")
        public void run() throws Exception {
            TestServer.data();
            new File("target/screens").mkdirs();
            // Starts from the launcher intent the manifest declares, as a tap on the app icon
            // would.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            while (true) {
                // Each intent's component class is loaded by reflection, so every step needs an
                // explicit intent.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Runs pending main-looper work, such as posted callbacks, before the screen is
                // captured.
                shadowOf(Looper.getMainLooper()).idle();
                show(activity);
                // MainActivity ends the walk; every earlier screen is expected to start another
                // activity.
                if (type.getSimpleName().equals("MainActivity")) {
                    break;
                }
                TestServer.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
                // getNextStartedActivity takes the intent that peek only looked at.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }

        private void show(Activity activity) throws Exception {
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            String name = activity.getClass().getSimpleName();
            System.out.println("SCREEN " + name + ": " + String.join(" | ", texts));
            // ARGB_8888 bitmap at the decor view's laid-out size, filled by the view drawing
            // itself.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved " + png);
        }

        private void collect(View view, List<String> texts) {
            // Hidden or gone views are skipped together with all their children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // QMUIQQFaceView text is read too, because it is not a TextView.
            CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                    : view instanceof QMUIQQFaceView ? ((QMUIQQFaceView) view).getText() : null;
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when every test passed, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
