package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.example.host.HostApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Init error path: no OAID answer, so the 5 s timeout loads the config, and a late OAID does not load it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OaidTimeoutTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkHost.startServer();
    }

    @Test
    public void timeoutLoadsTheConfigOnce() throws Exception {
        MdidSdkHelper.holdAnswer = true;
        long start = SystemClock.uptimeMillis();
        SdkHost.startGame();
        assertEquals("success:true", SdkHost.initResult);
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        MdidSdkHelper.answer(MdidSdkHelper.held);
        assertEquals(1, InitTest.configRequestsWhenIdle());
    }
}
