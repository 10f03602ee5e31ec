/*
 * Drives the change-password screen, reached by signing in, opening settings from home entry 6 and
 * tapping its entry 1. change() types the three fields, clears the message and taps change. It
 * then polls until the text is neither empty nor the in-progress text, so each assertion sees the
 * final message. In the first test order matters, because each call runs against the password the
 * one before it left on the server.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.view.PasswordActivity;
import com.zalronia.moalem.view.SettingsActivity;
import com.zalronia.sqlite.Orm;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends WithServer {

    private PasswordActivity screen;

    private PasswordActivity open() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, Stub.openFromHome(6)).setup().get();
        return Robolectric.buildActivity(PasswordActivity.class, Stub.tap(settings, 1)).setup().get();
    }

    private String change(String old, String password, String confirm) throws Exception {
        ((EditText) screen.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) screen.findViewById(R.id.newpassword)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmpassword)).setText(confirm);
        TextView message = screen.findViewById(R.id.message);
        // Clearing first keeps the wait below from being satisfied by the previous call's message.
        message.setText("");
        screen.findViewById(R.id.change).performClick();
        // The pattern matches either the empty string or the in-progress text, so the loop ends
        // once any other message appears.
        Stub.waitFor(() -> !message.getText().toString().matches("|در حال ارتباط با سامانه..."));
        return message.getText().toString();
    }

    @Test
    public void reportsDoneThenWrongOldPasswordThenRefused() throws Exception {
        screen = open();
        try {
            assertEquals("رمز عبور با موفقیت تغییر یافت", change("1234", "abcd", "abcd"));
            // After a successful change, no Employee stays marked saved, even though Stub ticked
            // remember me at sign-in.
            assertEquals(0, Orm.select(Employee.class).where("IsSaved = 1").count());
            // The password is now abcd, so the old 1234 is rejected.
            assertEquals("رمز عبور قدیم صحیح نمی باشد", change("1234", "wxyz", "wxyz"));
            assertEquals("امکان تغییر رمز عبور وجود ندارد دوباره سعی کنید", change("abcd", "abcd", "abcd"));
        } finally {
            // Restarting with default data undoes the password change so other tests can still
            // sign in with 1234.
            Stub.start();
        }
    }

    @Test
    public void checksTheFieldsAndSaysWhenOffline() throws Exception {
        screen = open();
        assertEquals("رمز عبور قدیم را وارد نمایید", change("", "abcd", "abcd"));
        assertEquals("تکرار رمز عبور جدید را وارد نمایید", change("1234", "abcd", ""));
        // A three-letter confirm gives a different message from the same-length mismatch below, so
        // the length check comes before the equality check.
        assertEquals("رمز عبور وارد شده امن نمی باشد", change("1234", "abcd", "abc"));
        assertEquals("رمز عبور جدید با تکرار آن مطابقت ندارد", change("1234", "abcd", "abce"));

        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("اتصال به اینترنت قطع می باشد", change("1234", "abcd", "abcd"));
    }
}
