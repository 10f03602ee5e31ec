/*
 * Checks the settings screen reached from home entry 6. Entry 0 deletes the stored Employee only
 * after the confirm dialog's positive button. Entry 1 opens the password screen with the same
 * token, and entry 2 opens the about screen.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.view.AboutActivity;
import com.zalronia.moalem.view.PasswordActivity;
import com.zalronia.moalem.view.SettingsActivity;
import com.zalronia.sqlite.Orm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends WithServer {

    @Test
    public void deletesSavedSignInAfterConfirmAndOpensPasswordAndAbout() throws Exception {
        Intent intent = Stub.openFromHome(6);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        Stub.tap(settings, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click handler before the count is read. The negative button
        // must keep the one stored row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Orm.select(Employee.class).count());
        Stub.tap(settings, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Orm.select(Employee.class).count());

        Intent password = Stub.tap(settings, 1);
        assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(intent.getStringExtra("Token"), password.getStringExtra("Token"));
        // Entry 2 starts the about screen directly, with no dialog.
        assertEquals(AboutActivity.class.getName(), Stub.tap(settings, 2).getComponent().getClassName());
    }
}
