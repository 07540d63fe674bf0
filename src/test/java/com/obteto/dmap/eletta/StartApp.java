package com.obteto.dmap.eletta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smart.smartutils.ble.BleService;
import com.smart.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.io.FileReader;
import java.io.FileOutputStream;

/**
 * The start of the program here: Robolectric is its host. Not a test (its name matches no test
 * pattern); run it with {@code mvn -q test -Dtest=StartApp}. It starts the manifest's launcher
 * activity (or the one named by -Dstart.activity), prints the texts the screen shows and saves a
 * picture of it as target/start.png. The watch stand-in is installed first, with the history file
 * named by -Dwatch.history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The watch stand-in: in reach and advertising, with the history records the run names.
        WatchStandIn.install(RuntimeEnvironment.getApplication(),
                new FileReader(System.getProperty("watch.history", "src/test/resources/watch-history.csv")));
        // The host's binding of the watch service, as the system gives it to the screens.
        Application app = RuntimeEnvironment.getApplication();
        BleService service = Host.bindBleService(app);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = System.getProperty("start.activity",
                intent != null ? intent.getComponent().getClassName()
                        : "com.obteto.dmap.eletta.wxapi.WXEntryActivity");
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity shown = activity;
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("started " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // A few seconds of the app's time, so that scans, binding and timers can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = shown.getWindow().getDecorView();
        System.out.println("screen " + shown.getClass().getName());
        printTexts(root);
        save(root, new File("target/start.png"));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) {
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no picture: " + e);
        }
    }
}
