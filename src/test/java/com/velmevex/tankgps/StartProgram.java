package com.velmevex.tankgps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program (README): the stand-in servers, then the manifest's launcher activity, which
 * sends the user to the login screen; logs in with -Dtankgps.account/-Dtankgps.password (demo,
 * 123456) and shows the home screen once the socket is connected and no unit is counted offline.
 * Prints each screen's texts and writes it to target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Servers.start();
        System.out.println("servers: -Dtankgps.server=" + System.getProperty("tankgps.server")
                + " -Dtankgps.tracker=" + System.getProperty("tankgps.tracker"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity first = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        show("login", Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());

        Servers.login(System.getProperty("tankgps.account", "demo"), System.getProperty("tankgps.password", "123456"));
        MainActivity main = Servers.openMain();
        // connected, and the counts say that none of the user's shown units is offline
        TextView tanksOffline = main.findViewById(R.id.dryminxOfflineNumTv);
        TextView busesOffline = main.findViewById(R.id.busOfflineNumTv);
        Servers.waitFor(() -> Servers.shows(main, "已连接") && "离线:(0)".equals(tanksOffline.getText().toString())
                && "离线:(0)".equals(busesOffline.getText().toString()));
        // the home screen anchors its table panel a second after filling it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show("main", main);
        Servers.closeMains();
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(target/screen-" + name + ".png)");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
