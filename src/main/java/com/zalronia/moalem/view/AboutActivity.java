/*
 * Shows a screen with the app's name from the string resources and the build's version name.
 */
package com.zalronia.moalem.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalronia.moalem.BuildConfig;
import com.zalronia.moalem.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookups below return null.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.appname)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.version)).setText(BuildConfig.VERSION_NAME);
    }
}
