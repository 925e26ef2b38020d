/*
 * Drives the app from its launcher screen against the server replacement and leaves a picture and
 * a text dump of the last screen reached. Five URL preferences are committed before any screen is
 * built, so the first screen already reads the replacement's addresses. Each screen is built and
 * set up, then the main looper runs for about three seconds. The next screen is the one that
 * activity itself started. Following stops when no start is recorded, when the intent names no
 * component, or after ten screens. The server is stopped in a finally block, even if a screen
 * throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.Server;

/**
 * The start command (README): starts the server replacement, points the app's server setting at it,
 * launches the manifest's launcher activity as Android would, follows the screens it starts, then
 * saves a picture of the screen shown (target/start-screen.png) and prints its texts.
 * Run with: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Server server = Server.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the values are in place before the launcher activity
            // reads them.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("pref_api_root_url", server.root())
                    .putString("pref_community_root_url", server.root() + "community")
                    .putString("pref_media_service_url", server.root() + "media/")
                    .putString("pref_media_api_root_url", server.root() + "media/")
                    .putString("pref_media_files_url", server.root() + "media/").commit();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
            // An empty result means no activity in this package declares the MAIN action with the
            // LAUNCHER category.
            if (launchers.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
            // Takes the first match only; NEW_TASK matches a launch made from outside an activity.
            Intent intent = main.setClassName(context, launchers.get(0).activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity shown = null;
            // The ten-screen cap ends the run even when screens keep starting each other.
            for (int i = 0; intent != null && i < 10; i++) {
                // An intent without a component is implicit, meant to be resolved to another app,
                // so there is no class to build here.
                if (intent.getComponent() == null) {
                    System.out.println("asked another app: " + intent);
                    break;
                }
                System.out.println("screen: " + intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                ShadowLooper.idleMainLooper();
                waitForServer(activity);
                shown = activity;
                // Only a start recorded on this activity's shadow is followed; null ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            View root = shown.getWindow().getDecorView();
            // The decor view must be measured and laid out at the fixed 1080x1920 size before
            // draw; otherwise it has no size to paint.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            endAnimations(root); // the picture shows the screen as it stands once its view animations have run
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the JVM's working directory.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("shown: " + shown.getClass().getName() + ", picture: " + png.getAbsolutePath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /** Lets the requests the screen sent come back (Volley answers on the main looper). */
    private static void waitForServer(Activity activity) throws InterruptedException {
        // Waits on no condition: 30 rounds of a 100 ms sleep plus 100 ms of looper time is about 3
        // s of both real and looper time per screen.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static void endAnimations(View view) {
        // clearAnimation removes an animation set on the view; the recursion does the same for
        // every descendant.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
