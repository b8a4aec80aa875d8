package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import backend.BackendStub;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZzF2Probe {
    @Test
    public void probe() throws Exception {
        File d = new File("/tmp/f2/data"); d.mkdirs();
        BackendStub backend = new BackendStub(d).start(BackendStub.propertyPort());
        StringBuilder out = new StringBuilder();
        String[] names = new String(java.nio.file.Files.readAllBytes(new File("/tmp/f2/list").toPath())).trim().split("\\s+");
        for (String n : names) {
            try {
                Class<? extends Activity> c = Class.forName(n.contains(".") ? n : "cn.cyvoza.stockalert.activity." + n).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
                for (int i = 0; i < 10; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
                out.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                StringWriter sw = new StringWriter(); t.printStackTrace(new PrintWriter(sw));
                String[] lines = sw.toString().split("\n");
                out.append("FAIL ").append(n).append('\n');
                int k = 0;
                for (String l : lines) { if (k++ < 6 || l.contains("cyvoza") || l.startsWith("Caused")) out.append("   ").append(l).append('\n'); if (k > 60) break; }
            }
        }
        backend.close();
        java.nio.file.Files.write(new File("/tmp/f2/probe.txt").toPath(), out.toString().getBytes());
    }
}
