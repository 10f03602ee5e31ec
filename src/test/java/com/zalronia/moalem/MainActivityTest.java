/*
 * Checks the home screen that a successful sign-in opens. The header and panel show the stored
 * employee's data. Each list entry starts its screen with the employee's id and access token. The
 * payroll entry shows an unread count, and both the exit entry and the options menu close the
 * activity. Every home() call signs in afresh through Stub, so the screen reads the rows that
 * sign-in just wrote.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalronia.moalem.adapters.MenuAdapter;
import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Menu;
import com.zalronia.moalem.view.MainActivity;
import com.zalronia.moalem.view.PayrollActivity;
import com.zalronia.moalem.view.SettingsActivity;
import com.zalronia.sqlite.Orm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivityTest extends WithServer {

    private static MainActivity home() throws Exception {
        // Builds the home activity from the intent the login screen started, so it gets the same
        // extras the login screen passes.
        return Robolectric.buildActivity(MainActivity.class, Stub.signIn("teacher", "1234")).setup().get();
    }

    @Test
    public void showsTheEmployeeAndOpensEachEntryWithItsIdAndToken() throws Exception {
        MainActivity home = home();

        assertEquals("مریم احمدی", ((TextView) home.findViewById(R.id.fullname)).getText().toString());
        ViewGroup panel = home.findViewById(R.id.panel);
        // The panel's second child must show text taken from the signed-in employee's data.
        assertEquals("دبیرستان فردوسی", ((TextView) panel.getChildAt(1)).getText().toString());

        // Entry 1 starts the payroll screen. Stub.tap returns the started intent, whose extras
        // must carry the stored employee's id (1001 in the server data) and token.
        Intent payroll = Stub.tap(home, 1);
        Employee employee = Orm.select(Employee.class).findOne();
        assertEquals(PayrollActivity.class.getName(), payroll.getComponent().getClassName());
        assertEquals(1001, payroll.getLongExtra("EmployeeId", 0));
        assertEquals(employee.getAccessToken(), payroll.getStringExtra("Token"));
    }

    @Test
    public void countsUnreadPayrollSlipsAndSentences() throws Exception {
        // Opening the payroll list and waiting for its rows comes first, so the home screen built
        // afterwards has slips to count.
        Intent payrolls = Stub.openFromHome(1);
        Stub.rows(Robolectric.buildActivity(PayrollActivity.class, payrolls).setup().get());

        // The payroll intent serves as the home intent because it carries the same EmployeeId and
        // Token extras.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, payrolls).setup().get();
        ListView list = home.findViewById(android.R.id.list);
        // getView is called on the adapter directly, with no layout pass. Position 1 is the
        // payroll entry and 2 the sentences entry.
        TextView counter = list.getAdapter().getView(1, null, list).findViewById(R.id.item_counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("2", counter.getText().toString());
        TextView sentences = list.getAdapter().getView(2, null, list).findViewById(R.id.item_counter);
        // Sentences were never opened in this test, so their counter view is GONE.
        assertEquals(View.GONE, sentences.getVisibility());
    }

    @Test
    public void anEntryWithADescriptionShowsItsIcon() {
        // A bare ListView and MenuAdapter with no activity, holding one Menu whose third argument
        // is a description, so the icon must be created from the given mipmap resource.
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        MenuAdapter adapter = new MenuAdapter(list.getContext(),
                new ArrayList<>(Collections.singletonList(new Menu("فیش حقوقی", R.mipmap.ic_payroll, "فروردین"))));
        ImageView icon = adapter.getView(0, null, list).findViewById(R.id.item_icon);
        assertEquals(R.mipmap.ic_payroll, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void exitEntryAsksFirstAndOptionsMenuOpensSettingsAndExits() throws Exception {
        MainActivity home = home();
        // Entry 7 only opens a confirm dialog. The negative button must leave the activity running
        // and the positive one finish it. Idling the main looper lets each click handler run
        // before isFinishing is read.
        Stub.tap(home, 7);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!home.isFinishing());
        Stub.tap(home, 7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());

        // A fresh home screen, since the first one is finishing.
        MainActivity other = home();
        shadowOf(other).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(other).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(Orm.select(Employee.class).findOne().getAccessToken(), settings.getStringExtra("Token"));
        // action_exit finishes at once, with no dialog, unlike entry 7.
        shadowOf(other).clickMenuItem(R.id.action_exit);
        assertTrue(other.isFinishing());
    }
}
