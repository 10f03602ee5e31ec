/*
 * Drives the sign-in screen through Stub against the server process that WithServer runs for the
 * class, and checks what each attempt leaves behind. A good pair must start the home intent and
 * store the Token and active Employee rows. A failure must show its message text instead.
 * Stub.submit fills the fields, ticks remember me and taps sign in. The tests then poll with
 * Stub.waitFor, which idles the main looper until the text matches, because the request finishes
 * off the main thread.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Token;
import com.zalronia.moalem.view.MainActivity;
import com.zalronia.sqlite.Orm;

import org.junit.Test;

public class LoginTest extends WithServer {

    @Test
    public void rightPairStoresTokenAndEmployeeAndOpensHome() throws Exception {
        Intent home = Stub.signIn("teacher", "1234");

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // One Token row after sign-in, and the active employee must carry that same access token,
        // checked below.
        assertEquals(1, Orm.select(Token.class).count());
        Employee employee = Orm.select(Employee.class).where("IsActived = 1").findOne();
        assertEquals("مریم احمدی", employee.getFullName());
        assertEquals("teacher", employee.getUserName());
        assertEquals(Orm.select(Token.class).findOne().getAccessToken(), employee.getAccessToken());
    }

    private static TextView submit(String user, String password) {
        return Stub.submit(user, password).findViewById(R.id.message);
    }

    @Test
    public void emptyFieldWrongPairAndOfflineShowTheirMessages() throws Exception {
        // Read with no Stub.waitFor, so the empty-field check must set the message during the
        // click itself, before anything is sent.
        assertEquals("نام کاربری و رمز عبور را وارد نمایید", submit("teacher", "").getText().toString());

        TextView wrong = submit("teacher", "wrong");
        Stub.waitFor(() -> wrong.getText().toString().equals("نام کاربری یا رمز عبور صحیح نمی باشد"));
        assertNull(Orm.select(Employee.class).findOne());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the same correct pair fail with the offline message,
        // without reaching the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        TextView offline = submit("teacher", "1234");
        Stub.waitFor(() -> offline.getText().toString().equals("اتصال به اینترنت قطع می باشد"));
    }

    @Test
    public void stoppedServerShowsItsMessage() throws Exception {
        // With the process stopped the request cannot connect. The finally block restarts it with
        // default data so later tests in the class still have a server.
        Stub.stop();
        try {
            TextView message = submit("teacher", "1234");
            Stub.waitFor(() -> message.getText().toString().equals("مشکل نامشخصی در ارتباط با سامانه وجود دارد"));
        } finally {
            Stub.start();
        }
    }
}
