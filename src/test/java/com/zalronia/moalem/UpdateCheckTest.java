/*
 * Checks the dialog the home screen shows after sign-in, which depends on the version field in the
 * server's data. The value 1.3 gets a question that offers the download page, and 1.2 gets the
 * notice text from the data instead. It does not extend WithServer: each test starts the server
 * with edited data, and @After stops it.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zalronia.moalem.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Runs after each test because dialogOnHome starts a server with that test's own data.
     */
    @After
    public void stopServer() throws Exception {
        Stub.stop();
    }

    private MainActivity home;

    private AlertDialog dialogOnHome(String version) throws Exception {
        JsonObject data = Stub.data();
        data.addProperty("version", version);
        Stub.start(data);
        home = Robolectric.buildActivity(MainActivity.class, Stub.signIn("teacher", "1234")).setup().get();
        // The dialog shows only after the check's request returns off the main thread.
        Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anotherVersionOffersTheDownloadPage() throws Exception {
        AlertDialog dialog = dialogOnHome("1.3");
        assertEquals("نسخه جدید همراه معلم عرضه شده است. آیا مایلید آن را دریافت کنید؟",
                shadowOf(dialog).getMessage().toString());
        // The positive button, once the looper idles, must start a view intent whose data is the
        // download page from the server data.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals("https://school-portal.example/app/android", browser.getDataString());
    }

    @Test
    public void sameVersionShowsTheNotice() throws Exception {
        AlertDialog dialog = dialogOnHome("1.2");
        assertEquals("جلسه اولیا و مربیان پنج شنبه برگزار می شود", shadowOf(dialog).getMessage().toString());
    }
}
