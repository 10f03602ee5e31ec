package com.zalronia.moalem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests of screens that talk to the server: the stand-in runs with its default data. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {

    @BeforeClass
    public static void startServer() throws Exception {
        Stub.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Stub.stop();
    }
}
