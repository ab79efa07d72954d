/*
 * Watches the main process from the daemon process and restarts it. A background thread checks
 * every 20 seconds whether the main process is running. If it is not, the thread kills the stale
 * pid from the pid file and posts a start of the loading activity on the main thread 2 seconds
 * later. A private heartbeat broadcast sets the userQuit flag and can request shutdown; once
 * userQuit is set and the main process is gone, the service stops and kills its own process
 * instead of restarting. Both onCreate and onStartCommand register the receiver and start the
 * thread, and guard flags keep repeated calls from doing it twice.
 */
package com.selvavan.escort.avs.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.selvavan.escort.avs.activity.WitnessApplication;
import com.selvavan.escort.avs.utils.SystemInfoUtils;
import com.selvavan.escort.avs.R;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AvsDaemonService extends Service {
    /**
     * Main-looper handler; the daemon thread posts the delayed restart through it, so the activity
     * is started on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private Logger logger;
    
    /**
     * Polling thread, or null when none is running; startDaemonThread uses this to avoid starting
     * a second thread, and shutdown uses it to know there is one to stop.
     */
    private Thread daemonThread;
    
    /**
     * Loop condition of the daemon thread; shutdown clears it and also interrupts the thread, so a
     * pending 20-second sleep ends at once.
     */
    private boolean daemonRunning;
    
    static {
        // Configure the log4j file appender for the daemon process
        LogConfigurator configurator = new LogConfigurator();
        // Runs once when the class loads, before onCreate, and writes the log to log/avs_dmn.log
        // under the app cache dir; 2097152 caps the file at 2 × 1024 × 1024 bytes (2 MiB). A
        // failure here only prints a stack trace and leaves log4j unconfigured.
        try {
            configurator.setFileName(SystemInfoUtils.getAppCacheDir(WitnessApplication.getAppContext()) + File.separator + "log/avs_dmn.log");
            configurator.setRootLevel(Level.DEBUG);
            configurator.setMaxBackupSize(0);
            configurator.setFilePattern("%d - [%p::%c::%t(%F:%L)] - %m%n");
            configurator.setMaxFileSize(2097152L);
            configurator.configure();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    private MediaPlayer mediaPlayer;
    
    /**
     * Set by each heartbeat broadcast from its "userquit" extra, which is false when absent;
     * decides whether a vanished main process is restarted or the daemon exits too.
     */
    private boolean userQuit;
    
    /**
     * Prevents a second registration, since onCreate and onStartCommand both register, and
     * prevents unregistering a receiver that is not registered, which would throw.
     */
    private boolean receiverRegistered;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means no client can bind to it.
        return null;
    }
    
    @Override
    @TargetApi(26)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start and not only in onCreate, because a start through
        // startForegroundService needs startForeground soon after; logger is already set here
        // because onCreate precedes onStartCommand.
        if (!SystemInfoUtils.isOldSdk())
            try {
                showForegroundNotification();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        if (!this.receiverRegistered) {
            registerHeartbeatReceiver();
            this.receiverRegistered = true;
        }
        startDaemonThread();
        // START_STICKY asks the system to recreate the service after killing it; the recreated
        // service may then get a null intent, which this method never reads.
        return START_STICKY;
    }
    
    private void registerHeartbeatReceiver() {
        IntentFilter filter = new IntentFilter("com.taltavik.android.intent.app_heartbeat");
        // From API 33 a runtime receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
        // keeps it private to this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.heartbeatReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.heartbeatReceiver, filter);
        }
    }
    
    private void showForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setWhen(System.currentTimeMillis());
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there;
        // older releases use FLAG_CANCEL_CURRENT, which replaces any matching pending intent.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        } 
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= 26) {
            // The minimum importance, and lights, vibration and sound switched off, keep the
            // persistent notification silent.
            NotificationChannel notificationChannel = new NotificationChannel("witness", "witness", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            ((NotificationManager)getSystemService("notification")).createNotificationChannel(notificationChannel);
            builder.setChannelId("witness");
        } 
        startForeground(36, builder.build());
        this.logger.info("creatNotify");
    }
    
    // Watches the main AVS process and restarts it unless the user quit
    private void startDaemonThread() {
        this.daemonRunning = true;
        // Calling this while the thread exists only sets daemonRunning back to true; the null
        // check keeps a single thread.
        if (this.daemonThread == null) {
            this.daemonThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each pass checks the main process, acts if it is gone, then sleeps 20 s.
                        // Example: the main process dies at t=0 and is seen gone by t=20 s at the
                        // latest. The restart is posted 2 s after that, and the next check comes
                        // 20 s after detection, so the new process has 18 s to appear.
                        while (AvsDaemonService.this.daemonRunning) {
                            boolean avsRunning = AvsProcessHelper.isAvsRunning();
                            if (!avsRunning) {
                                AvsDaemonService.this.logger.debug("userquit：" + AvsDaemonService.this.userQuit);
                                // User quit: instead of restarting, stop the service and kill this
                                // whole process, which also ends this thread.
                                if (AvsDaemonService.this.userQuit) {
                                    AvsDaemonService.this.stopForeground(true);
                                    AvsDaemonService.this.stopSelf();
                                    AvsDaemonService.this.daemonThread = null;
                                    Process.killProcess(Process.myPid());
                                } else {
                                    // readAvsPid returns 0 when the pid file is missing or
                                    // unreadable, so a process is killed before the restart only
                                    // when the pid is positive.
                                    int pid = AvsProcessHelper.readAvsPid();
                                    AvsDaemonService.this.logger.debug("avs not running,pid is " + pid);
                                    if (pid > 0)
                                        Process.killProcess(pid); 
                                    AvsDaemonService.this.logger.debug("restart avs after 2s");
                                    AvsDaemonService.this.mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AvsProcessHelper.startAvsApp(AvsDaemonService.this);
                                                }
                                            },2000L);

                                } 
                            } 
                            Thread.sleep(20000L);
                        } 
                    } catch (Exception exception) {

                    } finally {
                        AvsDaemonService.this.logger.debug("daemon thread will exit");
                    } 
                }
            });
            this.daemonThread.start();
            this.logger.debug("daemon thread start");
        } 
    }
    
    private BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check ignores other broadcasts; every heartbeat updates userQuit, but
            // only a "stop" extra of true tears the service down.
            if ("com.taltavik.android.intent.app_heartbeat".equals(intent.getAction()) && intent != null) {
                AvsDaemonService.this.userQuit = intent.getBooleanExtra("userquit", false);
                if (intent.getBooleanExtra("stop", false))
                    AvsDaemonService.this.shutdown();
            }
        }
    };
    
    /**
     * Teardown order: leave the foreground and stop, release the player, unregister, then stop the
     * thread and wait up to 2 s for it. Killing this pid comes last and ends the process even if
     * the thread outlives the join timeout.
     */
    private void shutdown() {
        int pid = Process.myPid();
        this.logger.debug("stopservice pid:" + pid);
        stopForeground(true);
        stopSelf();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer = null;
        } 
        if (this.receiverRegistered) {
            unregisterReceiver(this.heartbeatReceiver);
            this.receiverRegistered = false;
        } 
        if (this.daemonThread != null) {
            this.daemonRunning = false;
            this.daemonThread.interrupt();
            try {
                this.daemonThread.join(2000L);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            } 
            this.daemonThread = null;
        } 
        Process.killProcess(pid);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        this.logger = Logger.getLogger("AvsDaemonService");
        this.logger.debug("onCreate:" + Process.myPid());
        // Registering here as well as in onStartCommand makes the receiver and the thread active
        // before any start command arrives; the flag and the null-thread check turn the later call
        // into a no-op.
        if (!this.receiverRegistered) {
            registerHeartbeatReceiver();
            this.receiverRegistered = true;
        } 
        startDaemonThread();
    }
    
    @Override
    public void onDestroy() {
        this.logger.debug("onDestroy");
        super.onDestroy();
        // shutdown ends by killing this process, so nothing placed after this call would run.
        shutdown();
    }
}
