/*
 * Drives the app under Robolectric for a manual look. launch starts StubServer and publishes its
 * address as hzbs.server, then show builds the first activity and answerFirstLaunch handles the
 * first-start dialog. Up to five follow-on activities are then built from the intents each one
 * starts. After a final wait, the last activity's decor view is printed as an indented tree and
 * drawn to a PNG.
 */
package com.mitemex.hangzhoubanshi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.mitemex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * "Starts the app": with the backend replacement (stubs/server) running, boots the manifest's launcher activity
 * (or -Dlaunch.activity=fully.qualified.Name) under Robolectric, prints its view tree and writes target/screenshots/launch.png. Run with `mvn -q test -Dtest=AppLauncher`;
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer();
        // The property is set before any activity is built, so code that reads it during startup
        // already finds it.
        System.setProperty("hzbs.server", server.start(0));
        // a device always has one; Robolectric's starts empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        try {
            show();
        } finally {
            // The stub server stops even when show fails.
            server.stop();
        }
    }

    private void show() throws Exception {
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            // Without launch.activity, this resolves the launcher activities of the app's own
            // package and takes the first match.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new AssertionError("the manifest has no launcher activity: pass -Dlaunch.activity=fully.qualified.Name");
            name = found.get(0).activityInfo.name;
        }
        // setup() takes the activity through create, start and resume. Idling five seconds of
        // looper time then runs delayed posts due within that time.
        Activity shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        answerFirstLaunch(shown);
        // follows the pages the app opens by itself (a welcome page that goes on to the main screen)
        Intent next;
        // Each hop takes the next intent the current activity started and builds its target with
        // that intent, so extras carry over. The loop stops after five hops, when nothing was
        // started, or at an intent with no explicit component.
        for (int hops = 0; hops < 5 && (next = Shadows.shadowOf(shown).getNextStartedActivity()) != null && next.getComponent() != null; hops++) {
            System.out.println("== " + shown.getClass().getName() + " opened " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        waitForServer();
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + shown.getClass().getName());
        print(root, "");
        // createBitmap rejects zero sizes, so an unmeasured root still yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its parent folders are created first.
        File out = new File("target/screenshots/launch.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * As a user on a first start: answers the privacy dialog (-Dlaunch.consent=no refuses, otherwise agrees), then taps
     * the welcome guide picture; each step waits for the requests the page makes.
     */
    private void answerFirstLaunch(Activity welcome) throws InterruptedException {
        // Only the dialog shown most recently counts; without a visible one, the first-launch
        // steps are skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return;
        // Only the exact value "no" refuses; "No" or anything else agrees.
        boolean agree = !"no".equals(System.getProperty("launch.consent", "yes"));
        View button = dialog.findViewById(id(agree ? "tv_permission_yes" : "tv_permission_no"));
        // An id missing from the app's resources resolves to 0, and the method stops if no button
        // is found.
        if (button == null) return;
        System.out.println("== privacy dialog: " + (agree ? "agreed" : "refused"));
        button.performClick();
        waitForServer();
        View guide = welcome.findViewById(id("guide_page"));
        // Only the first child of a visible, non-empty guide_page is tapped. Idling without a time
        // argument runs just the tasks already due.
        if (guide instanceof ViewGroup && guide.getVisibility() == View.VISIBLE && ((ViewGroup) guide).getChildCount() > 0) {
            ((ViewGroup) guide).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static int id(String name) {
        // Looks the name up among the app's id resources and returns 0 when there is none.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Lets the pages' requests to the backend replacement come back (about two seconds). */
    private static void waitForServer() throws InterruptedException {
        // The real sleeps let server and network threads work while the main looper runs only when
        // idled. Idling after each sleep runs whatever they posted back, over 40 rounds of 50 ms.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry, such as ones made at runtime, print as their
                // number instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // INVISIBLE and GONE both print as hidden.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight() + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The tree is printed depth-first, two spaces deeper per level, giving lines such as
            // TextView #title "Hi" 720x96.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
