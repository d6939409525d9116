/*
 * Shows live video from a network camera and lets the user steer it. init reads the device details
 * from the Intent, registers a single stream-data callback and calls onPlay, which logs in to the
 * stream server and stores the returned channel handle. The callback feeds the stream into a
 * PlayM4 Player port that draws on the SurfaceView, and on a network error it retries once against
 * the slave address. PTZ buttons and a round touch pad mutate one shared PTZCommand and send it on
 * the current channel. nChannelHandle, slaveChannelHandle, playPortInt and isSurfaceCreated are
 * shared between UI callbacks and the stream callback.
 */
package com.lordeno.mellerex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.pms.xmt.R;

import com.mellerex.ishownet.IShowNetSDK;
import com.mellerex.ishownet.PTZCommand;
import com.mellerex.ishownet.StreamDataCallBack;

import java.util.LinkedList;
import java.util.Queue;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class HKRenderActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		SurfaceHolder.Callback {
	
	private Activity mActivity;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, and polled by the wait loop in the
	 * stream callback; volatile makes the surface callbacks' writes visible to that loop's thread.
	 */
	private volatile boolean isSurfaceCreated = false;
	private ImageView iv_back;
	private Button btn_right;
	private TextView tv_title;
	
	private LinearLayout ll_ptz, ll_codeStream, ll_close, ll_code_view, ll_mainCode, ll_subCode, ll_ptz_view;
	private ImageView iv_ptz, iv_codeStream, iv_close, iv_mainCode_sel, iv_subCode_sel;
	private TextView tv_ptz, tv_codeStream, tv_close, tv_mainCode, tv_subCode;
	private int codeType = 0; // 视频码流类型(0：表示主码流，1：表示子码流)
	
	private ImageView iv_ptz_left, iv_ptz_top, iv_ptz_right, iv_ptz_bottom,
					iv_zoomTimesMinus, iv_zoomTimesPlus, iv_zoomFocusMinus, iv_zoomFocusPlus;
	private RelativeLayout rl_circle;
	
	private PTZCommand ptzCommand = null;
	
	private String deviceIp = "";
	private String devicePort = "";
	private String deviceId = "";
	private String slaveIpAddr= "";
	private long devIdLong = 0;
	private int devPortInt = 0;
	private String userAccount;
	private String userPassword;
	
	/**
	 * Starts at 0, so the first onPlay treats it as an open channel and logs it out; onPlay uses
	 * -1 for "no channel", and a failed login leaves a negative value here.
	 */
	int nChannelHandle; // 通道号
	int width = 1920; // 图片宽度
	int height = 1080; // 图片高度
	/**
	 * Stays -1 until a fallback login to the slave address is tried, then holds that login's
	 * result, even a negative one; TYPE_NET_ERROR compares against it to decide between retrying
	 * and giving up.
	 */
	int slaveChannelHandle = -1; //分设备返回的通道号
	private Queue<byte[]> bufferQueue = new LinkedList<byte[]>();
	
	//播放器端口
	private int playPortInt = 0;
	
	/**
	 * Read once per onCreate from shared preferences; it picks the layout and, in onDisplay,
	 * whether the SurfaceView is resized.
	 */
	private boolean isLandScope = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		mActivity = this;
		
		//检测是否是横竖屏
		isLandScope = StorageFactory.getInstance().getSharedPreference(mActivity).
				getBoolean(StorageKey.SCREEN_PORTRAIT_LANDSCAPE);
		
		// The two layouts must expose the same view ids, because initView and setListener look
		// them up without checking which layout is loaded.
		if (isLandScope) {
			setContentView(R.layout.act_hk_render_landscope);
		} else {
			setContentView(R.layout.act_hk_render);
		}
		
		super.onCreate(savedInstanceState);
		
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void findViews() {
		initView();
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		ll_ptz.setOnClickListener(this);
		ll_codeStream.setOnClickListener(this);
		ll_close.setOnClickListener(this);
		ll_mainCode.setOnClickListener(this);
		ll_subCode.setOnClickListener(this);
		iv_zoomTimesMinus.setOnClickListener(this);
		iv_zoomTimesPlus.setOnClickListener(this);
		iv_zoomFocusMinus.setOnClickListener(this);
		iv_zoomFocusPlus.setOnClickListener(this);
		
		// Returning false leaves the long click unconsumed; the flag only tells onTouch's
		// ACTION_UP to delay the stop command.
		rl_circle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				longClicked = true;
				return false;
			}
		});
		// onTouch always returns false, so the view's own touch handling still runs and can detect
		// the long press that sets longClicked.
		rl_circle.setOnTouchListener(this);
		
		//设置横竖屏切换按钮监听
		findViewById(R.id.switch_landscope_portrail).setOnClickListener(this);
	}

	/**
	 * The callback is registered before onPlay logs in, so it is already in place when stream data
	 * for the new channel starts arriving.
	 */
	@Override
	public void init() {
		//先设置回调
		IShowNetSDK.getInstance().NET_SetStreamDataCallback(getStreamDataCallBack(), 0);
		
		Intent intent = getIntent();
		userAccount = intent.getStringExtra("user_account");
		userPassword = intent.getStringExtra("user_password");
		deviceIp = intent.getStringExtra("device_ip");
		devicePort = intent.getStringExtra("device_port");
		deviceId = intent.getStringExtra("device_id");
		slaveIpAddr = intent.getStringExtra("slave_ip");
		
		// On a NumberFormatException the unparsed value stays 0, so the check below catches it;
		// for example, deviceId "abc" leaves devIdLong at 0 and the play-failure dialog is shown.
		// A null string also throws NumberFormatException here.
		try {
			devIdLong = Long.parseLong(deviceId);
			devPortInt = Integer.parseInt(devicePort);
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		
		if (StringUtils.isEmpty2(deviceIp) || StringUtils.isEmpty2(devicePort) ||
				StringUtils.isEmpty2(deviceId) || 0 == devIdLong || 0 == devPortInt) {
			showFailedDialog(R.string.alert_dialog_play_fail, false);
			return;
		}
		
		// 检查网络
		if (!NetIOUtils.isNetworkAvailable(mActivity)) {
			showFailedDialog(R.string.alert_dialog_net_fail, false);
			return;
		}
		
		//初始化ptz对象
		ptzCommand = new PTZCommand(deviceId, userAccount);
		ptzCommand.Priority = 255;
		ptzCommand.HrzSpeed = 50;
		ptzCommand.VrtSpeed = 50;
		
		// onPlay may show its own failure dialog when both logins fail; the progress dialog is
		// dismissed when the first frame reaches onDisplay.
		onPlay(codeType);
		showProgressDialog("", getResources().getString(R.string.alert_dialog_video_init));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//横竖屏切换
		case R.id.switch_landscope_portrail:
			// The stored flag is flipped so that the next onCreate loads the layout for the new
			// orientation.
			if (isLandScope) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				StorageFactory.getInstance().getSharedPreference(mActivity).
				saveBoolean(StorageKey.SCREEN_PORTRAIT_LANDSCAPE, false);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				StorageFactory.getInstance().getSharedPreference(mActivity).
				saveBoolean(StorageKey.SCREEN_PORTRAIT_LANDSCAPE, true);
			}
			break;
			
		case R.id.iv_ptz_left:
			// A button click sends the move and then STOP_ALL at once, so each click
			// gives only a short nudge.
			ptzCommand.PtzCmd = PtzCodeConstant.PAN_LEFT;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		case R.id.iv_ptz_top:
			ptzCommand.PtzCmd = PtzCodeConstant.TILT_UP;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		case R.id.iv_ptz_right:
			ptzCommand.PtzCmd = PtzCodeConstant.PAN_RIGHT;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		case R.id.iv_ptz_bottom:
			ptzCommand.PtzCmd = PtzCodeConstant.TILT_DOWN;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
			
		// The zoomTimes buttons send iris commands and the zoomFocus buttons send zoom commands;
		// as with the arrows, STOP_ALL follows at once.
		case R.id.iv_zoomTimesMinus:
			ptzCommand.PtzCmd = PtzCodeConstant.IRIS_CLOSE;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		case R.id.iv_zoomTimesPlus:
			ptzCommand.PtzCmd = PtzCodeConstant.IRIS_OPEN;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		case R.id.iv_zoomFocusMinus:
			ptzCommand.PtzCmd = PtzCodeConstant.ZOOM_OUT;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		case R.id.iv_zoomFocusPlus:
			ptzCommand.PtzCmd = PtzCodeConstant.ZOOM_IN;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		// codeType must be set before setCodeViewState, which reads the field; onPlay then logs
		// out the current channel, releases the player port and logs in again for the chosen
		// stream.
		case R.id.ll_mainCode:
			codeType = 0;
			setCodeViewState();
			onPlay(codeType);	// 指定播放主、子码流
			break;
		case R.id.ll_subCode:
			codeType = 1;
			setCodeViewState();
			onPlay(codeType);	// 指定播放主、子码流
			break;
		case R.id.ll_ptz:
			setViewState(1);
			break;
		case R.id.ll_codeStream:
			setViewState(2);
			break;
		// The close tab is highlighted and both panels are hidden, then the page is finished.
		case R.id.ll_close:
			setViewState(3);
			onBackPressed();
			break;
		case R.id.iv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		
		holder = surfaceView.getHolder();
		// Registering this activity as the holder callback is what drives isSurfaceCreated, which
		// the stream-head handler waits on before it starts playback.
		holder.addCallback(this);
		
		ll_ptz = (LinearLayout) findViewById(R.id.ll_ptz);
		ll_codeStream = (LinearLayout) findViewById(R.id.ll_codeStream);
		ll_close = (LinearLayout) findViewById(R.id.ll_close);
		iv_ptz = (ImageView) findViewById(R.id.iv_ptz);
		iv_codeStream = (ImageView) findViewById(R.id.iv_codeStream);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_ptz = (TextView) findViewById(R.id.tv_ptz);
		tv_codeStream = (TextView) findViewById(R.id.tv_codeStream);
		tv_close = (TextView) findViewById(R.id.tv_close);
		ll_code_view = (LinearLayout) findViewById(R.id.ll_code_view);
		ll_mainCode = (LinearLayout) findViewById(R.id.ll_mainCode);
		ll_subCode = (LinearLayout) findViewById(R.id.ll_subCode);
		tv_mainCode = (TextView) findViewById(R.id.tv_mainCode);
		tv_subCode = (TextView) findViewById(R.id.tv_subCode);
		iv_mainCode_sel = (ImageView) findViewById(R.id.iv_mainCode_sel);
		iv_subCode_sel = (ImageView) findViewById(R.id.iv_subCode_sel);
		
		ll_ptz_view = (LinearLayout) findViewById(R.id.ll_ptz_view);
		iv_ptz_left = (ImageView) findViewById(R.id.iv_ptz_left);
		iv_ptz_top = (ImageView) findViewById(R.id.iv_ptz_top);
		iv_ptz_right = (ImageView) findViewById(R.id.iv_ptz_right);
		iv_ptz_bottom = (ImageView) findViewById(R.id.iv_ptz_bottom);
		iv_zoomTimesMinus = (ImageView) findViewById(R.id.iv_zoomTimesMinus);
		iv_zoomTimesPlus = (ImageView) findViewById(R.id.iv_zoomTimesPlus);
		iv_zoomFocusMinus = (ImageView) findViewById(R.id.iv_zoomFocusMinus);
		iv_zoomFocusPlus = (ImageView) findViewById(R.id.iv_zoomFocusPlus);
		
		btn_right.setVisibility(View.INVISIBLE);
		tv_title.setText(getResources().getString(R.string.str_video_play));
		
		rl_circle = (RelativeLayout)findViewById(R.id.rl_circle);
		
	}
	
	//控制点击cell时候的状态
	private void setViewState(int type) {
		// All three tabs are reset to their normal look first, so only the chosen one ends up
		// highlighted; type 1 shows the PTZ panel, 2 shows the stream panel, 3 hides both, and any
		// other value leaves every tab normal and both panels as they were.
		iv_ptz.setBackgroundResource(R.drawable.ptz_normal);
		iv_codeStream.setBackgroundResource(R.drawable.codestream_normal);
		iv_close.setBackgroundResource(R.drawable.close_normal);
		tv_ptz.setTextColor(getResources().getColor(R.color.c_666666));
		tv_codeStream.setTextColor(getResources().getColor(R.color.c_666666));
		tv_close.setTextColor(getResources().getColor(R.color.c_666666));
		switch (type) {
		case 1: // PTZ
			iv_ptz.setBackgroundResource(R.drawable.ptz_pressed);
			tv_ptz.setTextColor(getResources().getColor(R.color.c_0082fc));
			ll_ptz_view.setVisibility(View.VISIBLE);
			ll_code_view.setVisibility(View.GONE);
			break;
		case 2: // 码流选择
			iv_codeStream.setBackgroundResource(R.drawable.codestream_pressed);
			tv_codeStream.setTextColor(getResources().getColor(R.color.c_0082fc));
			ll_ptz_view.setVisibility(View.GONE);
			ll_code_view.setVisibility(View.VISIBLE);
			break;
		case 3: // 关闭视频
			iv_close.setBackgroundResource(R.drawable.close_pressed);
			tv_close.setTextColor(getResources().getColor(R.color.c_0082fc));
			ll_ptz_view.setVisibility(View.GONE);
			ll_code_view.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void setCodeViewState() {
		// Exactly one of the two rows is highlighted; any nonzero codeType counts as the sub
		// stream.
		if (codeType == 0) { // 主码流
			tv_mainCode.setTextColor(getResources().getColor(R.color.c_0082fc));
			iv_mainCode_sel.setBackgroundResource(R.drawable.keep_password_sel);
			tv_subCode.setTextColor(getResources().getColor(R.color.c_666666));
			iv_subCode_sel.setBackgroundResource(0);
		} else { // 子码流
			tv_mainCode.setTextColor(getResources().getColor(R.color.c_666666));
			iv_mainCode_sel.setBackgroundResource(0);
			tv_subCode.setTextColor(getResources().getColor(R.color.c_0082fc));
			iv_subCode_sel.setBackgroundResource(R.drawable.keep_password_sel);
		}
	}
	
	//按下后退关闭页面
	@Override
	public void onBackPressed() {
		// Finishes directly, so a back press, the back icon, the close tab and the failure dialog
		// all end the page the same way.
		finish();
	}
	
	@Override
	public void onDestroy() {
		// The channel is logged out before the player port is released, so stream callbacks for
		// that channel are stopped first.
		this.onExit();
		this.onHKStopPlay();
		
		if(bufferQueue != null){
			bufferQueue.clear();
		}
		
		super.onDestroy();
	}
	
	/**释放播放部分资源不能改变顺序，先stop，再close，最后free*/
	private void onHKStopPlay() {
		// Works on whatever playPortInt holds at the moment; onPlay sets it to -1 after releasing
		// it, and a new stream head assigns a fresh port.
		Player.getInstance().stop(playPortInt);
		Player.getInstance().closeStream(playPortInt);
		Player.getInstance().freePort(playPortInt);
	}
	
	/**登入设备，播放实时视频*/
	public void onPlay(int codeType) {
		
		//登录设备之前，先判断是否已经有了一个通道，如果有，先注销
		if(nChannelHandle >= 0){
			// Set to -1 at once so that later code sees that no channel is open.
			IShowNetSDK.getInstance().NET_StreamSvr_Logout(nChannelHandle);
			nChannelHandle = -1;
		}
		
		//释放播放端口
		if(playPortInt >= 0){
			onHKStopPlay();
			playPortInt = -1;
		}
		
        //当前连接的ip
		String ipAddress = "";
        String curIp = StorageFactory.getInstance().getSharedPreference(
                MyApplication.getInstance()).getString(StorageKey.SERVER_IP);
		// This is a substring test, so a stored server address that only contains the slave
		// address, for example with extra text around it, still selects the slave address first.
		if (curIp != null && curIp.contains(slaveIpAddr)) {
			
			ipAddress = slaveIpAddr;
		} else {
			ipAddress = deviceIp;
		}
		
		// A negative return means the login failed; any other value is the channel handle used for
		// PTZ commands and logout.
		nChannelHandle = IShowNetSDK.getInstance().NET_StreamSvr_Login(
				ipAddress, devPortInt, userAccount, userPassword, devIdLong, codeType);
		if (nChannelHandle < 0) {  // 登录返回值<0时,换分设备登录
			// Logs out the failed handle before the fallback login replaces nChannelHandle.
			this.onExit();
			nChannelHandle = IShowNetSDK.getInstance().NET_StreamSvr_Login(slaveIpAddr, devPortInt,
					userAccount, userPassword, devIdLong, codeType);
			// Recording the slave handle stops the TYPE_NET_ERROR case from trying the fallback a
			// second time.
			slaveChannelHandle = nChannelHandle;
			// The progress dialog is only dismissed on this path; a successful login leaves it up
			// until the first frame is displayed.
			if (nChannelHandle < 0) {  // 主、分设备都登录失败
				dismissProgressDialog();
				showFailedDialog(R.string.alert_dialog_net_play_fail, false);
			}
		}
	}

	/** 注销用户取消实时播放*/
	public void onExit() {
		// Logs out whatever handle is current, which may be -1 or a failed login's negative value.
		IShowNetSDK.getInstance().NET_StreamSvr_Logout(nChannelHandle);
	}
	
	/** 视频流数据回调*/
	private StreamDataCallBack getStreamDataCallBack(){
		// One callback serves every channel: only TYPE_NET_ERROR looks at iUserHandle, so head and
		// data packets from any handle go to the single playPortInt.
		return new StreamDataCallBack() {

			@Override
			public void fStreamDataCallBack(int iUserHandle, int iDataType, byte[] pDataBuffer, int context) {
				
				switch (iDataType) {
		        // A stream head releases the previous port, takes a new one, installs the display
		        // callback and opens the port in stream mode with the head bytes and a buffer of 2
		        // * 1024 * 1024 = 2,097,152 bytes.
		        case IShowNetSDK.TYPE_STREAM_HEAD: // 流头数据
		        	//释放播放端口
	                onHKStopPlay();

	                //获取需要一个播放端口
	                playPortInt = Player.getInstance().getPort();
	                
	                // onDisplay is called by the player, and each call posts to the UI thread, so
	                // the dialog dismissal and resizing are repeated for every frame it reports.
	                Player.getInstance().setDisplayCB(playPortInt, new PlayerCallBack.PlayerDisplayCB() {
						@Override
						public void onDisplay(int nPort, byte[] pBuf, int nSize,
								int nWidth, int nHeight, int nStamp, int nType, int nReserved) {
							runOnUiThread(new Runnable() {
								public void run() {
									//开始播放后，取消加载提示框
									dismissProgressDialog();
									// In landscape the layout's own size is kept; in portrait the
									// view is fitted to the reported frame size.
									if (!isLandScope) {
										setWidthAndHeight(surfaceView, nWidth, nHeight);
									}
								};
							});
						}
					});
					
					//设置播放端口流模式
					Player.getInstance().openStream(playPortInt, pDataBuffer, pDataBuffer.length, 2 * 1024 * 1024);
					
					// This loop holds the stream callback until surfaceCreated sets the flag,
					// because play needs a live surface, or until the page is closing.
					while(!isSurfaceCreated && !isFinishing()){
						// Sleeps 50 ms per check; if the page finishes first, the loop ends and
						// play is still called on the current holder.
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					//开始播放
					Player.getInstance().play(playPortInt, surfaceView.getHolder());
					// Playback starts only after the head is opened; data packets that arrive
					// earlier are fed to the port as it stands.
					break;
					
				// The first 4 bytes of each data buffer are skipped and the rest is copied into
				// the player; a 1004-byte buffer, for example, feeds 1000 bytes.
				case IShowNetSDK.TYPE_STREAM_DATA: // 视频数据
					byte[] tempByte = new byte[pDataBuffer.length - 4];
					System.arraycopy(pDataBuffer, 4, tempByte, 0, pDataBuffer.length - 4);
					Player.getInstance().inputData(playPortInt, tempByte, pDataBuffer.length - 4);
					break;
					
				// Stream callbacks post UI work with runOnUiThread instead of touching views
				// directly.
				case IShowNetSDK.TYPE_STREAM_FAILED: // 获取数据失败
					runOnUiThread(new Runnable() {
						public void run() {
							showFailedDialog(R.string.alert_dialog_net_play_fail, false);
						};
					});
					break;
				
				case IShowNetSDK.TYPE_PTZ_FAILED: // PTZ控制失败
					runOnUiThread(new Runnable() {
						public void run() {
							AlertUtils.showToast(mActivity, R.string.alert_dialog_ptz_fail);
						};
					});
					break;
					
				// Example: primary handle 3 with slaveChannelHandle -1, an error on 3 logs out and
				// logs in to the slave, and the result, say 7, is stored; a later error on 7 shows
				// the failure dialog. Errors on any other handle are ignored.
				case IShowNetSDK.TYPE_NET_ERROR: // 停止发送流数据，启动分设备登录
					if (iUserHandle == nChannelHandle && -1 == slaveChannelHandle) {
						onExit();
						nChannelHandle = IShowNetSDK.getInstance().NET_StreamSvr_Login(slaveIpAddr, devPortInt,
								userAccount, userPassword, devIdLong,codeType);
						slaveChannelHandle = nChannelHandle;
					} else if (iUserHandle == slaveChannelHandle) {
						runOnUiThread(new Runnable() {
							public void run() {
								showFailedDialog(R.string.alert_dialog_net_play_fail, false);
							};
						});
					}
					break;

				default:
					break;
				}
			}
		};
	}
	
	private void showFailedDialog(int contentRes, boolean isCancelable) {
		// Skips the dialog once the page is finishing, so late callbacks after close do not show
		// one.
		if (isFinishing()) {
			return;
		}
		
		CommonAlertDialog alertDialog = new CommonAlertDialog(mActivity);
		alertDialog.setOnMenuClickListener(new CommonAlertDialog.onMenuClickListener() {
			
			@Override
			public void onMenuClick(int menuIndex) {
				// Menu index 2 closes the page; with cancel disabled, this is the only way to
				// leave the dialog.
				if (menuIndex == 2) {
					onBackPressed();
				}
			}
		});
		
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.setMenuTitle(mActivity.getString(R.string.alert_tips_title));
		alertDialog.setContent(contentRes);
		// Only the middle button is shown, matching the menu index that closes the page.
		alertDialog.setBtnVisible(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
	}
	
	/**动态设置播放控件宽高*/
	private void setWidthAndHeight(View view, int videoWidth, int videoHeight) {
		//取得原始布局参数
		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		// Both values come from PhoneUtils.getResolution; element 0 is used as the width and
		// element 1 as the height.
		int originalViewWidth, originalViewHeight;
		originalViewWidth = PhoneUtils.getResolution(mActivity)[0];
		originalViewHeight = PhoneUtils.getResolution(mActivity)[1];
		
		//动态设置图像控件width和height
		if (videoWidth > videoHeight) { //横向视频
			// Example on a 1080x1920 screen: a 1920x1080 frame is wider than 1080, so the result
			// is 1080 wide and 1080 * (1080 / 1920) = 607 high.
			if (videoWidth > originalViewWidth) {
				params.width = originalViewWidth;
				params.height = (int)(videoHeight * ((float)originalViewWidth / ((float)videoWidth)));
			} else {
				// A narrower landscape frame is scaled up to the full screen width; 640x360 gives
				// 1080 wide and 360 * (1080 / 640) = 607 high.
				params.width = PhoneUtils.getResolution(mActivity)[0];
				params.height = (int)(videoHeight * ((float)originalViewWidth / ((float)videoWidth)));
			}
		} else {
			if (videoHeight > originalViewHeight) {
				// Example: a 720x2560 frame on a screen 1920 high becomes 720 * (1920 / 2560) =
				// 540 wide and 1920 high.
				params.width = (int)(videoWidth * ((float)originalViewHeight / ((float)videoHeight)));
				params.height = originalViewHeight;
			} else {
				// A portrait frame no taller than the screen is fitted to the screen width, and
				// its height is scaled by the width ratio, just as in the landscape case.
				params.width = PhoneUtils.getResolution(mActivity)[0];
				params.height = (int)(videoHeight * ((float)originalViewWidth / ((float)videoWidth)));
			}
		}
		view.setLayoutParams(params);
	}
	
	/**长按时间处理标志位*/
	private boolean longClicked = false;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		//获取组件在屏幕上的坐标
		int[] location = new int[2];
		// Both the view's position and getRawX/getRawY are screen coordinates, so the press can be
		// compared with the view's top-left corner directly.
		view.getLocationOnScreen(location);
		
		//view左上角坐标
		int middleX = location[0];
		int middleY = location[1];
		
		//定义圆形空间半径
		int circleRadius = view.getWidth() / 2;
		
		int curPressX = (int)event.getRawX();
		int curPressY = (int)event.getRawY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			if (ptzCommand == null) {
				return false;
			}
			float widthRate = 0.354f;
			float heightRate1 = 0.293f, heightRate2 = 1.707f;
			
			// Example with a 400 px wide view (radius 200): left is x in (left, left+70.8) and y
			// in (top+58.6, top+341.4); top is y in (top, top+100); right is x in (left+300,
			// left+400); bottom is y in (top+300, top+400). The zones are tested in order, so
			// where they overlap the first match wins, and presses outside every zone send
			// nothing.
			if ((curPressX > middleX) && (curPressX < (middleX + widthRate * circleRadius)) &&
					(curPressY > (middleY + heightRate1 * circleRadius)) &&
					(curPressY < (middleY + heightRate2 * circleRadius))) {
				iv_ptz_left.setImageResource(R.drawable.left_selected);
				ptzCommand.PtzCmd = PtzCodeConstant.PAN_LEFT;
				IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			} else if ((curPressX > (middleX + heightRate1 * circleRadius)) &&
						(curPressX < (middleX + heightRate2 * circleRadius)) &&
						(curPressY > middleY) && 
						(curPressY < (middleY + circleRadius / 2))) {
				iv_ptz_top.setImageResource(R.drawable.top_selected);
				ptzCommand.PtzCmd = PtzCodeConstant.TILT_UP;
				IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			} else if ((curPressX > (middleX + 1.5f * circleRadius)) &&
					(curPressX < (middleX + 2 * circleRadius)) &&
					(curPressY > (middleY + heightRate1 * circleRadius)) &&
					(curPressY < (middleY + heightRate2 * circleRadius))) {
				iv_ptz_right.setImageResource(R.drawable.right_selected);
				ptzCommand.PtzCmd = PtzCodeConstant.PAN_RIGHT;
				IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			} else if ((curPressX > (middleX + heightRate1 * circleRadius)) &&
					(curPressX < (middleX + heightRate2 * circleRadius)) &&
					(curPressY > (middleY + 1.5f * circleRadius)) &&
					(curPressY < (middleY + 2 * circleRadius))) {
				iv_ptz_bottom.setImageResource(R.drawable.bottom_selected);
				ptzCommand.PtzCmd = PtzCodeConstant.TILT_DOWN;
				IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			}
			break;

		case MotionEvent.ACTION_UP: // 抬起
			iv_ptz_left.setImageResource(R.drawable.left_unselected);
			iv_ptz_top.setImageResource(R.drawable.top_unselected);
			iv_ptz_right.setImageResource(R.drawable.right_unselected);
			iv_ptz_bottom.setImageResource(R.drawable.bottom_unselected);
			
			// After a long press, STOP_ALL is posted 5 ms later instead of being sent
			// at once.
			if (longClicked) { //长按标志
				// The flag is cleared here, so the next short press gets an immediate stop.
				longClicked = false;
				
				//延时发送停止命令
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// ptzCommand is checked again when the delayed task runs, 5 ms after
						// release.
						if (ptzCommand != null) {
							ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
							IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
						}
					}
				}, 5);
				return false;
			}
			// A short press sends STOP_ALL at once, which ends any move started on ACTION_DOWN.
			if (ptzCommand == null) {
				return false;
			}
			ptzCommand.PtzCmd = PtzCodeConstant.STOP_ALL;
			IShowNetSDK.getInstance().NET_Ptz_Control(nChannelHandle, ptzCommand);
			break;
		}

		return false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This releases the stream-head wait loop, which then starts playback on this surface.
		isSurfaceCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that a later stream head waits for a new surface before it calls play.
		isSurfaceCreated = false;
	}
}
