package com.zalronia.moalem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalronia.moalem.view.LoginActivity;
import com.zalronia.moalem.view.MainActivity;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Runs the server stand-in (stubs/server) in its own process, and waits for the app's tasks.
 */
public final class Stub {

    private static Process server;

    /** The default data of stubs/server/data.json, for a test to change. */
    public static JsonObject data() throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(System.getProperty("stub.data")));
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void start(JsonObject data) throws Exception {
        stop();
        File file = File.createTempFile("stub", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "stub.SchoolServer",
                file.getPath(), System.getProperty("stub.keystore"))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        for (String line = out.readLine(); !line.startsWith("listening"); line = out.readLine()) {
        }
    }

    public static void start() throws Exception {
        start(data());
    }

    public static void stop() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds: the app's tasks work on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Types the pair on the sign-in screen, ticks "remember me" and taps sign in. */
    public static LoginActivity submit(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.remmberme)).setChecked(true);
        login.findViewById(R.id.signin).performClick();
        return login;
    }

    /** Signs in as the user types it; the intent that opens the home screen. */
    public static Intent signIn(String user, String password) throws InterruptedException {
        LoginActivity login = submit(user, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in as teacher and taps the home screen's entry: the intent it starts. */
    public static Intent openFromHome(int position) throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, signIn("teacher", "1234")).setup().get();
        return tap(home, position);
    }

    /** Waits for the activity's list to show rows. */
    public static ListView rows(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    public static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a row of the activity's list: the intent it starts, if any. */
    public static Intent tap(Activity activity, int row) {
        ListView list = activity.findViewById(android.R.id.list);
        View view = list.getAdapter().getView(row, null, list);
        list.performItemClick(view, row, list.getAdapter().getItemId(row));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen, then again with the server stopped: the rows it shows each time. */
    public static ListView[] fromServerThenCache(Class<? extends Activity> screen, Intent intent) throws Exception {
        ListView fromServer = rows(Robolectric.buildActivity(screen, intent).setup().get());
        stop();
        try {
            return new ListView[]{fromServer, rows(Robolectric.buildActivity(screen, intent).setup().get())};
        } finally {
            start();
        }
    }

    /**
     * Gives the server one more row in the list, taps refresh and lets the task's background work
     * end: the rows the shown list holds then, before the screen takes the answer, and after.
     */
    public static int[] refresh(Activity activity, String name) throws Exception {
        ListView list = rows(activity);
        JsonObject data = data();
        JsonArray rows = data.getAsJsonArray(name);
        JsonObject row = rows.get(0).getAsJsonObject().deepCopy();
        row.addProperty("Id", 999);
        rows.add(row);
        start(data);
        try {
            ListAdapter shown = list.getAdapter();
            shadowOf(activity).clickMenuItem(R.id.action_refresh);
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await();
            int during = shown.getCount();
            waitFor(() -> list.getAdapter() != shown);
            return new int[]{during, list.getAdapter().getCount()};
        } finally {
            start();
        }
    }
}
