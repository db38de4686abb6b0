package net.zallalia.tslapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.zallalia.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app in Robolectric against the backend stand-in, the way a user does: MainActivity
 * first, then taps and typing on the screens it joins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    static final BackendStub backend;

    static {
        try {
            backend = BackendStub.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("tslapp.domain", backend.domain());
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void freshBackend() {
        backend.reset();
    }

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
    }

    /** Starts the app and waits for its first screen. */
    void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForScreen(MainPage.class);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets background requests finish and the main looper run until the condition holds. */
    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.MainActivityUI);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(() -> type.isInstance(screen()) && screen().isResumed() && screen().getView() != null
                && screen().getView().isLaidOut());
        return (T) screen();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) screen().getView().findViewById(id);
    }

    void click(int id) {
        View v = view(id);
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), v.isShown() && v.performClick());
        idle();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Taps row `position` of the list `id` as a finger does (the row's own listener, else the list's). */
    void clickRow(int id, int position) {
        ListView list = view(id);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > position);
        View row = list.getChildAt(position);
        if (!row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String waitForDialog() {
        waitFor(() -> dialog() != null && dialog().isShowing() && shadowOf(dialog()).getMessage() != null
                && !"Loading...".equals(shadowOf(dialog()).getMessage().toString()));
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Plays the phone's camera: writes a small image where the app asked and returns RESULT_OK. */
    void takePhoto() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get("src/main/res/drawable/check_ok.png"), Paths.get(out.getPath()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Plays the barcode scanner: returns the given text for the scan request. */
    void scan(String text) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        idle();
    }

    /** Calls the backend directly, to set up what a job needs beforehand. */
    static JsonObject api(String nameAndQuery) throws Exception {
        try (InputStream in = new URL(backend.domain() + "courier_app/api/" + nameAndQuery).openStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }
}
