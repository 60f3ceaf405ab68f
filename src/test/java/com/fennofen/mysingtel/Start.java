package com.fennofen.mysingtel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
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
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Starts the program under Robolectric against the stand-in server (README, "Start"): launches
 * MainActivity, or the activity and intent that -Dstart.args names, prints the texts on its
 * screen and writes a PNG of it. Not one of the tests: surefire skips it unless -Dtest names it.
 * <ul>
 * <li>-Dstart.args="[ACTIVITY] [URI] [KEY=VALUE]...": ACTIVITY is a class name, relative to
 * com.fennofen.mysingtel when it starts with a dot or has no package (default .MainActivity); URI
 * becomes the intent's data (a deep link) and KEY=VALUE a string extra.</li>
 * <li>-Dstart.data=DIR: the stand-in server's data folder (default stubs/server/data).</li>
 * <li>-Dstart.png=FILE: where the PNG goes (default target/start/screen.png).</li>
 * <li>-Dstart.wait=MS: how long the program runs before the screen is taken (default 3000).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Path data = Paths.get(System.getProperty("start.data", "stubs/server/data")).toAbsolutePath();
        Path png = Paths.get(System.getProperty("start.png", "target/start/screen.png")).toAbsolutePath();
        Path record = png.resolveSibling("requests.log");
        Files.createDirectories(png.getParent());
        StandInServer server = new StandInServer(data, 443, record).start();
        try {
            Activity activity = Robolectric.buildActivity(activityClass(), intent()).setup().get();
            long until = System.currentTimeMillis() + Long.getLong("start.wait", 3000L);
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
            printTexts(screen, "");
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png.toFile())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen " + screen.getWidth() + "x" + screen.getHeight() + " written to " + png);
            for (StandInServer.Recorded r : server.requests()) {
                System.out.println("== request " + r);
            }
        } finally {
            server.stop();
        }
    }

    private static String[] args() {
        String args = System.getProperty("start.args", "").trim();
        return args.isEmpty() ? new String[0] : args.split("\\s+");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass() throws ClassNotFoundException {
        String name = ".MainActivity";
        String[] args = args();
        if (args.length > 0 && !args[0].contains("://") && !args[0].contains("=")) {
            name = args[0];
        }
        if (name.startsWith(".") || !name.contains(".")) {
            name = "com.fennofen.mysingtel" + (name.startsWith(".") ? "" : ".") + name;
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    private static Intent intent() throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass());
        for (String arg : args()) {
            if (arg.contains("://")) {
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(arg));
            } else if (arg.contains("=")) {
                intent.putExtra(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        return intent;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
