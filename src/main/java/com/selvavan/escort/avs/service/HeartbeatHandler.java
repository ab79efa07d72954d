/*
 * Runs the main process's side of the mutual watch. start launches a thread that checks for the
 * ":daemon" process every 30 seconds and, when it is missing, posts a start of AvsDaemonService on
 * the supplied handler. A Timer also logs available memory, first after 10 minutes and then every
 * 5 minutes. stop ends the thread and the timer, then broadcasts a heartbeat with "stop" and
 * "userquit" set to true, which AvsDaemonService's receiver turns into its own shutdown. The
 * broadcast comes last, so the polling thread has been told to stop before the daemon is.
 */
package com.selvavan.escort.avs.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.selvavan.escort.avs.utils.SystemInfoUtils;
import com.taltavik.rvs.streamer.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class HeartbeatHandler {
    private static final String TAG = "b";
    
    private boolean running;
    
    private Context context;
    
    private Handler handler;
    
    private Logger logger;
    
    private Thread heartbeatThread;
    
    Timer timer;
    
    /**
     * Single task object per handler; Timer.schedule throws IllegalStateException for a task
     * already scheduled or cancelled, and start catches that.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            String memoryInfo = SystemInfoUtils.getMemoryInfo(HeartbeatHandler.this.context);
            Log.i(TAG, "AvailMemory："+memoryInfo);
        }
    };
    
    /**
     * The handler receives the posted service starts; the context starts the service, feeds the
     * memory check and sends the stop broadcast.
     */
    public HeartbeatHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
    
    // Periodically checks the daemon process and restarts its service when it is gone
    public void start() {
        this.logger = Logger.getLogger("HeartbeatHandler");
        try {
            this.timer = new Timer();
            // First memory log after 600000 ms (10 min), then one every 300000 ms (5 min).
            this.timer.schedule(this.timerTask, 600000L, 300000L);
        } catch (Exception exception) {
            exception.printStackTrace();
        } 
        this.running = true;
        // An existing thread is kept, so a second call to start only sets running back to true.
        if (this.heartbeatThread == null) {
            this.heartbeatThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (HeartbeatHandler.this.running) {
                                    boolean daemonRunning = AvsProcessHelper.isDaemonRunning();
                                    if (!daemonRunning) {
                                        Log.i(TAG, "restart daemon");
                                        LogUtil.writeLog("restart daemon");
                                        HeartbeatHandler.this.logger.debug("restart daemon");
                                        HeartbeatHandler.this.handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (Build.VERSION.SDK_INT >= 26) {
                                                            // From API 26 a background app must use
                                                            // startForegroundService, and AvsDaemonService
                                                            // answers by calling startForeground in
                                                            // onStartCommand; earlier releases take plain
                                                            // startService.
                                                            HeartbeatHandler.this.context.startForegroundService(new Intent(HeartbeatHandler.this.context, AvsDaemonService.class));
                                                        } else {
                                                            HeartbeatHandler.this.context.startService(new Intent(HeartbeatHandler.this.context, AvsDaemonService.class));
                                                        }
                                                    } catch (Exception exception) {}
                                                }
                                            });
                                    }
                                    // When stop interrupts the thread, this sleep throws
                                    // InterruptedException, and the outer catch turns that into
                                    // the loop's exit.
                                    Thread.sleep(30000L);
                                }
                            } catch (Exception exception) {

                            } finally {
                                Log.i(TAG, "heartbeat thread will exit");
                                LogUtil.writeLog("heartbeat thread will exit");
                                HeartbeatHandler.this.logger.debug("heartbeat thread will exit");

                            }
                        }
                    });
            try {
                this.heartbeatThread.start();
                Log.i(TAG, "heartbeat thread start");
                LogUtil.writeLog("heartbeat thread start");
                this.logger.debug("heartbeat thread start");
            } catch (Exception exception) {

            } 
        } 
    }
    
    public void stop() {
        // Clearing running and interrupting end the loop at its next check or during its sleep;
        // join waits at most 2 s, and the reference is dropped either way.
        if (this.heartbeatThread != null) {
            this.running = false;
            this.heartbeatThread.interrupt();
            try {
                this.heartbeatThread.join(2000L);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            } 
            this.heartbeatThread = null;
        } 
        if (this.timer != null) {
            this.timer.cancel();
        }
        Intent intent = new Intent("com.taltavik.android.intent.app_heartbeat");
        // setPackage confines delivery to this app's receivers, which matches the daemon's
        // unexported registration.
        intent.setPackage(this.context.getPackageName());
        // "userquit" keeps the daemon from relaunching a main process it finds gone, and "stop"
        // makes it shut down at once.
        intent.putExtra("stop", true);
        intent.putExtra("userquit", true);
        this.context.sendBroadcast(intent);
    }    
}
