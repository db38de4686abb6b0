/*
 * Idles the main looper in 100 ms steps for up to 20 seconds until usericon appears, then prints
 * each shown ImageButton's content description under MainActivityUI, nested groups included.
 */
package net.zallalia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.time.Duration;

import net.zallalia.tslapp.MainActivity;
import net.zallalia.tslapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host: Robolectric stands in for the phone. It starts the backend stand-in,
 * points the app at it, launches MainActivity and prints what the first screen shows.
 * Run: mvn -q test -Dtest=AppStart   (-Dport=N picks the backend's port)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start(Integer.getInteger("port", 0));
        System.setProperty("tslapp.domain", backend.domain());
        System.out.println("Backend stand-in at " + backend.domain());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (activity.findViewById(R.id.usericon) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("First screen of " + activity.getTitle() + ":");
        print((ViewGroup) activity.findViewById(R.id.MainActivityUI));
        backend.stop();
    }

    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageButton && child.isShown()) {
                System.out.println("  [" + child.getContentDescription() + "] button");
            } else if (child instanceof ViewGroup) {
                print((ViewGroup) child);
            }
        }
    }
}
