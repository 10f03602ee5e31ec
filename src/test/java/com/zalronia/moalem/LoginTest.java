package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Token;
import com.zalronia.moalem.view.LoginActivity;
import com.zalronia.moalem.view.MainActivity;
import com.zalronia.sqlite.Orm;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Stub.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Stub.stop();
    }

    @Test
    public void rightPairStoresTokenAndEmployeeAndOpensHome() throws Exception {
        Intent home = Stub.signIn("teacher", "1234");

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, Orm.select(Token.class).count());
        Employee employee = Orm.select(Employee.class).where("IsActived = 1").findOne();
        assertEquals("مریم احمدی", employee.getFullName());
        assertEquals("teacher", employee.getUserName());
    }

    @Test
    public void emptyFieldAndWrongPairShowTheirMessages() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView message = login.findViewById(R.id.message);
        ((EditText) login.findViewById(R.id.username)).setText("teacher");
        login.findViewById(R.id.signin).performClick();
        assertEquals("نام کاربری و رمز عبور را وارد نمایید", message.getText().toString());

        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.signin).performClick();
        Stub.waitFor(() -> message.getText().toString().equals("نام کاربری یا رمز عبور صحیح نمی باشد"));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }
}
