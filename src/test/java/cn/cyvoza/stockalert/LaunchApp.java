package cn.cyvoza.stockalert;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.cyvoza.stockalert.activity.FlashActivity;
import cn.cyvoza.stockalert.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part of starting the app. It starts the backend stand-in
 * on the port of -Dstockalert.backend, builds the launcher activity, lets the app hand over as its
 * code does, and saves each screen it reaches, each of MainActivity's tabs, under target/screens.
 * Run with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    private final File screens = new File("target/screens");
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services = new java.util.HashMap<>();
    private int shot;

    @Test
    public void launch() throws Exception {
        // The answers of src/test/resources/backend, copied so that what the app posts stays out of it.
        Path source = Paths.get("src/test/resources/backend"), data = Files.createTempDirectory("backend");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        BackendStub backend = new BackendStub(data.toFile()).start(BackendStub.propertyPort());
        screens.mkdirs();
        try {
            // The user grants the permissions that the splash asks for before it counts down.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity screen = Robolectric.buildActivity(FlashActivity.class, launcher).setup().get();
            save(screen, "flash");
            // The splash counts down on its own thread and then starts the guide (first run) or
            // the main screen; the guide hands over to the main screen on a tap.
            while (!(screen instanceof MainActivity)) {
                Intent next = null;
                for (int i = 0; i < 100 && next == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(screen).getNextStartedActivity();
                }
                if (next == null) {
                    View content = screen.findViewById(android.R.id.content);
                    content.performClick();
                    touchAll(content);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(screen).getNextStartedActivity();
                    if (next == null) {
                        throw new AssertionError(screen.getClass().getSimpleName() + " handed over to nothing");
                    }
                }
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                save(screen, screen.getClass().getSimpleName());
            }
            MainActivity main = (MainActivity) screen;
            int[] tabs = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four, R.id.rb_five};
            for (int i = 0; i < tabs.length; i++) {
                main.mRgMain.check(tabs[i]);
                for (int t = 0; t < 20; t++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                save(main, "main-tab-" + (i + 1));
            }
        } finally {
            for (org.robolectric.android.controller.ServiceController<?> service : services.values()) {
                service.destroy();
            }
            backend.close();
        }
    }

    /** The guide pages take taps on their own views: one tap on each clickable view found. */
    private static void touchAll(View view) {
        if (view.isClickable()) {
            view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                touchAll(group.getChildAt(i));
            }
        }
    }

    /** As the system does, runs each service that the app has asked to start (the quote push among them). */
    private void startServices() throws Exception {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (services.containsKey(name)) {
                services.get(name).withIntent(started).startCommand(0, services.size() + 1);
            } else {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), started)
                        .create().startCommand(0, services.size() + 1));
            }
        }
    }

    private void save(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        startServices();
        for (int t = 0; t < 10; t++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
