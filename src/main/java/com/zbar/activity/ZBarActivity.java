/*
 * Shows a camera scanner screen and returns the code it reads to the activity that started it.
 * Once the preview surface exists, surfaceCreated opens the camera and surfaceChanged starts the
 * preview with a frame callback and an auto-focus loop that repeats every second. A frame that
 * arrives while the current AsyncDecode task reports itself stopped is cropped to the finder
 * view's scan area and decoded by a new task off the UI thread. A usable symbol, a hand-typed code
 * or the cancel button all end in ActivityScanResult, which returns the caller's extras plus
 * zbar-* keys and finishes the first time only.
 */
package com.zbar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zbar.view.ZBarFinderView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * The camera is tied to the SurfaceHolder callbacks, not to onResume or onPause, so it opens and
 * closes with the preview surface.
 */
public class ZBarActivity extends Activity implements SurfaceHolder.Callback 
{
	//UI控件
	private SurfaceView surface_view;
	private TextView scanStateTextView;
	private SurfaceHolder mHolder;           //UI预览句柄
	/**
	 * mCamera is null when Camera.open failed or after surfaceDestroyed. In surfaceChanged every
	 * call on it sits inside a try block, so a null camera gets logged or ignored instead of
	 * thrown.
	 */
	Camera mCamera;                          //摄像头C对象
	//代码扫描控件
	ImageScanner scanner;
	ZBarFinderView finder_view;              //代码扫描view容器
	Handler autoFocusHandler;                //异步handler
	/**
	 * A new task replaces this one for each decoded frame, because an AsyncTask instance can be
	 * executed only once. onPreviewFrame reads this task's isStopped to decide whether to take a
	 * frame.
	 */
	AsyncDecode asyncDecode;    //异步扫码线程
	//扫描的结果上报
	private boolean scanResultNotified=false;
	/**
	 * When true, init adds the manual code entry bar over the finder. When false, any bar that
	 * already exists is hidden.
	 */
	private boolean openInputCode=false;      //是否显示代码输入框
	//输入代码界面控件
	private LinearLayout uiLayoutForInput=null;
	private EditText  uiInputText=null;
	private Button    uiInputSubmit=null;
	//静态代码加中
	static {
		//--扫码cpp程序依赖库(没有该库时也能打开界面)
		try{ System.loadLibrary("iconv"); }catch(UnsatisfiedLinkError err){ err.printStackTrace(); }
	}
	/*扫描图片数据运行程序,循环线程*/
	Camera.PreviewCallback previewCallback=new Camera.PreviewCallback() 
	{
		// This runs for every preview frame. A frame that arrives while the current task has not
		// reported itself stopped is dropped and not queued.
		public void onPreviewFrame(byte[] data,Camera camera) 
		{
			//判断异步是否完成
			if(!asyncDecode.isStopped())return;
			Camera.Parameters parameters=camera.getParameters();
			Camera.Size size=parameters.getPreviewSize();
			//产生源图像
			Image barcode=new Image(size.width,size.height,"Y800");
			// The scan rectangle is asked for with height and width swapped, because the screen
			// shows the preview rotated 90 degrees while the frame data keeps the sensor's
			// orientation.
			Rect image_rect=finder_view.getScanImageRect(size.height,size.width);
			// ZBar's setCrop takes x, y, width and height. Passing top, left, height and width
			// swaps the axes, which maps the rotated on-screen rectangle onto the unrotated frame.
			barcode.setCrop(image_rect.top,image_rect.left,image_rect.height(),image_rect.width());
			// Y800 is a single 8-bit luminance plane. The camera's default NV21 preview data
			// begins with that plane, so the raw frame bytes can be handed over directly.
			barcode.setData(data);
			//开启异步线程
			asyncDecode=new AsyncDecode(ZBarActivity.this);
			// execute runs the scan in doInBackground on a worker thread and delivers the result
			// to onPostExecute on the UI thread.
			asyncDecode.execute(barcode);
		}
	};
	//自动对焦程式
	Camera.AutoFocusCallback autoFocusCallback=new Camera.AutoFocusCallback() 
	{
		// Each focus attempt, whether it succeeds or not, schedules the next one a second later,
		// so focusing repeats for as long as a camera is open.
		public void onAutoFocus(boolean success,Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus,1000);
		}
	};
	//执行对焦委托
	Runnable doAutoFocus=new Runnable() 
	{
		public void run() {
			// The camera may have been released in surfaceDestroyed after this runnable was
			// posted, and in that case the loop just stops.
			if(mCamera!=null&&autoFocusCallback!=null)
				mCamera.autoFocus(autoFocusCallback);
		}
	};
	//通知其它应用程序扫描结果
	final void ActivityScanResult(String strUseCodeValue,java.util.Vector<DecodeResultItem> vector,String strDetailInfo)
	{
		// Only the first call has any effect. A decode that finishes after a cancel, or a second
		// decode task that completes, can neither set the result again nor call finish again.
		if(!scanResultNotified)
		{
			scanResultNotified=true;
			//播放成功音效
			PlayResultSound();
			//通知前一个Activity，扫描结果已经产生
			Intent intent=this.getIntent();
			Intent newIntent=new Intent();   //建立新的Intent
	   	 	//先复制原有的Intent内容
			Bundle bundle=new Bundle();
			// Every extra from the caller is copied first, so the caller gets its own request
			// parameters back next to the zbar-* keys.
			if(intent!=null)
			{
				Bundle orgBundle=intent.getExtras();
				if(orgBundle!=null)bundle.putAll(orgBundle);
			}
			//再赋值新的返回值
			newIntent.putExtra("zbar-app",ZBarActivity.class.getName());
			// A null or empty code counts as a cancellation: zbar-ok is false, the three strings
			// are empty and the result is RESULT_CANCELED.
			if(strUseCodeValue!=null&&strUseCodeValue.length()>0)
			{
				//扫描结果通知
				bundle.putBoolean("zbar-ok",true);
				bundle.putString("zbar-detail",strDetailInfo);
				bundle.putString("zbar-result",strUseCodeValue);
				bundle.putString("zbar-return-data",strUseCodeValue);
				newIntent.putExtras(bundle);
				setResult(Activity.RESULT_OK,newIntent);
			}
			else
			{
				//扫描结果通知
				bundle.putBoolean("zbar-ok",false);
				bundle.putString("zbar-detail","");
				bundle.putString("zbar-result","");
				bundle.putString("zbar-return-data","");
				newIntent.putExtras(bundle);
				setResult(Activity.RESULT_CANCELED,newIntent);
			}
			finish();
		}
	}
	//播放成功音效
	private boolean PlayResultSound()
	{
		MediaPlayer mediaPlayer=null;
		try
		{
			//播放音效
			AudioManager audioManager=(AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
			// When the notification stream is muted, no sound plays but the method still reports
			// success.
			if(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)==0) return true;
			Uri notification=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setDataSource(this,notification);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mediaPlayer.setLooping(false);
			//播放完成(或出错)后释放
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				// The player releases itself when playback ends, since no field keeps a reference
				// to it.
				public void onCompletion(MediaPlayer mp){ mp.release(); }
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
			return true;
		}
		catch(Exception err)
		{
			err.printStackTrace();
			// If anything fails after the player is created, it is released here, because the
			// completion listener cannot be relied on to fire.
			if(mediaPlayer!=null)mediaPlayer.release();
			return false;
		}
	}
	//一、页面进入入口,初始化操作
	@Override  
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_android_zbar_picture_decode);
		//初始化
		init();
		//取消按钮的事件
	  	final Button btnCancel=(Button)findViewById(R.id.ui_zbar_btnScanCancel);
	  	// Cancel reports an empty code, which ActivityScanResult turns into RESULT_CANCELED with
	  	// empty result strings.
	  	btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				ActivityScanResult("",new java.util.Vector<DecodeResultItem>(),"");
			}
	  	});
	  	//通知消息更新
	  	((TextView)findViewById(R.id.ui_zbar_lblScanHint)).setText("扫描中...");
	}
	  
	/**
	 * Finds the preview surface and finder by id, so it must run after setContentView. It also
	 * configures the scanner and creates the placeholder decode task that the first frame checks.
	 */
	private void init()
	{
		//初始化UI显示数据
		surface_view=(SurfaceView)findViewById(R.id.ui_zbar_scnner_preview);
		finder_view=(ZBarFinderView)findViewById(R.id.ui_zbar_scnner_finder);
		mHolder=surface_view.getHolder();
		// Camera preview needed push-buffer surfaces on older Android versions. Newer versions set
		// this type automatically.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering this activity as the callback is what later opens the camera, starts the
		// preview and releases the camera.
		mHolder.addCallback(this);
		  
		//初始化扫描器对象
		scanner=new ImageScanner();
		// Symbology 0 applies the setting to every code type. A density of 3 makes ZBar scan every
		// third line in each direction, which gives up some accuracy for speed.
		scanner.setConfig(0,Config.X_DENSITY,3);       //识别精度
		scanner.setConfig(0,Config.Y_DENSITY,3);       //识别精度

		//设置循环线程，扫描图片
		autoFocusHandler=new Handler();
		// This first task is never executed. It exists only so that isStopped() is true for the
		// first frame.
		asyncDecode=new AsyncDecode(ZBarActivity.this);
		Handler delayHandle=new Handler();
		asyncDecode.setHandle(delayHandle);
		//针对输入的时间处理
		if(openInputCode)
		{
			//打开输入框
			if(initex(finder_view))
			{
				uiLayoutForInput.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			//屏蔽输入框
			if(uiLayoutForInput!=null)
			{
				uiLayoutForInput.setVisibility(View.GONE);
			}
		}
	}
	//尝试初始化输入框
	private boolean initex(ZBarFinderView findView)
	{
		// The bar is built only when all three views are still null; otherwise the method returns
		// true without building it again. A failed build resets all three views, so a later call
		// can try again.
		if(uiLayoutForInput==null&&uiInputText==null&&uiInputSubmit==null)
		{
			try
			{
				LinearLayout layoutFather=new LinearLayout(this);
				layoutFather.setGravity(Gravity.BOTTOM|Gravity.CENTER);  //居中，底边对齐
				layoutFather.setOrientation(LinearLayout.VERTICAL);
				LinearLayout layout=new LinearLayout(this);
				layout.setGravity(Gravity.CENTER);      
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layoutFather.addView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout.LayoutParams choose1=new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
				LinearLayout.LayoutParams choose2=new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
				// The widths are FILL_PARENT, so LinearLayout shares out negative leftover space
				// by weight and the smaller weight ends up wider. In a 300 px row the field gets
				// 300-100=200 px and the button gets 300-200=100 px.
				choose1.weight=1.0f;
				choose2.weight=2.0f;
				uiInputText=new EditText(this);
				uiInputSubmit=new Button(this);
				layout.addView(uiInputText,choose1);
				layout.addView(uiInputSubmit,choose2);
				//字体调整，缩小为90%
				uiInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX,uiInputText.getTextSize()*0.9f);       
				uiInputSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX,uiInputSubmit.getTextSize()*0.9f);      
				//设置样式
				uiInputText.setHint("手工输入条码");
				uiInputSubmit.setText(" 完成输入 ");
				//事件
				uiInputSubmit.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						OnInputTextSubmit();
					}
				});
				//将控件加入到UI组件表
				uiLayoutForInput=layoutFather;
				// The finder's parent must be a FrameLayout. If it is not, the cast throws, the
				// catch clears the fields and init leaves the bar unshown.
				FrameLayout fthis=(FrameLayout)findView.getParent();
				fthis.addView(uiLayoutForInput,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				return true;
			}
			catch(Exception err)
			{
				err.printStackTrace();
				uiLayoutForInput=null;
				uiInputText=null;
				uiInputSubmit=null;
				return false;
			}
		}
		return true;
	}
	//输入框文本提交
	final void OnInputTextSubmit()
	{
		String text="";
		try
		{
			text=uiInputText.getText().toString();
			// Empty input returns without reporting, so the camera keeps scanning.
			if(text==null) return;
			if(text.length()<=0) return;
	   	}
	   	catch(Exception err)
	   	{
	   		// If reading the field throws, text stays empty and is still reported, which
	   		// ActivityScanResult treats as a cancellation.
	   		err.printStackTrace();
	   	}
	   	//----通知消息
	   	DecodeResultItem res=new DecodeResultItem();
	   	 res.setResIsOk(true);
   	 	 res.setResSymbolType(0);
   	 	 res.setStrCode(text);
   	 	 res.setStrCodeType("手工输入的代码");
   	 	 java.util.Vector<DecodeResultItem> vector=new java.util.Vector<DecodeResultItem>();
   	 	 // The detail string is the completion label plus res.toString(). Input 123, for example,
   	 	 // gives 0-<manual label>-123.
   	 	 vector.add(res);
   	 	 //---通知处理
		ActivityScanResult(text
				,vector
				,new StringBuffer("输入完成：").append(res.toString()).toString()
		);
	}
	//Surface托管
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		//启动摄像头
		try
		{
			// Camera.open throws when the camera is busy or unavailable, and mCamera then stays
			// null.
			mCamera=Camera.open();
		}
		catch(Exception err)
		{
			mCamera=null;
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder,int format,int width,int height) 
	{
		//预览surface初始化
		if(mHolder.getSurface()==null)
		{
			return;
		}
		//----停机
		try
		{
			// The preview must be stopped before the orientation and display are changed. The
			// first time through nothing is running, so any exception is ignored.
			mCamera.stopPreview();
		}
		catch(Exception err){ }
		//重新打开预览画布
		try
		{
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			// Every frame goes to previewCallback, and whether to decode it is decided there.
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// Starts the focus loop, and autoFocusCallback keeps it going.
			mCamera.autoFocus(autoFocusCallback);
		}
		catch(Exception e) 
		{
			Log.d("DBG","Error starting camera preview: "+e.getMessage());
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if(mCamera!=null)
		{
			// The frame callback is cleared before release, so no frames arrive for a camera that
			// has been released.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			// With mCamera null, any doAutoFocus run still pending does nothing.
			mCamera=null;
		}
	}
	/**
	 * This static nested class holds an explicit activity reference. Each instance runs one ZBar
	 * scan on a worker thread and hands the first usable code back on the UI thread.
	 */
	static class AsyncDecode extends AsyncTask<Image, Integer, java.util.Vector<DecodeResultItem>>
	{
		private final ZBarActivity activity;
		private Handler   handle=null;
		/**
		 * This starts true, so a task that has never run counts as finished. It turns false when
		 * doInBackground begins and true again in onPostExecute.
		 */
		private boolean   asyncStopped=true;
		private java.util.Vector<DecodeResultItem> resultCode=new java.util.Vector<DecodeResultItem>();

		AsyncDecode(ZBarActivity _activity){ super(); activity=_activity; }
		public void setHandle(Handler _handle){ this.handle=_handle; }
		@Override
		protected java.util.Vector<DecodeResultItem> doInBackground(Image... barcode)
		{
			//通知正在分析中
			asyncStopped=false;
			//扫描代码
			Image img=barcode[0];
			resultCode=new java.util.Vector<DecodeResultItem>();
			// scanImage returns how many symbols it found. With 0, the empty vector is returned
			// straight away.
			int result=this.activity.scanner.scanImage(img);
			if(result!=0)
			{
				SymbolSet syms=activity.scanner.getResults();
				for(Symbol sym : syms)
				{
					//字集对象的检测
					if(sym==null) continue;
					DecodeResultItem item=new DecodeResultItem();
					int symbolType=sym.getType();
					item.setResIsOk(false);
					String  strCode="";
					String  strCodeType="";
					// QR, Code 128, both ISBN types and type 38 are marked usable. Every other
					// type is still recorded with resIsOk false, and onPostExecute then skips it.
					switch(symbolType)
					{
						case Symbol.QRCODE:   
							strCode=sym.getData();
							strCodeType="QR码二维码"; 
							item.setResIsOk(true);
							break;
						case Symbol.CODE128: 
							strCode=sym.getData();
							strCodeType="128编码格式二维码"; 	
							item.setResIsOk(true);
							break;
						case Symbol.ISBN10:         //ISBN10图书分类码  
							strCode=sym.getData();
							strCodeType="ISBN10图书查询";	 
							item.setResIsOk(true);
							break;
						case Symbol.ISBN13:         //ISBN13图书分类码  
							strCode=sym.getData();
							strCodeType="ISBN13图书查询";	 
							item.setResIsOk(true);
							break;
						case 38:                    //条码
							strCode=sym.getData();
							strCodeType="条形码";	 
							item.setResIsOk(true);
							break;
						case Symbol.NONE:             //什么也不是
							strCode=sym.getData();
							strCodeType="末知码";
							break;
						default:
							strCode=sym.getData();
							strCodeType="其它";
							break;
					}
					// Null data or labels become empty strings, so toString and the result extras
					// never carry null.
					if(strCode==null) strCode="";
					if(strCodeType==null)strCodeType="";
					item.setResSymbolType(symbolType);
					item.setStrCode(strCode);
					item.setStrCodeType(strCodeType);
					resultCode.add(item);
				}
			}
			return resultCode;
		}
		@Override
		protected void onPreExecute(){ }
		//处理成功或者失败的扫描结果
		@Override
		protected void onPostExecute(java.util.Vector<DecodeResultItem> result)
		{
			super.onPostExecute(result);
			//停止分析
			asyncStopped=true;
			//处理条码
			String strCode="";
			// When no item is usable, nothing is reported, and scanning goes on with the next
			// frame.
			boolean isOk=false;
			StringBuffer strMessage=new StringBuffer("分析完成：");
			// The first usable item supplies the code, but every item is added to the message.
			// With a type-38 item followed by a QR item, the type-38 code is returned and both
			// items are listed.
			for(DecodeResultItem item : result)
			{
				if(!isOk&&item.isResIsOk())
				{
					isOk=true;
					strCode=item.getStrCode();
				}
				strMessage.append(item.toString());
			}
			//--通知消息
			if(isOk)this.activity.ActivityScanResult(strCode,result,strMessage.toString());
		}
		/**
		 * onPreviewFrame reads this on the UI thread to decide whether to start a new decode.
		 */
		public boolean isStopped(){ return this.asyncStopped; }
	}
	/**
	 * Holds one scanned or hand-typed code along with its symbol type, type label and usable flag.
	 * The defaults are empty strings, 0 and false.
	 */
	public static class DecodeResultItem
	{
		private String strCode="";
		private String strCodeType="";
		private int    resSymbolType=0;
		private boolean resIsOk=false;

		@Override
		public String toString()
		{
			// Formats the item as type-label-code. This text makes up the zbar-detail message.
			return String.format("%d-%s-%s",this.getResSymbolType(),this.getStrCodeType(),this.getStrCode());
		}
		public String getStrCode() {
			return strCode;
		}
		public void setStrCode(String strCode) {
			this.strCode = strCode;
		}
		public String getStrCodeType() {
			return strCodeType;
		}
		public void setStrCodeType(String strCodeType) {
			this.strCodeType = strCodeType;
		}
		public int getResSymbolType() {
			return resSymbolType;
		}
		public void setResSymbolType(int resSymbolType) {
			this.resSymbolType = resSymbolType;
		}
		public boolean isResIsOk() {
			return resIsOk;
		}
		public void setResIsOk(boolean resIsOk) {
			this.resIsOk = resIsOk;
		}
	}
}
