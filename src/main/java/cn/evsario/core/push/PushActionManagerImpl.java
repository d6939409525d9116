/*
 * Routes JSON push messages to PushAction implementations. A type-to-class-name mapping, filled
 * from a properties asset or by registerAction, is resolved through ActionFactory into a new
 * action instance for each message. The instance's thread mode picks a fixed background pool, a
 * single-thread queue or the main looper. Pool and queue work is wrapped to record timings, and
 * its futures are tracked in a deque. The timer started by prepare periodically drains finished
 * futures from that deque and logs their durations. destroy shuts the executors and timer down.
 */
package cn.evsario.core.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cn.evsario.core.appbase.WePiEEApplication;
import cn.evsario.core.utils.AndroidDeviceUtils;
import cn.evsario.core.utils.Base64;
import cn.evsario.core.utils.IOUtils;
import cn.evsario.core.utils.logger.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * PushActionManager实现类
 */
public class PushActionManagerImpl implements PushActionManager {
    /**
     * TAG标记
     */
    private static final String TAG = "PushActionManagerImpl";
    //1s后检测
    public static final int TIMER_DELAY = 1000;
    //后续每隔30s检查
    public static final int TIMER_PERIOD = 30 * 1000;
    //后台线程工厂
    final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable);
            //shutdown之后不会阻塞
            t.setDaemon(true);
            t.setName("PushActionBackground");
            return t;
        }
    };
    /**
     * 推送类型和真实处理类的名称映射
     */
    protected Map<String, String> actionMapping;
    /**
     * Action实例化工厂类
     */
    protected ActionFactory actionFactory;
    private Handler handler; //UI线程模式
    private final ExecutorService queueExecutor;
    private final ExecutorService backgroundExecutor;
    /**
     * Futures in submission order, guarded by this object's monitor because dispatching threads
     * add to the deque while the timer thread removes from it.
     */
    private ArrayDeque<Future<ProcessResult>> trackingResults;
    private final Timer checkTimer; //清除已完成的结果

    /**
     * 获取预期线程的数量
     */
    private int getThreadSize() {
        // A core count of 4 gives a pool of 16 threads.
        int threadSize = AndroidDeviceUtils.getCoreNumOfCPU() * 4;
        return threadSize;
    }

    public PushActionManagerImpl() {
        //首先放在内存中
        actionMapping = Collections.synchronizedMap(new HashMap<String, String>());
        actionFactory = new ActionFactory(getClass().getClassLoader(), WePiEEApplication.getBaseAppInst());
        handler = new Handler(Looper.getMainLooper()); //当前的main Looper
        queueExecutor = Executors.newSingleThreadExecutor(); //队列线程
        backgroundExecutor = Executors.newFixedThreadPool(getThreadSize(), threadFactory);
        trackingResults = new ArrayDeque<>(25);
        checkTimer = new Timer();
    }

    @Override
    public void configAction(Context context, String configPath) {
        Properties props = new Properties();
        InputStreamReader reader = null;
        try {
            // Reads an asset from the app's assets as UTF-8. Each key is a push type and each
            // value a fully qualified class name, such as order=a.b.OrderAction. A missing asset
            // is logged below, and entries registered before a read error stay registered.
            reader = new InputStreamReader(context.getAssets().open(configPath), "UTF-8");
            props.load(reader);
            for (String type : props.stringPropertyNames()) {
                String pushAction = props.getProperty(type);
                if (pushAction == null) {
                    continue;
                }
                registerAction(type, pushAction);
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "无法打开配置文件:" + configPath, e);
        } catch (IOException e) {
            Log.d(TAG, "读取配置文件异常:" + configPath, e);
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    @Override
    public synchronized void registerAction(String actionType, String actionClz) {
        actionMapping.put(actionType, actionClz);
    }

    @Override
    public synchronized void unregisterAction(String actionType) {
        actionMapping.remove(actionType);
    }

    @Override
    public void cleanAllAction() {
        actionMapping.clear();
    }

    /**
     * 准备工作
     */
    public void prepare() {
        assert checkTimer != null;
        // First run one second after prepare, then every 30 seconds. The catch keeps one failing
        // pass from ending the timer's later runs.
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "开始清理任务");
                    cleanFinishedTask();
                    Log.d(TAG, "完成清理任务");
                } catch (Exception e) {
                    Log.d(TAG, "清除推送处理结果出现异常", e);
                }
            }
        }, TIMER_DELAY, TIMER_PERIOD);
    }

    /**
     * 删除已经结束的任务(同步)
     */
    private synchronized void cleanFinishedTask() throws Exception {
        // Stops at the first unfinished future even when later ones are done. With [running,
        // done], both stay until the first completes.
        while (true) {
            Future<ProcessResult> result = trackingResults.peekFirst();
            if (result == null) {
                break;
            }

            if (result.isDone() || result.isCancelled()) {
                Future<ProcessResult> task = trackingResults.pollFirst();
                // Results only reach the deque from createTrackCallable, whose call catches the
                // action's exceptions, so a completed future here returns its result.
                ProcessResult pr = task.get();
                // Duration is finishTime minus startTime, which leaves out any time spent waiting
                // in the executor.
                Log.d(TAG, String.format("推送类型%s执行时间：%d ms", pr.actionType, (pr.finishTime - pr.startTime)));
            } else {
                // 队首任务未结束，留待下次检查
                break;
            }
        }
    }

    @Override
    public void dispatchMessage(Context context, String message) {
        try {
            JSONObject msgObj = new JSONObject(message);
            // Missing fields default to an empty string, and content is passed through
            // Base64.decodeString before the action sees it.
            String actionType = msgObj.optString("type", "");
            String content = msgObj.optString("content", "");
            content = Base64.decodeString(content);

            PushAction pushAction = null;
            if (actionMapping.containsKey(actionType)) {
                // A fresh action instance is made for every message, with the type as the only
                // argument given to parseArgs.
                pushAction = actionFactory.createAction(actionMapping.get(actionType), actionType);
            }

            if (pushAction == null) {
                Log.d(TAG, "无法找到类型的动作实现类：" + actionType);
                return;
            }

            // Any thread mode other than queue or UI, including unknown values, runs on the
            // background pool.
            switch (pushAction.getThreadMode()) {
                case PushAction.THREAD_MODE_QUEUE:
                    runOnQueue(pushAction, actionType, context, content);
                    break;
                case PushAction.THREAD_MODE_UI:
                    runOnUIThread(pushAction, actionType, context, content);
                    break;
                case PushAction.THREAD_MODE_BACKGROUND:
                default:
                    runOnBackground(pushAction, actionType, context, content);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "处理推送出现异常", e);
        }
    }

    private void runOnBackground(PushAction pushAction, String actionType, Context context, String content) {
        // A shutdown that happens between this check and submit makes submit throw
        // RejectedExecutionException, which dispatchMessage's catch logs.
        if (backgroundExecutor.isShutdown() || backgroundExecutor.isTerminated()) {
            Log.w(TAG, "后台线程已关闭，无法处理消息: " + content);
            return;
        }

        Future<ProcessResult> future = backgroundExecutor.submit(createTrackCallable(pushAction, actionType, context, content));

        synchronized (this) {
            trackingResults.add(future);
        }
    }

    /**
     * 记录开始时间等指标
     */
    @NonNull
    private Callable<ProcessResult> createTrackCallable(final PushAction pushAction, final String actionType, final Context context, final String content) {
        return new Callable<ProcessResult>() {
            // postTime is taken when the callable is built at dispatch, and startTime when it
            // runs, so their difference is the wait in the executor; isSuccess stays null until
            // process returns.
            private ProcessResult result = new ProcessResult(System.currentTimeMillis(), null);

            @Override
            public ProcessResult call() throws Exception {
                result.startTime = System.currentTimeMillis();
                result.actionType = actionType;
                try {
                    result.isSuccess = pushAction.process(context, actionType, content);
                } catch (Exception ex) {
                    // The exception is stored instead of rethrown, so the future completes
                    // normally and get returns this result with error set.
                    result.error = ex;
                }
                result.finishTime = System.currentTimeMillis();
                return result;
            }
        };
    }

    private void runOnQueue(PushAction pushAction, String actionType, Context context, String content) {
        if (queueExecutor.isShutdown() || queueExecutor.isTerminated()) {
            Log.w(TAG, "队列线程已关闭，无法处理消息: " + content);
            return;
        }

        // A single thread runs queued actions one at a time, in submission order.
        Future<ProcessResult> future = queueExecutor.submit(createTrackCallable(pushAction, actionType, context, content));

        synchronized (this) {
            trackingResults.add(future);
        }
    }

    private void runOnUIThread(final PushAction pushAction, final String actionType, final Context context, final String content) {
        // UI-mode work is not tracked or timed; exceptions are only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    pushAction.process(context, actionType, content);
                } catch (Exception e) {
                    Log.e(TAG, "处理推送出现异常", e);
                }
            }
        });
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Tasks already submitted still complete. New messages are refused by the isShutdown
        // checks, and the periodic cleanup stops with its timer.
        backgroundExecutor.shutdown();
        queueExecutor.shutdown();
        checkTimer.cancel();
        actionMapping.clear();
    }

    /**
     * Times of -1 mean the task has not started or finished; postTime is set at construction.
     */
    class ProcessResult {
        public long postTime;
        public long startTime;
        public long finishTime;
        public String actionType;
        public Boolean isSuccess; //是否成功
        public Exception error;

        public ProcessResult(long postTime, Boolean isSuccess) {
            this.postTime = postTime;
            this.isSuccess = isSuccess;
            this.startTime = -1;
            this.finishTime = -1;
        }
    }
}
