/*
 * Sets up the Orm library with the moalem.db database when the application is created, and calls
 * Orm.finish when it terminates.
 */
package com.zalronia.moalem;

import android.app.Application;

import com.zalronia.sqlite.Orm;

public class App extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        Orm.init(this,"moalem.db",6,null);

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Orm.finish();
    }
}
