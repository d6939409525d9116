/*
 * Application subclass that sets up process-wide state in onCreate. It stores itself and a shared
 * OkHttpClient in static holders, resolves debug mode, records the screen size, prepares file
 * directories, configures logging, builds the default EventBus and initializes Fresco. It starts
 * Stetho only in the main process. Process type, debug flag, version info and the push manager are
 * resolved lazily on first request and then cached. The top activity is held through a weak
 * reference.
 */
package cn.evsario.core.appbase;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.evsario.core.Config;
import cn.evsario.core.filesystem.FileDirs;
import cn.evsario.core.push.PushActionManagerImpl;
import cn.evsario.core.utils.ArrayUtils;
import cn.evsario.core.utils.CrashHandler;
import cn.evsario.core.utils.logger.FilePathGenerator;
import cn.evsario.core.utils.logger.Log;
import cn.evsario.core.utils.logger.LogFilter;
import cn.evsario.core.utils.logger.LogFormatter;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.hack.AndroidHack;
import cn.evsario.hack.InstrumentationHook;
import cn.evsario.hack.SysHacks;
import cn.evsario.integration.LogUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * App 基础 Application
 */
public class WePiEEApplication extends Application {

	private static final String TAG = WePiEEApplication.class.getSimpleName();

	/**
	 * Suffixes appended to the package name in initProcessTypes to form the remote and push
	 * process names.
	 */
	public static final String PROCESS_REMOTE = ":remote";

	private static final String PROCESS_PUSH = ":bdservice_v1";


	/**
	 * Filled by initGlobalInst at the start of onCreate; the static getters return null before
	 * that.
	 */
	protected static final class GlobalInstHolder {
		public static WePiEEApplication AppInst;
		public static OkHttpClient sOkHttpClient;
	}

	public static OkHttpClient getOkHttpClient() {
		return GlobalInstHolder.sOkHttpClient;
	}

	public static WePiEEApplication getBaseAppInst() {
		return GlobalInstHolder.AppInst;
	}

	public static BaseSharedPreferences getSp() {
		return BaseSharedPreferences.getInstance(getBaseAppInst());
	}
	public static boolean isDebugRunning() {
		return getBaseAppInst().readDebugMode();
	}

	/**
	 * Weak so the application does not keep a finished activity alive; getTopActivity returns null
	 * if none was set or the activity was collected.
	 */
	private WeakReference<Activity> topActivityReference;

	public Activity getTopActivity() {
		if (topActivityReference != null) {
			return topActivityReference.get();
		} else {
			return null;
		}
	}

	public void setTopActivity(Activity topActivity) {
		topActivityReference = new WeakReference<Activity>(topActivity);
	}

	private PushActionManagerImpl pushActionManager;

	/**
	 * Synchronized so that two threads asking at the same moment still get a single manager that
	 * is prepared once.
	 */
	public synchronized PushActionManagerImpl getPushActionManager() {
		// Made on first use, once the application instance exists; prepare() starts its cleanup.
		if (pushActionManager == null) {
			pushActionManager = new PushActionManagerImpl();
			pushActionManager.prepare();
		}
		return pushActionManager;
	}

	private EventBus mEventBus;

	// 进程标识
	private Boolean mIsMainProcess = null; // 是否位于主进程
	/**
	 * Both stay null until initProcessTypes sets them together on first query.
	 */
	private Boolean mIsPushProcess = null; // 是否位于推送进程

	/**
	 * Filled lazily by readVersionInfo; both stay null if the package lookup fails, so the getters
	 * retry.
	 */
	protected String versionName;
	protected Integer versionCode;

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs first so the static app instance and HTTP client exist for every later step.
		initGlobalInst();

		// Caches Config.DEBUG before initDiagnoseLogger and getEventBus read it.
		readDebugMode();

// 初始化设备尺寸
		Config.init(this);

// 初始化文件目录
		FileDirs.getInstance(getPackageName()).prepare();

// 完成日志模块的初始化工作
		initDiagnoseLogger();
// 构建事件通知总线
		getEventBus();
// 初始化图片管道（ImageCacheProxy 经它取远程图片）
		Fresco.initialize(this);

			// Every step above runs in each process, including the remote and push ones; only
			// Stetho is limited to the main process.
			if (isMainProcess()) {
				setupStetho();
			}
	}

	private void initGlobalInst() {
		GlobalInstHolder.AppInst = this;

		// Read and write time out after 15000 ms and connect after 5000 ms, and failed connections
		// are retried.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.readTimeout(Config.HTTP_READ_TIMEOUT,
						TimeUnit.MILLISECONDS)
				.connectTimeout(Config.HTTP_CONNECT_TIMEOUT,
						TimeUnit.MILLISECONDS)
				.writeTimeout(Config.HTTP_WRITE_TIMEOUT,
						TimeUnit.MILLISECONDS)
				.retryOnConnectionFailure(true)
				.build();

		GlobalInstHolder.sOkHttpClient = okHttpClient;
	}

	private void initHack() {
		try {
			SysHacks.defineAndVerify();
			InstrumentationHook ih = new InstrumentationHook(
					AndroidHack.getInstrumentation(), getBaseContext());

			AndroidHack.injectInstrumentationHook(ih);
		} catch (Exception e) {
			LogUtils.i("WePiEEApplication拦截android系统调用出错", e.toString());
		}
	}

	private void setupStetho() {
		Stetho.initializeWithDefaults(this);
	}

	/**
	 * 初始化诊断模式的日志机制
	 */
	private void initDiagnoseLogger() {
		// 从持久数据设置中读取调试标识
		Config.DIAGNOSED = BaseSharedPreferences.getInstance(this).getBoolean(Config.FLAG_DIAGNOSED, readDebugMode());

		// 设置诊断模式下的日志记录器
		Log.setLogFormatter(new LogFormatter.IDEAFormatter());
		// DIAGNOSED comes from the stored flag, defaulting to debug mode, so a debuggable build
		// logs in diagnosis mode unless the flag was saved as false.
		Log.setLog2ConsoleEnabled(true);
		// Diagnosis mode keeps DEBUG and higher and also writes to date-named "diagnoses" .log
		// files in the log directory; otherwise only INFO and higher goes to the console.
		if (Config.DIAGNOSED) {
			String logDir = FileDirs.logDirPath();
			Log.setFilePathGenerator(new FilePathGenerator.DateFilePathGenerator(logDir, "diagnoses",
					".log"));
			Log.addLogFilter(new LogFilter.LevelFilter(Log.LEVEL.DEBUG));
			Log.setLog2FileEnabled(true);
		} else {
			Log.addLogFilter(new LogFilter.LevelFilter(Log.LEVEL.INFO));
		}
	}

	/**
	 * 构建一个未捕获异常的处理
	 */
	private void initCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * 获取整个应用程序唯一的事件通知总线
	 */
	public EventBus getEventBus() {
		// Built once, and installDefaultEventBus makes this the bus behind EventBus.getDefault(),
		// the one WePiEEActivity unregisters from. Debug builds post and log NoSubscriberEvent and
		// log subscriber exceptions, which are never rethrown. With eventInheritance off, a
		// handler only receives events whose class is exactly its parameter type.
		if (this.mEventBus == null) {
			mEventBus = EventBus.builder()
					.sendNoSubscriberEvent(readDebugMode())
					.logNoSubscriberMessages(readDebugMode())
					.logSubscriberExceptions(readDebugMode())
					.throwSubscriberException(false).eventInheritance(false)
					.installDefaultEventBus();
		}
		return this.mEventBus;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 是否位于主进程
	 */
	public synchronized boolean isMainProcess() {
		// Synchronized so that the lazy resolution sets both process flags once.
		if (null == this.mIsMainProcess) {
			initProcessTypes();
		}
		return this.mIsMainProcess;
	}

	/**
	 * 是否位于推送进程
	 */
	public synchronized boolean isPushProcess() {
		if (null == this.mIsPushProcess) {
			initProcessTypes();
		}
		return this.mIsPushProcess;
	}

	/**
	 * 根据进程名称查找其在应用中的类型
	 */
	private void initProcessTypes() {
		try {
			ActivityManager.RunningAppProcessInfo psi = queryProcessInfo();

			String mainPrc = getPackageName();
			String siBGPrc = mainPrc + PROCESS_REMOTE;
			String pushPrc = mainPrc + PROCESS_PUSH;

			LogUtils.i(TAG, String.format("检查进程类型，应用包名为%s, 当前进程名称为%s", ArrayUtils.join(
					Arrays.asList(mainPrc, pushPrc, siBGPrc), '、'),
					psi != null ? psi.processName : "未获取"));

			// With a package named a.b, the process "a.b" is main, "a.b:bdservice_v1" is push, and
			// "a.b:remote" or an unmatched pid is neither.
			this.mIsMainProcess = psi != null && mainPrc.equals(psi.processName);
			this.mIsPushProcess = psi != null && pushPrc.equals(psi.processName);
		} catch (Exception e) {
			// Any failure marks the process as neither main nor push, so callers get false instead
			// of an exception.
			this.mIsMainProcess = this.mIsPushProcess = false;
			LogUtils.i(TAG + "检查是否为进程类型时发生异常, WTF？！！！", e.toString());
		}
	}

	/**
	 * Matches on the current pid. Returns null when no entry matches. A null list throws, and
	 * initProcessTypes catches that and takes neither process type.
	 */
	protected ActivityManager.RunningAppProcessInfo queryProcessInfo() throws Exception {
		final int curPid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> rps = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : rps) {
			if (curPid == info.pid) {
				LogUtils.i(TAG, "找到当前进程名称：" + info.processName);
				return info;
			}
		}
		return null;
	}

	/**
	 * 根据应用的 debuggable 标志确定是否处于调试模式
	 */
	protected boolean readDebugMode() {
		// Resolved once from the FLAG_DEBUGGABLE bit of the application flags and cached in
		// Config.DEBUG for later calls.
		if (Config.DEBUG == null) {
			Config.DEBUG = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		LogUtils.i("sampleuser", "======" + getApplicationInfo().flags+ "======2");
		LogUtils.i("sampleuser", Config.DEBUG + "======" + Config.DEV_HEIGHT+ "======" + Config.DEV_WIDTH);
		return Config.DEBUG;
	}

	private void readVersionInfo() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);

			this.versionName = info.versionName;
			this.versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前应用程序的版本名称 例如：1.0.0
	 */
	public String getVersionName() {
		if (this.versionName == null) {
			readVersionInfo();
		}
		return this.versionName;
	}

	/**
	 * 获取当前应用程序的版本号 例如：1
	 */
	public Integer getVersionCode() {
		if (this.versionCode == null) {
			readVersionInfo();
		}
		return this.versionCode;
	}
}
