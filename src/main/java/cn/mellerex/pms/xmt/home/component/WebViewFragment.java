/*
 * Hosts a Cordova web view inside a tab fragment, configured from config.xml preferences merged
 * with the fragment's arguments, and loads the launch URL given in those arguments. onCreate runs
 * loadConfig, then creates the Cordova interface, then init builds the web view, and only then
 * sets cookies and loads the page; onCreateView later wraps that already-built view together with
 * a hidden retry image. Lifecycle callbacks are forwarded to the CordovaWebView, and messages from
 * the Cordova interface reach onMessage, which routes load errors, exit requests and loading
 * progress. Options menu entries come from the "$$NAV_MENUS" argument, and their icons are mapped
 * from installed app base URLs to local files.
 */
package cn.mellerex.pms.xmt.home.component;

import cn.mellerex.pms.xmt.config.NetConfig;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.utils.WebViewUtils;
import cn.evsario.api.store.AppStoreService;
import cn.evsario.api.store.entity.AppInstance;
import cn.evsario.core.appbase.WePiEEFragment;
import cn.evsario.core.widget.dialog.LoadingDialog;
import cn.evsario.integration.LogUtils;
import cn.evsario.integration.vo.LoadingProgress;
import cn.evsario.model.app.TabMenuDefine;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends WePiEEFragment {
	
	private static final String TAG = "WebViewFragment";

	/**
	 * Menu definitions read from the arguments in onCreate; when the argument is absent this stays
	 * null and createAppMenus adds nothing.
	 */
	private List<TabMenuDefine> menuItems;

	protected boolean immersiveMode;
	protected CordovaWebView appView;
	protected CordovaInterfaceImpl cordovaInterface;
	protected ConfigXmlParser cordovaParser;
	protected String launchUrl;
	protected CordovaPreferences preferences;
	/**
	 * Passed to handleResume; loadUrl overwrites it from the "KeepRunning" preference before every
	 * load.
	 */
	protected boolean keepRunning = true;
	protected ArrayList<PluginEntry> pluginEntries;

	/**
	 * Maps each installed app's base URL to its install directory, inserted longest base URL first
	 * so that the first prefix match found by findIconURI is the most specific one.
	 */
	private Map<String, String> installedDirs;

	private FrameLayout wrapperView;
	
	/**
	 * Set only through updateActiveStatus; while false, loading progress updates are dropped.
	 */
	private boolean isActive; //是否是已显示的Tab

	private static int ACTIVITY_STARTING = 0;
	private static int ACTIVITY_RUNNING = 1;
	private static int ACTIVITY_EXITING = 2;
	
	private OnPageLoadProgress loadProgressListener;
	
	private ImageView networkErrorView;
	
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first: makeWebViewEngine and init read the preferences and plugin entries it
		// fills in.
		loadConfig();

		cordovaInterface = makeCordovaInterface();
		// Only on recreation; the state is restored before init hands this interface to the web
		// view.
		if (savedInstanceState != null) {
			cordovaInterface.restoreInstanceState(savedInstanceState);
		}
		
		init();

		// Replaces the value loadConfig took from config.xml with "$$LAUNCH_URL" from the
		// arguments bundle, which loadConfig attached to the preferences; it defaults to an empty
		// string.
		launchUrl = preferences.getString("$$LAUNCH_URL", "");
		
		Log.d(TAG, "正在加载： " + launchUrl);
		
		// A cookie failure is only logged, and the page is still loaded below.
		try {
			WebViewUtils.setCookies(appView.getCookieManager(),
					NetConfig.BASE_PORT, launchUrl, getSp());
		} catch (Exception e) {
			Log.d(TAG, "设置cookie出现异常", e);
		}

		// With "$$DISABLE_LAUNCH" set, the web view stays empty until loadUrl is called from
		// outside.
		boolean shouldLoadUrl = !preferences.getBoolean("$$DISABLE_LAUNCH", false);
		if (shouldLoadUrl) {
			loadUrl(launchUrl);
		}
		menuItems = getArguments().getParcelableArrayList("$$NAV_MENUS");
		boolean hasMenu = menuItems != null && menuItems.size() > 0;
		setHasOptionsMenu(hasMenu);
	}

	/**
	 * Fills installedDirs and also stores a flat list under "$$ALL_INSTANCE_DIRS" that alternates
	 * base URL and install directory, e.g. [baseA, dirA, baseB, dirB]. loadConfig calls it before
	 * the arguments become the preferences bundle, so the list can also be read through the
	 * preferences.
	 */
	private void loadInstanceDirs(Bundle args) {
		if (installedDirs == null) {
			installedDirs = new LinkedHashMap<String, String>();
		}

		ArrayList<String> appDirs = new ArrayList<String>();
		List<AppInstance> instances = AppStoreService.getInstance().findAllInstances();
		// Longest base URL first, so the most specific prefix matches
		Collections.sort(instances, new Comparator<AppInstance>() {
			@Override
			public int compare(AppInstance lhs, AppInstance rhs) {
				// A null base URL counts as length 0 and sorts last; for lengths 30 and 12 the
				// result is 12 - 30 = -18, so the 30-character URL comes first.
				int l = lhs.baseURL != null ? lhs.baseURL.length() : 0;
				int r = rhs.baseURL != null ? rhs.baseURL.length() : 0;
				return r - l;
			}
		});
		for (AppInstance instance : instances) {
			// A repeated base URL replaces the earlier directory in the map, but both pairs stay
			// in the flat list.
			installedDirs.put(instance.baseURL, instance.installDir);
			appDirs.add(instance.baseURL);
			appDirs.add(instance.installDir);
		}
		args.putStringArrayList("$$ALL_INSTANCE_DIRS", appDirs);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on appView having been built in onCreate; this method only wraps it.
		wrapperView = new FrameLayout(getActivity());
		FrameLayout.LayoutParams fullLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams wrapLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wrapLP.gravity = Gravity.CENTER;
		
		wrapperView.setLayoutParams(fullLP);
		View cordovaView = appView.getView();
		cordovaView.setLayoutParams(fullLP);
		wrapperView.addView(cordovaView);

		// The web view draws into a software layer, while the wrapper and the window stay hardware
		// accelerated.
		cordovaView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wrapperView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		// Hidden until displayError shows it; a tap hides it again, shows the web view and reloads
		// launchUrl.
		networkErrorView = new ImageView(getActivity());
		networkErrorView.setVisibility(View.GONE);
		networkErrorView.setLayoutParams(wrapLP);
		networkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				networkErrorView.setVisibility(View.GONE);
				appView.getView().setVisibility(View.VISIBLE);
				
				loadUrl(launchUrl);
			}
		});
		networkErrorView.setImageResource(R.drawable.pic_retry);
		wrapperView.addView(networkErrorView);
		return wrapperView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (this.appView != null) {
			this.appView.handleStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().getDecorView().requestFocus();
		if (this.appView != null) {
			this.appView.handleResume(this.keepRunning);
		}
		
		// Registering on resume and unregistering on pause means push events reach
		// onEventMainThread only while the fragment is resumed; sticky registration also delivers
		// the last sticky String posted before.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.appView != null) {
			// The web view keeps running while a started activity's result is still pending, so
			// that the pending result can still be handled.
			boolean keepRunning = this.keepRunning || this.cordovaInterface.getActivityResultCallback() != null;
			this.appView.handlePause(keepRunning);
		}
		EventBus.getDefault().unregister(this);
	}
	
	/** MSG推送事件**/
	public void onEventMainThread(String event) {
		// The event string goes to the plugins under "sosoEvent", the same id that
		// fireTabClickedEvent uses for tab positions.
		Log.d(TAG, "收到推送事件：" + event);
		if (appView != null) {
			appView.getPluginManager().postMessage("sosoEvent", event);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (this.appView != null) {
			this.appView.handleStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.appView != null) {
			this.appView.handleDestroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the web view lets the next onCreateView add it to a new wrapper, since Android
		// refuses to add a view that still has a parent.
		wrapperView.removeAllViews();
		wrapperView = null;
	}

	@SuppressLint({ "NewApi" })
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Recording the request code lets cordovaInterface.onActivityResult route the result back
		// to the plugin that asked for it.
		cordovaInterface.setActivityResultRequestCode(requestCode);
		getActivity().startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		cordovaInterface.onActivityResult(requestCode, resultCode, intent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void init() {
		this.appView = makeWebView();
		
		// The cast assumes the engine's view is an Android WebView.
		WebView webView = (WebView)this.appView.getView();
		WebSettings wSet = webView.getSettings();
		wSet.setAllowFileAccessFromFileURLs(false);
		wSet.setAllowUniversalAccessFromFileURLs(false);
		
		createViews();

		if (!this.appView.isInitialized()) {
			this.appView.init(this.cordovaInterface, this.pluginEntries, this.preferences);
		}
		this.cordovaInterface.onCordovaInit(this.appView.getPluginManager());

		
		String volumePref = this.preferences.getString("DefaultVolumeStream", "");
		// A "DefaultVolumeStream" value of "media" (in any case) makes the volume keys control the
		// music stream.
		if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Parses the app's Cordova config.xml, then attaches the arguments bundle to the preferences
	 * so that the "$$..." keys can be read through them.
	 */
	protected void loadConfig() {
		this.cordovaParser = new ConfigXmlParser();
		this.cordovaParser.parse(getActivity());
		this.preferences = this.cordovaParser.getPreferences();
		Bundle args = getArguments();
		loadInstanceDirs(args);
		this.preferences.setPreferencesBundle(args);
		this.launchUrl = this.cordovaParser.getLaunchUrl();
		this.pluginEntries = this.cordovaParser.getPluginEntries();
	}

	protected void createViews() {
		this.appView.getView().setId(100);
		this.appView.getView().setLayoutParams(
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The background colour is applied only when the preference exists; the black default is
		// never used.
		if (this.preferences.contains("BackgroundColor")) {
			int backgroundColor = this.preferences.getInteger(
					"BackgroundColor", Color.BLACK);
			
			this.appView.getView().setBackgroundColor(backgroundColor);
		}

		this.appView.getView().requestFocusFromTouch();
	}

	protected CordovaWebView makeWebView() {
		return new CordovaWebViewImpl(makeWebViewEngine());
	}

	protected CordovaWebViewEngine makeWebViewEngine() {
		return CordovaWebViewImpl.createEngine(getActivity(), this.preferences);
	}

	protected CordovaInterfaceImpl makeCordovaInterface() {
		// The anonymous subclass sends every Cordova message to this fragment's onMessage.
		return new CordovaInterfaceImpl(getActivity()) {
			public Object onMessage(String id, Object data) {
				return WebViewFragment.this.onMessage(id, data);
			}
		};
	}

	/**
	 * Always returns null, and does nothing once the fragment is detached. "onReceivedError"
	 * expects a JSONObject with errorCode, description and url, and also reports progress 100 for
	 * the failing URL so that a listener can end its indicator.
	 */
	public Object onMessage(String id, Object data) {
		if (getActivity() == null)
			return null;
		if ("onReceivedError".equals(id)) {
			JSONObject d = (JSONObject) data;
			try {
				onReceivedError(d.getInt("errorCode"),
						d.getString("description"), d.getString("url"));
				
				if (this.loadProgressListener != null && data != null) {
					this.loadProgressListener.onProgress(d.getString("url"), 100);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("exit".equals(id)) {
			getActivity().finish();
		} else if ("$$EPI_LOADING_PROGRESS".equals(id)) {
			updateLoadingProgressView((LoadingProgress)data);
		}

		return null;
	}

	/**
	 * Inactive tabs ignore progress; for active ones the listener gets every update, and the
	 * loading dialog is closed once the launch URL finishes.
	 */
	private void updateLoadingProgressView(LoadingProgress data) {
		
		if (!isActive) {
			return;
		}
		
		if (this.loadProgressListener != null && data != null) {
			this.loadProgressListener.onProgress(data.url, data.progress);
		}

		if (launchUrl == null || loadingDialog == null) {
			return;
		}

		// For example, launchUrl at 100 dismisses the dialog, while launchUrl at 99, or another
		// URL at 100, leaves it open.
		if (launchUrl.equals(data.url) && data.progress == 100) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The Cordova interface writes its state before the fragment's own state is saved.
	 */
	public void onSaveInstanceState(Bundle outState) {
		if (this.cordovaInterface != null) {
			this.cordovaInterface.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * When an "errorUrl" preference exists, that page is shown instead and the history is cleared;
	 * excluding failingUrl equal to errorUrl stops a failing error page from reloading itself.
	 * Otherwise the web view is hidden and the retry image is shown.
	 */
	public void onReceivedError(int errorCode, final String description,
			final String failingUrl) {
		final Activity me = getActivity();
		final String errorUrl = this.preferences.getString("errorUrl", null);
		if ((me != null) && (errorUrl != null)
				&& (!failingUrl.equals(errorUrl)) && (this.appView != null)) {
			// Load URL on UI thread
			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebViewFragment.this.appView.showWebPage(errorUrl, false, true, null);
				}
			});
		}
		else if (me != null)  {
			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebViewFragment.this.appView.getView().setVisibility(View.GONE);
					WebViewFragment.this.displayError(
							"Application Error", description + " (" + failingUrl + ")",
							"OK", true);
				}
			});
		}
	}
	
	/**
	 * Only the retry image is shown; if that throws, e.g. before onCreateView has created it, the
	 * activity is finished instead.
	 */
	public void displayError(final String title, final String message, final String button, final boolean exit) {
		final Activity me = getActivity();
		me.runOnUiThread(new Runnable() {
			public void run() {
				try {
					networkErrorView.setVisibility(View.VISIBLE);
				}
				catch (Exception e) {
					me.finish();
				}
			}
		});
	}

	@Override
	public void loadUrl(String url) {
		// Before onCreate has built the web view there is nothing to load into; onCreate loads
		// the launch URL itself.
		if (appView == null) {
			return;
		}
		// Each load first fires the "gongQiuSearched" JavaScript event and refreshes keepRunning.
		appView.sendJavascriptEvent("gongQiuSearched");
		LogUtils.i(TAG, "=====收到推送消息sd===="+url);
		keepRunning = this.preferences.getBoolean("KeepRunning", true);
		appView.loadUrlIntoView(url, true);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		createAppMenus(menu);
	}

	/**
	 * Each item uses its list index as its id and order, and its intent carries the tabId and that
	 * index; the second entry of tab t1, for example, gets tabId=t1&menu=1.
	 */
	private void createAppMenus(Menu menu) {
		if (menuItems == null) {
			return;
		}
		int sz = menuItems.size();
		for (int i = 0; i < sz; i++) {
			TabMenuDefine define = menuItems.get(i);
			MenuItem menuItem = menu.add(Menu.NONE, i, i, define.menuName);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			buildMenuIcon(menuItem, define);
			Intent menuIntent = new Intent();
			menuIntent.setData(Uri.parse("epi://webapp-host.example/webapp?tabId="
					+ define.tabId + "&" + "menu=" + i));
			menuItem.setIntent(menuIntent);
		}
	}

	
	/**
	 * Builds a pressed and a normal state icon only when both icons resolve to file: URIs that
	 * name regular files; any other case gets the default application icon.
	 */
	private void buildMenuIcon(MenuItem menuItem, TabMenuDefine define) {
		URI normalIconURI = findIconURI(define.menuNormalIcon);
		URI pressedIconURI = findIconURI(define.menuTouchIcon);
		File normalIconFile = null;
		File pressedIconFile = null;
		if ("file".equals(normalIconURI.getScheme())) {
			normalIconFile = new File(normalIconURI);
		}
		if ("file".equals(pressedIconURI.getScheme())) {
			pressedIconFile = new File(pressedIconURI);
		}
		
		if (normalIconFile != null && pressedIconFile != null
				&& normalIconFile.exists() && normalIconFile.exists()
				&& normalIconFile.isFile() && pressedIconFile.isFile()) {

			StateListDrawable stateIcon = new StateListDrawable();
			stateIcon.addState(new int[] { -android.R.attr.state_pressed },
					new BitmapDrawable(getActivity().getResources(), normalIconFile.getAbsolutePath()));
			stateIcon.addState(new int[] { android.R.attr.state_pressed },
					new BitmapDrawable(getActivity().getResources(), pressedIconFile.getAbsolutePath()));
			menuItem.setIcon(stateIcon);
		} else {
			menuItem.setIcon(R.drawable.icon_application);
		}
	}
	
	private URI findIconURI(String menuNormalIcon) {
		String webappBaseURL = this.preferences.getString("$$BASE_URL", "");
		URI iconURI = URI.create(menuNormalIcon);
		if (!iconURI.isAbsolute()) {
			iconURI = URI.create(webappBaseURL + menuNormalIcon);
		}

		// Map icons under an installed app's base URL to its local install directory
		String actualIconPath = iconURI.normalize().toString();
		for (String baseURL : this.installedDirs.keySet()) {
			if (actualIconPath.startsWith(baseURL)) {
				String localDir = this.installedDirs.get(baseURL);
				String relativePath = actualIconPath.substring(baseURL.length());
				iconURI = URI.create("file://" + localDir + "/" + relativePath);
				break;
			}
		}
		return iconURI;
	}

	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tab clicks reach the plugins under the same "sosoEvent" id as push events, carrying the tab
	 * position as an integer.
	 */
	public void fireTabClickedEvent(int position) {
		if (this.appView != null) {
			this.appView.getPluginManager().postMessage("sosoEvent", position);
		}
	}

	public void updateActiveStatus(boolean isActive) {
		this.isActive = isActive;
	}

	public OnPageLoadProgress getOnLoadProgressListener() {
		return this.loadProgressListener;
	}

	public void setOnLoadProgressListener(OnPageLoadProgress loadProgressListener) {
		this.loadProgressListener = loadProgressListener;
	}

	/**
	 * Stops both the Cordova view and its underlying engine.
	 */
	public void stopLoading() {
		if (appView != null) {
			appView.stopLoading();
			appView.getEngine().stopLoading();
			
		}
		
	}
}
