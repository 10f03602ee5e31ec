/*
 * Starts the about screen under Robolectric and checks the two texts it shows against the app
 * name's resource value and the version name 1.2.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zalronia.moalem.view.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsTheAppsNameAndVersion() {
        // setupActivity drives the lifecycle through resume, so onCreate has already filled both
        // views.
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("همراه معلم", ((TextView) about.findViewById(R.id.appname)).getText().toString());
        assertEquals("1.2", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }
}
