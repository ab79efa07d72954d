package com.selvavan.escort.avs.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;


import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.service.AvsDaemonService;
import com.selvavan.escort.avs.service.AvsProcessHelper;
import com.selvavan.escort.avs.service.HeartbeatHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private static final String MAIN = "com.selvavan.escort.avs";
    private static final String DAEMON = "com.selvavan.escort.avs:daemon";

    private Application app;
    private ServiceController<AvsDaemonService> daemon;
    private HeartbeatHandler heartbeat;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (heartbeat != null) heartbeat.stop();
        if (daemon != null) daemon.destroy();
    }

    @Test
    public void daemonRunsInForegroundAndLeavesARunningAppAlone() throws Exception {
        running(MAIN, 0);
        daemon = Robolectric.buildService(AvsDaemonService.class).create().startCommand(0, 1);

        assertEquals(36, shadowOf(daemon.get()).getLastForegroundNotificationId());
        Notification n = shadowOf(daemon.get()).getLastForegroundNotification();
        assertEquals("witness", n.getChannelId());
        assertEquals("AVS", shadowOf(n).getContentTitle());
        assertNull(await(() -> shadowOf(app).getNextStartedActivity(), 5));
    }

    @Test
    public void heartbeatRestartsTheDaemonOnlyWhenItsProcessIsGone() throws Exception {
        running(MAIN, 0, DAEMON, 1);
        heartbeat = new HeartbeatHandler(app, new Handler(Looper.getMainLooper()));
        heartbeat.start();
        assertNull(await(() -> shadowOf(app).getNextStartedService(), 5));
        heartbeat.stop();

        running(MAIN, 0);
        heartbeat = new HeartbeatHandler(app, new Handler(Looper.getMainLooper()));
        heartbeat.start();
        Intent started = await(() -> shadowOf(app).getNextStartedService(), 100);
        assertNotNull(started);
        assertEquals(AvsDaemonService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void daemonKillsTheStaleMainAndRelaunchesLoading() throws Exception {
        ShadowProcess.setPid(4321);
        running(MAIN, 4321);
        AvsProcessHelper.writeAvsPid();
        ShadowProcess.setPid(99);
        running(DAEMON, 99);
        AvsProcessHelper.writeAvsPid();
        assertEquals(4321, AvsProcessHelper.readAvsPid());

        daemon = Robolectric.buildService(AvsDaemonService.class).create().startCommand(0, 1);
        Intent relaunch = await(() -> shadowOf(app).getNextStartedActivity(), 100);
        assertNotNull(relaunch);
        assertEquals("com.selvavan.escort.avs.activity.LoadingActivity", relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(4321));
    }

    @Test
    public void userQuitStopsTheDaemonWithoutRelaunch() throws Exception {
        running(MAIN, 0);
        daemon = Robolectric.buildService(AvsDaemonService.class).create().startCommand(0, 1);
        new HeartbeatHandler(app, new Handler(Looper.getMainLooper())).stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(daemon.get()).isStoppedBySelf());
        running(DAEMON, 0);
        assertNull(await(() -> shadowOf(app).getNextStartedActivity(), 5));
        daemon = null;
    }

    /** Sets the running processes: name, pid, name, pid... */
    private void running(Object... namesAndPids) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < namesAndPids.length; i += 2) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            info.processName = (String) namesAndPids[i];
            info.pid = (Integer) namesAndPids[i + 1];
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    /** Lets the worker threads run and the main looper's clock move until the value shows up. */
    private static <T> T await(Supplier<T> value, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            T t = value.get();
            if (t != null) return t;
        }
        return null;
    }
}
