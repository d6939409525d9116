/*
 * Reads an ID card over NFC, draws its data onto front and back card images, uploads those images
 * and opens a web page for worker registration. onCreate installs the static uiHandler, and isNFC
 * picks which buttons to show and creates the NFCService that posts status codes to that handler.
 * A tag arriving through onNewIntent starts NFCReadTask, whose result passes through
 * readCardSuccess into shared preferences and then message 103. MyHandler then runs a message
 * chain: 103 looks up the card number, and a blank answer drives 100, 101, 102 and 104, uploading
 * the avatar, front and back in turn before opening add.html.
 */
package cn.mellerex.pms.xmt.home.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fssc.inf.NFCService;
import cn.com.fssc.model.IDCard;
import cn.mellerex.pms.xmt.AppExpApplication;
import cn.mellerex.pms.xmt.R;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.CallBack;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.UpdateDataViewModel;
import cn.mellerex.pms.xmt.bootstrap.viewmodel.WorkmenArchivesViewModel;
import cn.mellerex.pms.xmt.utils.WebViewUtils;
import cn.evsario.core.utils.ImageUtils;
import cn.evsario.core.utils.preference.BaseSharedPreferences;
import cn.evsario.integration.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;

/**
 * NFC读卡--逻辑调用页面
 *
 */
public class NFCReadActivity extends Activity{
	
	public static final String TAG = "NFCReadActivity_________ ";
	
	private TextView textInfo;
	private Button btnSetting;
	private Button btnScan;
	private NFCService nfcService;
	/**
	 * Serves as a busy flag: onNewIntent starts a read only while this is null, and each branch of
	 * onPostExecute sets it back to null.
	 */
	private AsyncTask<Void, Void, String> nfcTask = null;
	/**
	 * readCardSuccess writes the card fields here, the upload callbacks write the returned image
	 * URLs, and case 103 reads the stored card number back.
	 */
	private BaseSharedPreferences sp = AppExpApplication.getSp();
	private String baseUrl;
	
	
	/**
	 * Static and replaced on every onCreate, so NFCService, NFCReadTask and the upload callbacks
	 * post to the handler of the most recently created activity.
	 */
	public static Handler uiHandler;
	
	/**
	 * These three values are passed to every NFCService constructor call.
	 */
	public String client = "YOUR_CLIENT";
	public String serial = "YOUR_SERIAL";
	public String phone = "13800000000"; 
	
	/**
	 * 身份证数据
	 */
	// 身份证头像
	private Bitmap picBitmap;
	// 身份证正反面
	private Bitmap forntBitmap, rearBitmap;
	// 身份证图片大小
	private int width, height;
	// 手机屏幕宽度及高度
	private int screenWidth, screenHeight;
	// 画笔
	private Paint paint = new Paint();
	
	/**
	 * Set in readCardSuccess to screen width divided by template width; every text size and
	 * drawing position there is multiplied by it.
	 */
	float scale = 1f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_read_activity);
		// Must be assigned before isNFC, which hands uiHandler to the NFCService constructor.
		uiHandler =  new MyHandler(this);
		
		baseUrl = getIntent().getStringExtra("$$BASE_URL");
		
		initView();
		
		isNFC();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		this.textInfo = (TextView) this.findViewById(R.id.textInfo);
		this.btnSetting = (Button) this.findViewById(R.id.btnSetting);
		this.btnScan = (Button) this.findViewById(R.id.btnScan);
		
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Opens the airplane-mode settings screen with request code -1, the same code
				 // onActivityResult checks before re-running isNFC.
				 Intent mIntent =  new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				 NFCReadActivity.this.startActivityForResult(mIntent, -1);
				 NFCReadActivity.this.finish();
			}
		});
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				try {
					// The service is null on first use, and again after a successful read, onStop
					// or onDestroy cleared it; it is rebuilt and unbound the same way isNFC does
					// it, then read is called.
					if(nfcService==null) {
						nfcService =new NFCService(NFCReadActivity.this, NFCReadActivity.uiHandler, client, serial, phone);
						nfcService.unBindTerminal();
					}
					if(nfcService!=null) {
						nfcService.read(NFCReadActivity.this);
					}
				} catch (Exception e) {
					LogUtils.i(TAG, "==>初始NFC组件异常："+e.getMessage());
				}catch (Throwable e) {
					LogUtils.i(TAG, "==>初始NFC组件异常："+e.getMessage());
				}
			}
		});
	
	}
	
	/** 判断手机是否支持NFC */
	private boolean isNFC(){
		boolean bFlag = false;
		NfcManager manager = (NfcManager)this.getSystemService(Context.NFC_SERVICE);
		NfcAdapter adapter = manager.getDefaultAdapter();
		// Three outcomes: with no adapter, only a toast shows and false is returned; with NFC
		// disabled, the settings button appears; with NFC enabled, the service is created, the
		// scan button appears and true is returned.
		if(adapter==null){
			Toast.makeText(this, "该设备不支持NFC", Toast.LENGTH_SHORT).show();
			return bFlag;
		}else if(!adapter.isEnabled()){			
			textInfo.setVisibility(View.VISIBLE);
			btnSetting.setVisibility(View.VISIBLE); 

		}else {
			//启动读卡服务组件
			try {
				if(nfcService==null) {
					nfcService =new NFCService(this, uiHandler, client, serial, phone);
					nfcService.unBindTerminal();
				}
			} catch (Exception e) {
				LogUtils.i(TAG, "==>初始NFC组件异常："+e.getMessage());
			}catch (Throwable e) {
				LogUtils.i(TAG, "==>初始NFC组件异常："+e.getMessage());
			}
			bFlag = true;
			textInfo.setVisibility(View.VISIBLE);
			btnScan.setVisibility(View.VISIBLE); 
		}
		return bFlag;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// A tag is ignored unless a service exists and no read is pending, so a second tap
			// during a read starts no second task.
			if(nfcService!=null&&nfcTask==null) {
				// Each read runs on a newly created cached thread pool.
				nfcTask = new NFCReadTask(intent).executeOnExecutor(Executors.newCachedThreadPool());
			}
		} catch (Exception e) { }
	}
	/**
	 * NFC读卡线程
	 */
	private class NFCReadTask extends AsyncTask<Void, Void, String> { 
		private Intent mIntent = null;
		// The service this read started with; onStop and onDestroy may clear the field meanwhile.
		private final NFCService mService = nfcService;
		public NFCReadTask(Intent intent){
			this.mIntent= intent;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Uses the service captured when the task was built, so the read continues even if the
			// activity clears nfcService meanwhile.
			return mService.readCardWithIntent(this.mIntent);
		}
		@Override
	    protected void onPostExecute(String strCardInfo) {
			// An empty result posts 90000009 ("无法读取信息请重试!"); a result of one or two characters,
			// such as "00", is dropped with no message; anything longer is parsed into an IDCard.
			if(TextUtils.isEmpty(strCardInfo)){
				NFCReadActivity.uiHandler.sendEmptyMessage(90000009);
				nfcTask = null;
				return;
			}else if(strCardInfo.length() <= 2){
				nfcTask = null;
				return;
			}
			IDCard idCard = mService.changeIDFromStringInfo(strCardInfo);
			nfcTask = null;
			// Clearing the service here means the next scan click must build a new one before
			// reading.
			nfcService = null;
			LogUtils.i(TAG, "====身份证数据读取成功====");
			readCardSuccess(idCard);
			textInfo.setText("读取成功!");
			super.onPostExecute(strCardInfo);
		}
		
	
	}
	
	/**
	 * 结果回调
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Refreshes button visibility after returning from the settings screen.
	    if(requestCode==-1){
	    	isNFC();
	    }
	}
	
	/**
	 * Writes the bitmap as idcard_<name>.png in this app's own files directory, replacing any
	 * existing file. Write errors are only printed.
	 */
	private void saveImage(Bitmap bitmap, String name) {
		File file = new File(getFilesDir()
				.getPath() + "/idcard_" +  name + ".png");
		if (file.isFile() && file.exists()) {
			file.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	// 主页面消息记录
	class MyHandler extends Handler {
		
		/**
		 * Refers to the same instance as the enclosing activity, since onCreate passes this;
		 * picBitmap, forntBitmap and rearBitmap are read from the enclosing instance directly.
		 */
		private NFCReadActivity activity;
		
		MyHandler(NFCReadActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				activity.textInfo.setText("身份证头像上传中");
				// If the avatar is null, nothing is uploaded and the chain stops here.
				if (picBitmap != null) {
					saveImage(picBitmap, "pic");
					UpdateDataViewModel mViewModel = new UpdateDataViewModel(activity, new CallBack() {
						
						@Override
						public void callback(String parms) {
							// A blank reply is treated as failure and ends the chain; any other
							// reply is stored as the avatar URL and triggers 101.
							if("".equals(parms.trim())){
								LogUtils.i(TAG, "身份证头像上传失败");
							}else{
								LogUtils.i(TAG, "身份证头像上传成功");
								sp.setString("IDCARD_PIC_IMG_URL", parms);
								uiHandler.sendEmptyMessage(101);
							}
						}
					});
					// ImageUtils.PicToString turns the bitmap into the string that updateData
					// sends.
					mViewModel.updateData(ImageUtils.PicToString(picBitmap));
				}
				break;
			case 101:
				activity.textInfo.setText("身份证正面图片上传中");
				if (forntBitmap != null) {
					saveImage(forntBitmap, "fornt");
					UpdateDataViewModel mViewModel = new UpdateDataViewModel(activity, new CallBack() {
						
						@Override
						public void callback(String parms) {
							if("".equals(parms.trim())){
								LogUtils.i(TAG, "身份证正面图片上传失败");
							}else{
								LogUtils.i(TAG, "身份证正面图片上传成功");
								sp.setString("IDCARD_FORNT_IMG_URL", parms);
								uiHandler.sendEmptyMessage(102);
							}
						}
					});
					mViewModel.updateData(ImageUtils.PicToString(forntBitmap));
				}
				break;
			case 102:
				// The status text changes only when there is a back image, unlike cases 100 and
				// 101.
				if (rearBitmap != null) {
					activity.textInfo.setText("身份证反面图片上传中");
					saveImage(rearBitmap, "rear");
					UpdateDataViewModel mViewModel = new UpdateDataViewModel(activity, new CallBack() {
						@Override
						public void callback(String parms) {
							if("".equals(parms.trim())){
								LogUtils.i(TAG, "身份证反面图片上传失败");
							}else{
								LogUtils.i(TAG, "身份证反面图片上传成功");
								sp.setString("IDCARD_REAR_IMG_URL", parms);
								// A successful back upload goes straight to 104 and skips 103, so
								// the record lookup is not repeated.
								uiHandler.sendEmptyMessage(104);
							}
						}
					});
					mViewModel.updateData(ImageUtils.PicToString(rearBitmap));
				}
				break;
			case 103:
				activity.textInfo.setText("校验是否存在备案信息");
				// 校验是否存在备案信息
				WorkmenArchivesViewModel workViewModel = new WorkmenArchivesViewModel(activity, new CallBack() {
					
					@Override
					public void callback(String parms) {
						// A blank reply starts the upload chain that ends in add.html; any other
						// reply opens update.html without uploading any images.
						if("".equals(parms.trim())){
							uiHandler.sendEmptyMessage(100);
						}else{
							LogUtils.i(TAG, "进入工人备案信息");
							WebViewUtils.openWebAppActivity(activity, WebAppActivity.class, baseUrl
									+ "update.html",true, "工人备案");
						}
					}
				});
				// Uses the card number saved by readCardSuccess, falling back to an empty string.
				workViewModel.workmenArchivesFind(sp.getString("IDCARD_CARDNO", ""));
				break;
			case 104:
				LogUtils.i(TAG, "进入新增工人备案");
				activity.textInfo.setText("开始备案");
				WebViewUtils.openWebAppActivity(activity, WebAppActivity.class, baseUrl + "add.html", true, "工人备案");
				
				break;
			case 112:
				String devClientConn = (String) msg.obj;
				activity.textInfo.setText(devClientConn+"连接成功!");
				
				break;
			case 113:
				String devClientConnErr = (String) msg.obj;
				activity.textInfo.setText(devClientConnErr+"连接失败!");
				
				break;
			case 128:
				String devClientDis = (String)msg.obj;
				activity.textInfo.setText(devClientDis + "断开连接成功");
				break;
			case 129:
				String devClientDisErr = (String)msg.obj;
				activity.textInfo.setText(devClientDisErr + "断开连接失败");
				break;
			case 144:
				String devServerConn = (String) msg.obj;
				activity.textInfo.setText(devServerConn+"连接成功!");
				break;
			case 10000001:
				activity.textInfo.setText("开始读卡......");
				break;
			case 90000001:
				activity.textInfo.setText("服务器连接失败! 请检查网络。");
				activity.btnSetting.setEnabled(true);
				break;
			case 30000003:
				activity.btnSetting.setEnabled(true);
				break;
			case 90000008:
				String strCardInfo = (String) msg.obj;
				// A payload containing "card" is shown as a card read error; otherwise the payload
				// must have a decimal integer after its first colon, which is shown in hex, so
				// "x:255" displays "ff".
				if(strCardInfo.indexOf("card")>-1){
					activity.textInfo.setText("读卡失败: 卡片丢失,或读取错误!");
				}else{
					String[] datas = strCardInfo.split(":");
					activity.textInfo.setText("网络超时 错误码: " + Integer.toHexString(Integer.parseInt(datas[1])));
				}
				activity.btnSetting.setEnabled(true);
				break;
			case 90000009:
				activity.textInfo.setText("无法读取信息请重试!");
				activity.btnSetting.setEnabled(true);
				break;
			case 20000002:
				// The payload here is an Integer percentage.
				int progress_value = (Integer)msg.obj;
				activity.textInfo.setText("正在读卡......,进度：" + progress_value + "%");
				break;
			case 100001:
				activity.textInfo.setText("REGISTER_STATUS:"+(String)msg.obj);
				break;
			case 100002:
				activity.textInfo.setText("BIND_STATUS:"+(String)msg.obj);
				break;
			case 100003:
				activity.textInfo.setText("SERVER_STATUS:"+(String)msg.obj);
				break;
		    case 100009:
		    	activity.textInfo.setText("READ_STATUS:"+(String)msg.obj);
				break;
		    case 100999:
		    	activity.textInfo.setText("ERROR_INF_STATUS"+msg.obj);
		    	break;
			default: break;
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		nfcTask = null;
		// Releases the terminal binding, as onStop also does.
		if(nfcService!=null) {
			nfcService.unBindTerminal();
			nfcService = null;
		}
	}
	@Override
	protected void onStop() {	
		super.onStop();
		// Releasing the service here means that, after the activity returns, tags are ignored
		// until a scan click rebuilds the service.
		if(nfcService!=null) {
			nfcService.unBindTerminal();
			nfcService = null;
		}
	}
	/**读卡成功*/
	private void readCardSuccess(IDCard idCard) {
		// A null card is only logged, so nothing is stored and message 103 is never sent.
		if (idCard != null) {
			LogUtils.i(TAG, "开始身份证数据解析");
			try {
				// Screen size in pixels; only its width feeds the scale.
				Display display = getWindowManager().getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				screenWidth = point.x;
				screenHeight = point.y;

				InputStream fornt = getResources().openRawResource(
						R.raw.idcard_fornt);
				forntBitmap = BitmapFactory.decodeStream(fornt); // 正面

				InputStream rear = getResources().openRawResource(
						R.raw.idcard_rear);
				rearBitmap = BitmapFactory.decodeStream(rear); // 反面

				Matrix matrix;
				width = forntBitmap.getWidth();
				height = forntBitmap.getHeight();
				// 按屏幕宽度来缩放。
				scale  = (float) screenWidth / width;
				matrix = new Matrix();
				matrix.postScale(scale, scale);
				forntBitmap = Bitmap.createBitmap(forntBitmap, 0, 0, width,
						height, matrix, true);
				Canvas forntCanvas = new Canvas(forntBitmap);
				forntCanvas.drawBitmap(forntBitmap, 0, 0, paint);

				rearBitmap = Bitmap.createBitmap(rearBitmap, 0, 0, width,
						height, matrix, true);
				Canvas rearCanvas = new Canvas(rearBitmap);
				rearCanvas.drawBitmap(rearBitmap, 0, 0, paint);

				TextPaint textPaintfornt = new TextPaint();
				textPaintfornt.setColor(Color.BLACK);
				textPaintfornt.setTextSize(11.5f*scale);
				textPaintfornt.setTypeface(Typeface.DEFAULT_BOLD);
				
				
				// 身份证头像
				picBitmap = BitmapFactory.decodeByteArray(idCard.avatar, 0, idCard.avatar.length);
				
				width = picBitmap.getWidth();
				height = picBitmap.getHeight();
				Bitmap bPic = Bitmap.createBitmap(picBitmap, 0, 0, width, height, matrix, true);
				forntCanvas.drawBitmap(bPic, 200f*scale, 28f*scale, paint);
				forntCanvas.drawText(idCard.name, 65f*scale, 40f*scale, textPaintfornt); // 姓名
				forntCanvas.drawText(idCard.sex, 65f*scale, 64f*scale, textPaintfornt); // 性别
				forntCanvas.drawText(idCard.ethnicity, 135f*scale, 64f*scale, textPaintfornt); // 民族
				
				// Takes characters 0–3, 7–8 and 12–13 of birth, so birth needs at least 14
				// characters; a shorter value throws, and the catch below then skips saving the
				// fields and sending 103.
				forntCanvas.drawText(idCard.birth.substring(0, 4), 65f*scale, 89f*scale, textPaintfornt);//出生日期
				forntCanvas.drawText(idCard.birth.substring(7, 9), 115f*scale, 89f*scale, textPaintfornt);
				forntCanvas.drawText(idCard.birth.substring(12, 14), 145f*scale, 89f*scale, textPaintfornt);
				
				int count  = idCard.address.trim().length();//获取地址长度
				// 地址每行11个字
				if(count%11==0)
				{
					for(int i=1;i <= count/11;i++){
						if(i==1){
							forntCanvas.drawText(idCard.address.trim(), 0, 11*i, 65f*scale, 115f*scale, textPaintfornt);//地址
						}else{
							forntCanvas.drawText(idCard.address.trim(), 11*(i-1), 11*i, 65f*scale, (115+13*(i-1))*scale, textPaintfornt);//地址
						}
					}
				}
				else
				{
					for(int i=1;i<= count/11;i++){
						if(i==1){
							forntCanvas.drawText(idCard.address.trim(), 0, 11*i, 65f*scale, 115f*scale, textPaintfornt);//地址
						}else{
							forntCanvas.drawText(idCard.address.trim(), 11*(i-1), 11*i, 65f*scale, (115+13*(i-1))*scale, textPaintfornt);//地址
						}
					}
					// Draws the remaining characters on their own line. This step runs only when
					// the length is not a multiple of 11.
					forntCanvas.drawText(idCard.address.trim(), (count/11)*11, count, 65f*scale, (115+13*(count/11))*scale, textPaintfornt);//地址
				};
				textPaintfornt.setTextSize(14f*scale);
				textPaintfornt.setTypeface(Typeface.DEFAULT_BOLD);
				// The card number uses a larger 14-unit text size; it is reset to 11.5 afterwards
				// for the back side.
				forntCanvas.drawText(idCard.cardNo, 110f*scale, 180f*scale, textPaintfornt); // 身份证号码
				forntCanvas.save(Canvas.ALL_SAVE_FLAG);
				forntCanvas.restore();
				// 反面
				textPaintfornt.setTextSize(11.5f*scale);
				textPaintfornt.setTypeface(Typeface.DEFAULT_BOLD);
				rearCanvas.drawText(idCard.authority, 130f*scale, 157f*scale, textPaintfornt); // 签发机关
				rearCanvas.drawText(idCard.period, 130f*scale, 182f*scale, textPaintfornt); // 有效期限
				rearCanvas.save(Canvas.ALL_SAVE_FLAG);// 保存
				rearCanvas.restore();
				
				/**
				 * 保存身份证信息
				 */
				sp.setString("IDCARD_NAME", idCard.name);
				sp.setString("IDCARD_SEX", idCard.sex);
				sp.setString("IDCARD_ETHNICITY", idCard.ethnicity);
				sp.setString("IDCARD_BIRTH", idCard.birth);
				sp.setString("IDCARD_ADDRESS", idCard.address);
				sp.setString("IDCARD_CARDNO", idCard.cardNo);
				sp.setString("IDCARD_AUTHORITY", idCard.authority);
				sp.setString("IDCARD_PERIOD", idCard.period);
				uiHandler.sendEmptyMessage(103);
				LogUtils.i(TAG, "身份证数据解析成功!");
			} catch (Exception e) {
				LogUtils.i(TAG, "身份证数据解析异常：" + e.getMessage());
			}
		} else {
			LogUtils.i(TAG, "NFC读取身份证数据失败");
		}
	}
}
