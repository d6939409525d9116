/*
 * Service that calls HomeUpdateModel.updateSession(0) once on each start command and again every
 * 30 minutes until it is destroyed.
 */
package cn.mellerex.pms.xmt.bootstrap.component;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.mellerex.pms.xmt.home.viewmodel.HomeUpdateModel;

/**
 * 后台定时任务：每 30 分钟刷新一次 SI 的会话
 */
public class LongRunningService extends Service {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    static final long INTERVAL = 30 * 60 * 1000;

    /**
     * Bound to the looper of the thread that creates the service, so updates run there.
     */
    private final Handler handler = new Handler();
    private final Runnable updateSession = new Runnable() {
        @Override
        public void run() {
            HomeUpdateModel.updateSession(0);
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated start commands from stacking parallel chains; each start
        // runs an update at once and restarts the timer.
        handler.removeCallbacks(updateSession);
        handler.post(updateSession);
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(updateSession);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
