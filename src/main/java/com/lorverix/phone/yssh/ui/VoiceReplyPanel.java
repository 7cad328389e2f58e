/*
 * Builds and runs a reply panel where the user records a voice message and can add text and up to
 * three picture thumbnails. A tab strip shows three labelled choices, and tapping one opens a tip
 * bubble that explains it. Each init method builds its part of the layout once, under bodyLayout.
 * bindListeners then creates the loading overlay and wires the listeners, and refreshViews keeps
 * the record button, the arrows, the time label and the action buttons in step with recordState,
 * arrowSelect, elapsedSeconds, the input text and imageList. Recording moves through the four
 * AudioRecordState values, and a PollingTask calls poll while a recording runs. Bitmaps are kept
 * in the tags of the views that show them and are recycled when those views are cleared or
 * removed.
 */
package com.lorverix.phone.yssh.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.AppResources;
import app.http.AppUtils;
import app.http.Screen;
import app.question.UserSession;
import app.util.ActivityHelper;
import com.lorverix.phone.yssh.ActivityMain;
import com.lorverix.phone.yssh.R;
import media.AudioHelper;
import media.PollCallback;
import media.PollingTask;
import vallelin.sys.ImagePicker;

import java.io.File;
import java.util.Vector;

/**
 * Implements PollCallback so that recordTimer, once started in beginRecording, can call poll on
 * this panel with the activity's handler.
 */
public class VoiceReplyPanel extends BasePanel implements PollCallback
{
	/**
	 * Measured size of the tab_button drawable, set in initSizes; every other size field below is
	 * derived from its height.
	 */
	private Point 		panelSize = new Point(1,1);
	/**
	 * Half the panel height; the ignore and done buttons use it as their height. Worked example: a
	 * panel height of 100 gives 50.
	 */
	private int 		halfPanelHeight = 0;
	/**
	 * At field initialisation this is 0, because halfPanelHeight is still 0. initSizes then sets
	 * it to a fifth of the half height, which gives 10 for a panel height of 100. It pads the left
	 * and right button columns.
	 */
	private int 		smallPadding = halfPanelHeight/5;
	/**
	 * Full panel height; it sets the height of the thumbnail row and of the bottom control bar.
	 */
	private int 		panelHeight  = 0;
	/**
	 * A twentieth of the panel height (5 for a height of 100), used as padding around the input
	 * row and the thumbnail row.
	 */
	private int 		tinyPadding = 0;
	/**
	 * Side length of each square thumbnail: the panel height minus tinyPadding, so 95 for a height
	 * of 100, which keeps a thumbnail inside its padded row.
	 */
	private int 		thumbSize = 0;
	
	// 顶部布局
	protected LinearLayout headerLayout = null;
	
	// 定位显示区域
	protected ImageView iconView = null;
	/**
	 * Indeterminate spinner that shares the header with iconView; setStatusText swaps one for the
	 * other when the status is complete.
	 */
	protected ProgressBar progressBar = null;
	protected TextView statusText = null;
	
	// 显示标签栏区域
	protected LinearLayout  topRow  = null;
	/**
	 * Holds the three arrow images under the tab columns. It stays hidden until showTip runs.
	 */
	protected LinearLayout  middleRow = null;
	/**
	 * Bubble under the arrows whose background follows arrowSelect. Its tag may hold a Vector of
	 * bitmaps, which clearTip recycles.
	 */
	protected LinearLayout  tipBubble = null;
	protected LinearLayout  tipContainer = null;
	/**
	 * Measured size of the page_base drawable. Its width is the square size of each tab icon, and
	 * its height plus twice spacing is the height of the tip bubble.
	 */
	protected Point         arrowSize = new Point(1,1);
	protected LinearLayout  bottomRow  = null;
	protected TextView 		tipText = null;  // 显示提示文字
	
	/**
	 * Last row of the tab area. It is created hidden, and nothing in this class fills it or shows
	 * it.
	 */
	protected LinearLayout  footerRow    = null;
	/**
	 * The three icon views have no text and show only background drawables. clearTabIcons resets
	 * those backgrounds and recycles any bitmap left in their tags.
	 */
	protected TextView 		iconLeft = null; 
	protected TextView 		iconCenter = null; 
	protected TextView 		iconRight = null;
	/**
	 * Tab titles. setTabLabels rewrites all three on every call.
	 */
	protected TextView 		labelLeft   = null;
	protected TextView 		labelCenter = null;
	protected TextView 		labelRight  = null;
	/**
	 * Only the arrow that matches arrowSelect is made visible, by refreshViews.
	 */
	protected ImageView 	arrowLeft   = null;
	protected ImageView 	arrowCenter = null;
	protected ImageView     arrowRight  = null;
	
	/**
	 * Records which tab the tip bubble belongs to. A second tap on the same tab collapses the
	 * bubble instead of reopening it.
	 */
	public ArrowSelect      arrowSelect = ArrowSelect.ArrowSelectLeft;
	
	// 用户输入区域
	// 图片布局
	protected LinearLayout  inputRow = null;
	/**
	 * Row of thumbnails added by addImage. It is hidden whenever it holds no thumbnails.
	 */
	protected LinearLayout  imageRow = null;
	/**
	 * Bottom bar holding the ignore, record and done controls. initInputView also uses it as the
	 * marker that the input area has already been built.
	 */
	protected LinearLayout  bottomBar  = null;
	/**
	 * ImageViews of the current thumbnails, in the order they were added, capped at three by
	 * addImage. Each view's tag holds the bitmap it owns.
	 */
	protected Vector        imageList = new Vector();
	
	// 选择图片、输入框和发送按钮
	protected ImageView 	attachButton = null;
	/**
	 * Message text. Any non-empty text makes updateButtonVisibility show the ignore and done
	 * buttons.
	 */
	protected EditText 		inputText = null;
	protected Button 		ignoreButton = null;
	/**
	 * The done button is wired to SendVoiceClickListener and the ignore button to
	 * ResetRecordingClickListener, both in bindListeners.
	 */
	protected Button 		doneButton = null;
	
	// 录音按钮
	protected TextView 		recordButton = null;
	
	// 录音状态
	public AudioRecordState  recordState = AudioRecordState.AudioRecordState_Ready;
	
	// 等待放音完成遮罩层
	protected View 			loadingOverlay = null;
	
	// 录音文件保存的路径
	protected String        audioPath = "";
	
	// 录音部分参数
	protected long 			elapsedSeconds = 0;
	/**
	 * Wall-clock time in milliseconds when the current recording began; poll measures
	 * elapsedSeconds from it.
	 */
	protected long 			startTime = 0;
	/**
	 * Recording limit in seconds. poll stops the recording once elapsedSeconds reaches this value.
	 */
	protected final long 	maxSeconds = 120;
	
	/**
	 * One helper runs both recording and playback of the file at audioPath, which is why
	 * stopAllAudio stops both before either starts.
	 */
	protected AudioHelper recorder = new AudioHelper();
	/**
	 * Timer that calls poll while a recording runs. It is started in beginRecording and stopped in
	 * stopAllAudio.
	 */
	protected PollingTask recordTimer = new PollingTask();
	
	/**
	 * Measures the drawables first and only then calls the base version, so the sizes are already
	 * set if the base class uses them.
	 */
	@Override
	public void initSizes()
	{
		// Every size below comes from this measurement, so a different tab_button drawable
		// rescales the whole input area.
		this.panelSize = BaseDialog.measureBitmap(this.activity, R.drawable.tab_button);
		
		this.halfPanelHeight = this.panelSize.y / 2;
		this.smallPadding = this.halfPanelHeight/5;
		
		this.panelHeight  = this.panelSize.y;
		// Integer division, so a panel height under 20 gives a padding of 0 and thumbnails as tall
		// as the panel.
		this.tinyPadding = this.panelHeight / 20;
		this.thumbSize   = this.panelHeight - this.tinyPadding;
		
		// arrowSize is measured from page_base, the same drawable that clearTabIcons restores as
		// the left icon's background.
		this.arrowSize   = BaseDialog.measureBitmap(this.activity, R.drawable.page_base);
		
		// The base call comes after the subclass fields have been set.
		super.initSizes();
	}
	
	/**
	 * Sets activity again after the base constructor, then recomputes the sizes from that
	 * activity's resources.
	 */
	public VoiceReplyPanel(Activity targetActivity)
	{
		super(targetActivity);
		
		this.activity = targetActivity;
		// Called again here so the fields above hold measured values and not their initial zeros
		// once construction ends.
		this.initSizes();
	}
	
	/**
	 * A null text is ignored. The spinner is swapped for the icon, and the header shown, only when
	 * the text is non-empty and marked complete.
	 */
	public void setStatusText(String text, boolean isComplete) {
		if (text != null) {
			// progressBar is set only in initLocatingView, together with iconView and
			// headerLayout, so this one null check protects all three calls below.
			if (text.length() > 0 && isComplete && this.progressBar != null) {
				this.iconView.setVisibility(android.view.View.VISIBLE);
				this.progressBar.setVisibility(android.view.View.GONE);
				this.headerLayout.setVisibility(android.view.View.VISIBLE);
			}
			
			if ( this.statusText != null) {
				// Status text is always drawn in dark grey at normal size; isComplete changes only
				// which indicator is shown.
				this.statusText.setText(this.createStyledText(android.graphics.Color.DKGRAY, 1.00f, text));
			}
		}
	}
	
	/**
	 * Builds the header only if it does not exist yet, so repeated calls return true without
	 * rebuilding. It returns false when there is no root to build into or when building throws.
	 */
	public boolean initLocatingView() {
		boolean isOK = true;
		
		if (this.headerLayout == null) {
			try {
				// With no root layout the method reports failure and builds nothing; the next call
				// will try again.
				if (this.hasRoot()) {
					this.getScreenSize();
					
					// 创建顶部布局
					this.headerLayout = this.buildLinearLayout(this.activity,
																this.bodyLayout,
																0,
																this.screenSize.y / 2);
					this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
					this.headerLayout.setBackgroundColor(android.graphics.Color.LTGRAY);
					
					// 图标位图
					this.iconView = this.createImage(R.drawable.ic_hint);
					this.headerLayout.addView(this.iconView, BaseDialog.wrapParams);
					
					// Small indeterminate spinner, shown first while the location status is
					// pending.
					this.progressBar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleSmall);
					this.progressBar.setId(BaseDialog.nextId());
					this.progressBar.setIndeterminate(true);
					this.headerLayout.addView(this.progressBar, BaseDialog.wrapParams);
					
					LinearLayout hLayout = this.buildLinearLayout(this.activity, this.headerLayout, spacing, 0);
					
					// One line, cut off with an ellipsis at the end, so a long status cannot make
					// the header taller.
					this.statusText = this.createEmptyText();
					this.statusText.setSingleLine(true);
					this.statusText.setEllipsize(TextUtils.TruncateAt.END);
					this.statusText.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);
					// Weighted parameters let the text take the width that the icon and spinner
					// leave over.
					this.headerLayout.addView(this.statusText, BaseDialog.weightedParams);
					
					// The start state shows the spinner and hides the icon. The pending status
					// below is set with isComplete false, so it keeps that state.
					this.iconView.setVisibility(android.view.View.GONE);
					this.progressBar.setVisibility(android.view.View.VISIBLE);
					
					// 设置文字为正在定位
					this.setStatusText("正在定位，请稍候...", false);
					
					// The whole header starts hidden. Only setStatusText, called with non-empty
					// text and isComplete true, makes it visible.
					this.headerLayout.setVisibility(android.view.View.GONE);
				}
				else {
					isOK = false;
				}
			}
			catch (Exception ex) {
				isOK = false;
			}
		}
		
		return (isOK);
	}
	
	// 创建和重建界面: 标签和说明文区域
	public boolean initTipView()
	{
		// rootLayout doubles as the built-once marker for the tab area, so a second call returns
		// true at once.
		boolean isOK = true;
		
		if (this.rootLayout != null) {
			return (isOK);
		}
		
		try
		{
			if (this.hasRoot())
			{
				// 初始化屏幕大小
				this.getScreenSize();
				
				Point szIcon   = this.measureBitmap(this.activity, R.drawable.profile_icon_askme);
				BaseDialog.measureBitmap(this.activity, R.drawable.page_base);
				BaseDialog.measureBitmap(this.activity, R.drawable.ic_tab_center);
				BaseDialog.measureBitmap(this.activity, R.drawable.ic_tab_right);
				Point szBubbleSmall = BaseDialog.measureBitmap(this.activity, 0);
				
				// Every row of the tab area is a child of rootLayout, so rootLayout holds the
				// whole tab strip and bubble.
				this.rootLayout = this.buildLinearLayout(this.activity,
														this.bodyLayout,
														0,
														LinearLayout.LayoutParams.WRAP_CONTENT);
				this.rootLayout.setGravity(android.view.Gravity.TOP);
				
	            LinearLayout hLayout = this.buildLinearLayout(this.activity, this.rootLayout, 0,spacing);
				
				// 创建顶层布局行，三个图标
				this.topRow = this.buildLinearLayout(this.activity,
													this.rootLayout,
													0,
													szIcon.y);
				// The icon row is as tall as the profile_icon_askme drawable measured above.
				this.topRow.setOrientation(LinearLayout.HORIZONTAL);
				
				// 创建中间层布局行，三个箭头
				this.middleRow = this.buildLinearLayout(this.activity,
													this.rootLayout,
													0,
													szBubbleSmall.y);
				this.middleRow.setOrientation(LinearLayout.HORIZONTAL);
				
				// 创建说明文字
				this.tipContainer = this.buildLinearLayout(this.activity,
						this.rootLayout,
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				this.tipContainer.setOrientation(LinearLayout.VERTICAL);
					
				// 创建说明气泡布局
				this.tipBubble = this.buildLinearLayout(this.activity,
													this.tipContainer,
													0,
													this.arrowSize.y + spacing*2);
				this.tipBubble.setOrientation(LinearLayout.HORIZONTAL);
				
				// 创建底部说明文布局，一个文本标签
				this.bottomRow = this.buildLinearLayout(this.activity,
													this.rootLayout,
													0,
													LinearLayout.LayoutParams.WRAP_CONTENT);
				this.bottomRow.setGravity(android.view.Gravity.CENTER);
				this.bottomRow.setOrientation(LinearLayout.HORIZONTAL);
				
				// 创建底层布局行
				this.footerRow = this.buildLinearLayout(this.activity,
													this.rootLayout,
													0,
													LinearLayout.LayoutParams.WRAP_CONTENT);
				this.footerRow.setGravity(android.view.Gravity.CENTER);
				this.footerRow.setOrientation(LinearLayout.HORIZONTAL);
				
				// 设置填充参数
				this.topRow.setPadding(spacing, 0, spacing, 0);
				this.tipBubble.setPadding(0, spacing, 0, spacing);
				this.tipContainer.setPadding(spacing, 0, spacing, 0);
				
				// Only the icon row starts visible; showTip reveals the arrow, bubble and tip
				// rows, and hideTip hides them again.
				this.middleRow.setVisibility(android.view.View.GONE);
				this.tipBubble.setVisibility(android.view.View.GONE);
				this.tipContainer.setVisibility(android.view.View.GONE);
				this.bottomRow.setVisibility(android.view.View.GONE);
				this.footerRow.setVisibility(android.view.View.GONE);
				
				// The tip text sits in bottomRow and not in tipBubble, so clearTip, which empties
				// the bubble, never removes it.
				this.tipText = this.createEmptyText();
				hLayout = this.bottomRow;
				hLayout.addView(this.tipText, BaseDialog.wrapParams);
				
				// 开始布局
				//----------------------------------------------------------
				// 顶层布局使用3+2+3的布局
				hLayout = this.topRow;
				// Three equally weighted columns with fixed spacing strips between them form the
				// tab row; the bare width is 0, so the weights decide each width.
				LinearLayout iconLayoutLeft = this.buildLinearLayout(this.activity, hLayout, 0, 0, 1.0f, 0);
				LinearLayout iconSpacer1 = this.buildLinearLayout(this.activity, hLayout, spacing, 0);
				LinearLayout iconLayoutCenter = this.buildLinearLayout(this.activity, hLayout, 0, 0, 1.0f, 0);
				LinearLayout iconSpacer2 = this.buildLinearLayout(this.activity, hLayout, spacing, 0);
				LinearLayout iconLayoutRight  = this.buildLinearLayout(this.activity, hLayout, 0, 0, 1.0f, 0);
				
				// 第2行布局，三个箭头
				hLayout = this.middleRow;
				// Arrow cells use the same equal weights, so each arrow sits under its tab column.
				LinearLayout arrowLayoutLeft = this.buildLinearLayout(this.activity, hLayout, 0, 0, 1.0f, 0);
				LinearLayout arrowLayoutCenter = this.buildLinearLayout(this.activity, hLayout, 0, 0, 1.0f, 0);
				LinearLayout arrowLayoutRight = this.buildLinearLayout(this.activity, hLayout, 0, 0, 1.0f, 0);
				
				// 创建图标和文字
				//------------------------------------------------------------
				this.iconLeft = this.createEmptyText();
				this.iconCenter = this.createEmptyText();
				this.iconRight  = this.createEmptyText();
				// Each icon is a square whose side is arrowSize.x.
				iconLayoutLeft.addView(this.iconLeft, 
						new ViewGroup.LayoutParams(this.arrowSize.x, this.arrowSize.x));
				
				iconLayoutCenter.addView(this.iconCenter, 
								new ViewGroup.LayoutParams(this.arrowSize.x, this.arrowSize.x));
				
				iconLayoutRight.addView(this.iconRight, 
								new ViewGroup.LayoutParams(this.arrowSize.x, this.arrowSize.x));
				
	            // 图标边空
	            ViewGroup.MarginLayoutParams iparams = (ViewGroup.MarginLayoutParams)this.iconLeft.getLayoutParams();
	            // The cast works because a LinearLayout turns plain ViewGroup.LayoutParams into
	            // its own LinearLayout.LayoutParams, which extend MarginLayoutParams.
	            iparams.setMargins(spacing, spacing, spacing, spacing);
	            
	            iparams = (ViewGroup.MarginLayoutParams)this.iconCenter.getLayoutParams();
	            iparams.setMargins(spacing, spacing, spacing, spacing);
	            
	            iparams = (ViewGroup.MarginLayoutParams)this.iconRight.getLayoutParams();
	            iparams.setMargins(spacing,spacing,spacing,spacing);
	            
	            // 图标剧中
	            this.iconCenter.setGravity(Gravity.CENTER); 
	            
	            // 设置背景
	            //----------------------------------------------------------
	            iconLayoutLeft.setBackgroundColor(AppResources.colorTeal);
	            // Each tab column gets its own colour from AppResources.
	            iconLayoutCenter.setBackgroundColor(AppResources.colorGold);
	            iconLayoutRight.setBackgroundColor(AppResources.colorSalmon);
	            
	            // 剧中布局
	            //----------------------------------------------------------
	            iconLayoutLeft.setGravity(Gravity.CENTER);
	            iconLayoutCenter.setGravity(Gravity.CENTER);
	            iconLayoutRight.setGravity(Gravity.CENTER);
	            
	            // 变更为垂直布局
	            //----------------------------------------------------------
	            iconLayoutLeft.setOrientation(LinearLayout.VERTICAL);
	            // Vertical columns stack the icon, a spacing strip and the label from top to
	            // bottom, in the order they are added below.
	            iconLayoutCenter.setOrientation(LinearLayout.VERTICAL);
	            iconLayoutRight.setOrientation(LinearLayout.VERTICAL);
	            
	            // 添加间隔空间
	            //----------------------------------------------------------
	            hLayout = this.buildLinearLayout(this.activity, iconLayoutLeft, 0,spacing);
	            hLayout = this.buildLinearLayout(this.activity, iconLayoutCenter, 0,spacing);
	            hLayout = this.buildLinearLayout(this.activity, iconLayoutRight, 0,spacing);
				
				// 添加文字标签
				//----------------------------------------------------------
	            // 选择文本标签
	    		this.labelLeft = this.createEmptyText();
	    		this.labelCenter = this.createEmptyText();
	    		this.labelRight  = this.createEmptyText();
	    		
	    		// The labels stay empty until setTabLabels fills them below.
	    		iconLayoutLeft.addView(this.labelLeft, BaseDialog.wrapParams); 
	    		iconLayoutCenter.addView(this.labelCenter, BaseDialog.wrapParams); 
	    		iconLayoutRight.addView(this.labelRight, BaseDialog.wrapParams); 
	    		
	    		// 添加箭头图标
	    		//------------------------------------------------------------
	    		this.arrowLeft   = this.createImage(R.drawable.ic_arrow_left);
	    		this.arrowCenter = this.createImage(R.drawable.ic_arrow_center);
	    		this.arrowRight  = this.createImage(R.drawable.ic_arrow_right);
	    		
	    		// All three arrows are added now. refreshViews later leaves only the selected one
	    		// visible.
	    		arrowLayoutLeft.addView(this.arrowLeft, BaseDialog.wrapParams);  
	    		arrowLayoutCenter.addView(this.arrowCenter, BaseDialog.wrapParams);  
	    		// After the last views are attached, setTabLabels fills the default titles; it
	    		// must run after the three label views exist, or it would fail on a null view.
	    		arrowLayoutRight.addView(this.arrowRight, BaseDialog.wrapParams);  
	    		
	    		// 初始化标签文字
	    		this.setTabLabels("", 0);
			}
			else {
				isOK = false;
			}
		}
		catch (Exception ex) {
			isOK = false;
		}
	
		return (isOK);
	}
	
	// 创建和重建界面: 文字输入区域
	public boolean initInputView()
	{
		boolean isOK = true;
		
		// bottomBar marks that this area has been built, so a second call does not add a second
		// input area.
		if (this.bottomBar != null) {
			return (isOK);
		}
		
		try
		{
			if (this.hasRoot())
			{
				// 初始化屏幕大小
				this.getScreenSize();
				
				// The attach button is as wide as twice this drawable's width. Worked example: a
				// 48-pixel-wide icon gives a 96-pixel button.
				Point realSize = BaseDialog.measureBitmap(this.activity, R.drawable.profile_icon_allow_answer);
				// The outer layout pins its content to the bottom of bodyLayout, so the input area
				// sits at the foot of the panel.
				LinearLayout iLayout = this.buildLinearLayout(this.activity,this.bodyLayout,0,0);
				iLayout.setGravity(Gravity.BOTTOM);
				
				LinearLayout spacer = new LinearLayout(this.activity);
				spacer.setId(BaseDialog.nextId());
				spacer.setOrientation(LinearLayout.VERTICAL);
						
				// A nested vertical column, centred at the bottom, stacks in order: spacing, input
				// row, spacing, thumbnail row, bottom bar, spacing.
				iLayout = this.buildLinearLayout(this.activity,iLayout,0,0);
				iLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				iLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout hLayout = this.buildLinearLayout(this.activity, iLayout, 0,spacing);
				
				int attachImageWidth = realSize.x*2;
				
				// 输入区域水平布局
				{
					// 输入行
					this.inputRow = this.buildLinearLayout(this.activity, iLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The input row holds the attach button followed by the text field.
					this.inputRow.setOrientation(LinearLayout.HORIZONTAL);
					
					// 图片空白区域
					hLayout = this.buildLinearLayout(this.activity, iLayout, 0,spacing);
					// 缩略图
					this.imageRow = this.buildLinearLayout(this.activity, iLayout, 0, this.panelHeight);
					// The thumbnail row is panelHeight tall, which leaves room for thumbSize
					// thumbnails plus tinyPadding.
					this.imageRow.setOrientation(LinearLayout.HORIZONTAL);
					
					// 底部控制区域水平布局
					this.bottomBar = this.buildLinearLayout(this.activity, iLayout, 0, this.panelHeight);
					// The bottom bar is also panelHeight tall and holds the three control columns.
					this.bottomBar.setOrientation(LinearLayout.HORIZONTAL);
					
					// 底部空白区域
					hLayout = this.buildLinearLayout(this.activity, iLayout, 0,spacing);
				}
				
				// 输入区域水平布局
				{
					// 缩略图区域
					this.imageRow.setPadding(this.tinyPadding, this.tinyPadding, this.tinyPadding, this.tinyPadding);
					// Thumbnails line up from the left edge, at the bottom of their row.
					this.imageRow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					
					// 把“+”图标居中
					this.inputRow.setPadding(this.tinyPadding, this.tinyPadding, this.tinyPadding, this.tinyPadding);
					this.inputRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					
					this.attachButton = this.createEmptyImage();
					// The attach icon is loaded as a scaled bitmap and set on the view, so its
					// width follows attachImageWidth and not the drawable's own size.
					Bitmap picture = AppUtils.loadScaledBitmap(this.activity, R.drawable.profile_icon_allow_answer, 0,0);
			        this.attachButton.setImageBitmap(picture);
					// The attach button fills the row's height and keeps the width computed above.
					this.inputRow.addView(this.attachButton, 
							new ViewGroup.LayoutParams(attachImageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					
					// 消息输入
					this.inputText = this.createEditText("",  "请输入您的说话内容", false, true);
					// The text field takes only left padding, so its text starts just inside the
					// border.
					this.inputText.setBackgroundResource(R.drawable.txt_border);
					this.inputText.setPadding(this.tinyPadding, 0, 0, 0);
					this.inputRow.addView(this.inputText, BaseDialog.weightedParams);
					
					// 底部按钮布局
					iLayout = this.buildLinearLayout(this.activity, this.bottomBar, 0, this.panelHeight);
					// Three equally weighted columns hold, from left to right, ignore, record and
					// done.
					iLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					// 忽略和发送按钮布局
					LinearLayout leftLayout = this.buildLinearLayout(this.activity, iLayout, 0, 0, 1.0f, 0);
					LinearLayout centerLayout = this.buildLinearLayout(this.activity, iLayout, 0, 0, 1.0f, 0);
					LinearLayout rightLayout = this.buildLinearLayout(this.activity, iLayout, 0, 0, 1.0f, 0);
					// Only the two side columns get gravity and smallPadding; the centre column
					// keeps the record control at its wrapped size.
					leftLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					rightLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					leftLayout.setPadding(this.smallPadding,0,this.smallPadding,0);
					rightLayout.setPadding(this.smallPadding,0,this.smallPadding,0);
					
					// Both buttons share one background and one text style and differ only in
					// their captions.
					this.ignoreButton   = this.createButton(R.drawable.bg_button, this.createStyledText(AppResources.colorRedAlt, 1.3f, "不说了"));
					this.doneButton     = this.createButton(R.drawable.bg_button, this.createStyledText(AppResources.colorRedAlt, 1.3f, "说完了"));
					// The record control is a label whose background tells the recording state and
					// whose text shows the seconds, both set by refreshViews.
					this.recordButton   = this.createLabel(R.drawable.btn_recorder, null);
					
					// Side buttons fill their column's width and are half the panel height tall.
					leftLayout.addView(this.ignoreButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,this.halfPanelHeight));
					rightLayout.addView(this.doneButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,this.halfPanelHeight));
					centerLayout.addView(this.recordButton, BaseDialog.wrapParams);

					// Starts with no thumbnails and no action buttons; addImage and
					// updateButtonVisibility reveal them later.
					this.imageRow.setVisibility(View.GONE);
					this.hideButtons();
					this.inputText.clearFocus();
					this.imageRow.setBackgroundColor(AppResources.colorDeepRed);
					this.bottomBar.setBackgroundColor(AppResources.colorDeepRed);
					// hLayout now refers to the last spacing strip, so the thumbnail row, the
					// bottom bar and that strip share one background colour.
					hLayout.setBackgroundColor(AppResources.colorDeepRed);
				}
				
			}
			else {
				isOK = false;
			}
		}
		catch (Exception ex) {
			isOK = false;
		}
		
		return (isOK);
	}
	
	// 更新选择的显示标签
	// idx: 1-二层左侧，2-二层中部，3-二层右侧
	public void setTabLabels(String tip, int idx)
	{
		// Default titles for the three tabs, restored on every call before any override.
		String title1 = "送爱心";
		String title2 = "付小费";
		String title3 = "赠礼品";
		
		// All three labels are reset first, so an earlier highlighted tip never survives a later
		// call.
		this.labelLeft.setText(this.createStyledText(AppResources.colorPanelWhite, 1.0f, title1));
		this.labelCenter.setText(this.createStyledText(AppResources.colorPanelWhite, 1.0f, title2));
		this.labelRight.setText(this.createStyledText(AppResources.colorPanelWhite, 1.0f, title3));
		
		// Only one label is replaced, and only when idx is 1, 2 or 3 and the tip is non-empty.
		// Worked example: ("x", 2) shows "x" in bold red on the centre tab, while ("", 2) or ("x",
		// 4) leaves all three defaults.
		if (idx > 0 && tip != null && tip.length() > 0)
		{
			if (idx == 1) {
				this.labelLeft.setText(this.createStyledTextBold(Color.RED, 1.20f, true, tip));
			}
			else if (idx == 2) {
				this.labelCenter.setText(this.createStyledTextBold(Color.RED, 1.20f, true, tip));
			}
			else if (idx == 3) {
				this.labelRight.setText(this.createStyledTextBold(Color.RED, 1.20f, true, tip));
			}
		}
	}
	
	// 再次选择已显示的标签时收起说明
	private boolean toggleArrowSelection(ArrowSelect mode)
	{
		// Returns true only when it has collapsed the bubble; the select methods use that to skip
		// reopening it.
		boolean handled = false;
		
		// The bubble must be visible and the same tab chosen again. Choosing a different tab falls
		// through, so the caller switches the bubble to that tab.
		if (this.tipBubble != null && this.tipBubble.getVisibility() == View.VISIBLE
			&& this.arrowSelect == mode)
		{
			this.clearTip();
			this.hideTip();
			handled = true;
		}
		
		return handled;
	}
	
	public void selectLeftArrow()
	{
		// Tapping the open tab collapses it; otherwise the left tab's tip is opened.
		if (!this.toggleArrowSelection(ArrowSelect.ArrowSelectLeft)) 
		{
			// arrowSelect is set before showTip because showTip calls refreshViews, which reads it
			// to pick the visible arrow and the bubble background.
			this.arrowSelect = ArrowSelect.ArrowSelectLeft;
			// Clearing first empties the bubble and recycles any earlier bitmaps, so the hook
			// below starts from an empty bubble.
			this.clearTip();
			this.showTip();
			// The hook receives the tab number 1, 2 or 3 and runs after the bubble is visible.
			this.onTipShown(this.tipBubble, 1);
			
			String desp = "爱心说话：回答者免费回答，系统免费赠送一颗爱心！";
			// Plain text, with no markup.
			this.tipText.setText(desp);
		}
	}
	
	public void selectCenterArrow()
	{
		// Same flow as the left tab, for tab 2.
		if (!this.toggleArrowSelection(ArrowSelect.ArrowSelectCenter)) 
		{
			this.arrowSelect = ArrowSelect.ArrowSelectCenter;
			this.clearTip();
			this.showTip();
			this.onTipShown(this.tipBubble, 2);
			
			// %.0f rounds the balance to whole yuan: a balance of 12.6 shows as 13. The balance is
			// read each time the tab opens, so the tip is current.
			String desp = String.format("小费说话：支付小费来感谢回答者！<br/><font color=\"red\">余额：%.0f元</font>", 
							UserSession.getInstance().getBalance());
			
			// Html.fromHtml turns the line break and the font colour tag into styled text.
			this.tipText.setText(Html.fromHtml(desp));
		}
	}
	
	public void selectRightArrow()
	{
		if (!this.toggleArrowSelection(ArrowSelect.ArrowSelectRight)) 
		{
			this.arrowSelect = ArrowSelect.ArrowSelectRight;	
			this.clearTip();
			this.showTip();
			this.onTipShown(this.tipBubble, 3);
			
			String desp = "礼品说话：使用积分兑换的礼品来感谢回答者！";
			this.tipText.setText(desp);
		}
	}
	
	// 供子类重写
	public void onTipShown(LinearLayout bubble, int tabIdx)
	{

	}
	
	// 供子类重写
	public void onStateChanged()
	{
		
	}
	
	// 清除选择的图片列表
	public int clearImages()
	{
		// Counts only the thumbnails removed without an exception.
		int count = 0;
		
		// Each item leaves the list before its try block, so the loop always ends even when
		// removing a view or recycling its bitmap throws.
		while (this.imageList.size() > 0)
		{
			ImageView iview = (ImageView)this.imageList.elementAt(0);
			// The bitmap lives in the view's tag, so it is read from the view after the view has
			// left the list.
			this.imageList.remove(0);
			
			try {
				this.imageRow.removeView(iview);
				
				// Recycled after the view is detached, so no visible view is left drawing a
				// recycled bitmap.
				Bitmap bm = (Bitmap)iview.getTag();
				if (bm != null)
				{
					bm.recycle();
				}
				
				count++;
			}
			catch (Exception ex) {
				
			}
		}
		
		// Removes anything still in the row, including views whose removal threw above.
		this.imageRow.removeAllViews();
		this.imageRow.setVisibility(View.GONE);
		
		// Refreshing makes updateButtonVisibility hide the action buttons when no text or
		// recording remains.
		this.refreshViews();
		return count;
	}
	
	// 在队列中删除缩略图片
	public boolean removeImage(ImageView view)
	{
		// The view is matched by identity, not equality, so only the exact thumbnail that was
		// tapped is removed.
		boolean isFound = false;
		
		for (int i=0; i < this.imageList.size(); ++i)
		{
			try {
				ImageView iview = (ImageView)this.imageList.elementAt(i);
				// At most one entry is removed, because the loop breaks as soon as it matches.
				if (iview != null && view == iview)
				{
					this.imageList.remove(i);
					this.imageRow.removeView(iview);

					Bitmap bm = (Bitmap)iview.getTag();
					if (bm != null)
					{
						bm.recycle();
					}
					
					isFound = true;
					break;
				}
			}
			catch (Exception ex) {
				
			}
		}
		
		// The row is hidden from its child count rather than from the list, so it also hides when
		// the list and the row disagree.
		if (this.imageRow.getChildCount() <= 0) {
			this.imageRow.setVisibility(View.GONE);
		}
		
		// Always refreshes, even when nothing matched, to keep the buttons in step.
		this.refreshViews();
		
		return isFound;
	}
	
	// 添加缩略图片，最多三张
	public boolean addImage(Bitmap bm)
	{
		// Ownership of the bitmap passes to this method: a bitmap that is not shown is recycled
		// here, so the caller must not use it after the call.
		boolean added = false;
		
		if (bm != null)
		{
			// A fourth image is rejected: its bitmap is recycled and false is returned, which caps
			// thumbnails at three.
			if (this.imageList.size() >= 3) 
			{
				try {
					bm.recycle();
				}
				catch(Exception ex) {
					
				}
			}
			else
			{
				try {
					if (this.imageRow != null) 
					{
						ImageView iv = this.createEmptyImage();
						iv.setImageBitmap(bm);
						// Storing the bitmap in the tag is what lets clearImages and removeImage
						// recycle it later.
						iv.setTag(bm);
						iv.setPadding(spacing, 0, spacing, 0);
						// Each thumbnail gets its own click listener bound to this panel.
						iv.setOnClickListener(new ImageClickListener(this));
						
						this.imageList.add(iv);
						this.imageRow.addView(iv, new ViewGroup.LayoutParams(this.thumbSize, this.thumbSize));
						
						this.imageRow.setVisibility(View.VISIBLE);
						
						this.refreshViews();
						
						added = true;
					}
					else
					{
						// Without a thumbnail row the bitmap is recycled, so it is not left
						// unowned.
						bm.recycle();
					}
				}
				catch (Exception ex) {
					
				}
			}
		}
		
		return added;
	}
	
	// 创建遮罩层并设置监听
	public void bindListeners()
	{
		// 创建等待进度游标区域
		if (this.loadingOverlay == null) 
		{
			// The overlay is built once, hidden, and kept in loadingOverlay; it is shown only
			// while beginRecording's recording runs.
			FrameLayout frame = this.buildFrameLayout(this.activity, this.contentFrame, 0, 0, 0);
			frame.setVisibility(View.GONE);
			
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)frame.getLayoutParams();
			if (frameParams != null) 
			{
				// screenSize must already be set by getScreenSize, which the init methods call
				// before this.
				frameParams.setMargins(0,this.screenSize.y,0,0);
			}
			
			LinearLayout panel = this.buildLinearLayout(this.activity, frame, 0, 0, 0);
			// A pale yellow background at alpha 128 of 255, about half transparent, so the panel
			// shows through while audio runs.
			panel.setBackgroundColor(Color.rgb(255,255,196));
			panel.getBackground().setAlpha(128);
			
			ProgressBar bar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleLarge);
			bar.setId(BaseDialog.nextId());
			// A large spinner set to a fixed progress of 50 instead of spinning.
			bar.setIndeterminate(false);
			bar.setProgress(50);
			
			panel.addView(bar, BaseDialog.wrapParams);
			
			// Only the outer frame is kept, because stopAllAudio and beginRecording toggle
			// visibility on it alone.
			this.loadingOverlay = frame;
		}
		
		try
		{	
			// 输入焦点变更监听
			FocusChangeListener focusListener = new FocusChangeListener(this);
			// These listeners need initInputView to have run. If a view is null, the exception
			// ends the block and the rest of the listeners stay unbound.
			this.inputText.setOnFocusChangeListener(focusListener);
			
			// 输入改变监听
			InputTextWatcher watcher = new InputTextWatcher(this);
			this.inputText.addTextChangedListener(watcher);
			
			// 输入文字监听
			EnterKeyListener kbListener = new EnterKeyListener(this);
			this.inputText.setOnKeyListener(kbListener);
			
			// 选择图片监听
			PickerMenuClickListener pickListener = new PickerMenuClickListener(this);
			this.attachButton.setOnClickListener(pickListener);
			
			ResetRecordingClickListener ignoreListener = new ResetRecordingClickListener(this);
			this.ignoreButton.setOnClickListener(ignoreListener);
			
			SendVoiceClickListener clickListener = new SendVoiceClickListener(this);
			this.doneButton.setOnClickListener(clickListener);

			StopClickListener replyListener = new StopClickListener(this);
			// The record control takes both a click listener and a touch listener bound to this
			// panel.
			this.recordButton.setOnClickListener(replyListener);
			this.recordButton.setOnTouchListener(new PanelTouchListener(this));
			
			// Tab listeners are bound only when initTipView has created all three icons.
			if (this.iconLeft != null && this.iconCenter != null && this.iconRight != null) 
			{
				LeftArrowClickListener click1 = new LeftArrowClickListener(this);
				// The listener goes on the icon's column and not on the icon, so a tap anywhere in
				// the column, label included, selects the tab.
				View iconLayout = (View)this.iconLeft.getParent();
				iconLayout.setOnClickListener(click1);
				
				CenterArrowClickListener click2 = new CenterArrowClickListener(this);
				iconLayout = (View)this.iconCenter.getParent();
				iconLayout.setOnClickListener(click2);
				
				RightArrowClickListener click3 = new RightArrowClickListener(this);
				iconLayout = (View)this.iconRight.getParent();
				iconLayout.setOnClickListener(click3);
			}
		}
		catch (Exception ex) {
			
		}
	}
	
	// 调整控件
	public void refreshViews()
	{
		// 录音按钮
		if ( this.recordState == AudioRecordState.AudioRecordState_Ready )
		{
			// Each recording state has its own background. Pause and Player share bg_player, so
			// only the time text colour tells those two apart.
			this.recordButton.setBackgroundResource(R.drawable.btn_recorder);
		}
		else if ( this.recordState == AudioRecordState.AudioRecordState_Recording )
		{
			this.recordButton.setBackgroundResource(R.drawable.tab_button);
		}
		else if ( this.recordState == AudioRecordState.AudioRecordState_Pause )
		{
			this.recordButton.setBackgroundResource(R.drawable.bg_player);
		}
		else if ( this.recordState == AudioRecordState.AudioRecordState_Player )
		{
			this.recordButton.setBackgroundResource(R.drawable.bg_player);
		}
		
		// The arrow images exist only after initTipView; before that, this block is skipped.
		if (this.arrowLeft != null 
			&& this.arrowCenter != null 
			&& this.arrowRight != null) 
		{
			this.arrowLeft.setVisibility(View.GONE);
			this.arrowCenter.setVisibility(View.GONE);
			this.arrowRight.setVisibility(View.GONE);
			
			if (this.arrowSelect == ArrowSelect.ArrowSelectLeft)
			{
				this.arrowLeft.setVisibility(View.VISIBLE);
				// tipBubble is built in the same call as the arrows, so it is non-null here. The
				// left and centre tabs use the bg_arrow_left and bg_arrow_right drawables.
				this.tipBubble.setBackgroundResource(R.drawable.bg_arrow_left);
			}
			else if (this.arrowSelect == ArrowSelect.ArrowSelectCenter)
			{
				this.arrowCenter.setVisibility(View.VISIBLE);
				this.tipBubble.setBackgroundResource(R.drawable.bg_arrow_right);
			}
			else if (this.arrowSelect == ArrowSelect.ArrowSelectRight)
			{
				this.arrowRight.setVisibility(View.VISIBLE);
				this.tipBubble.setBackgroundResource(R.drawable.bg_arrow_report);
			}
		}
		
		// Both calls read recordButton and inputText, so refreshViews needs initInputView to have
		// run.
		this.refreshTimeLabel();
		this.updateButtonVisibility();
	}
	
	/**
	 * Shows every part of the tip together, then refreshes so the right arrow and bubble
	 * background appear, then tells the subclass hook.
	 */
	private void showTip() 
	{
		if (this.middleRow != null && this.tipBubble != null)
		{
			this.middleRow.setVisibility(View.VISIBLE);
			this.tipBubble.setVisibility(View.VISIBLE);
			this.tipContainer.setVisibility(View.VISIBLE);
			this.bottomRow.setVisibility(View.VISIBLE);
		}
		
		this.refreshViews();
		this.onStateChanged();
	}
	
	/**
	 * Same as hideTip; it only forwards the call.
	 */
	public void dismissTip()
	{
		this.hideTip();
	}
	
	public void hideTip()
	{
		// Does nothing, and skips the hook, when the tab area has not been built.
		if (this.middleRow != null && this.tipBubble != null)
		{
			this.middleRow.setVisibility(View.GONE);
			this.tipBubble.setVisibility(View.GONE);
			this.tipContainer.setVisibility(View.GONE);
			this.bottomRow.setVisibility(View.GONE);
			// Hiding also empties the bubble and resets the tab icons, so a hidden tip keeps no
			// bitmaps.
			this.clearTip();
			
			this.onStateChanged();
		}
	}
	
	// 清除气泡里面的图片、文字
	private void clearTip()
	{
		// Bitmaps placed in the bubble are tracked as a Vector in its tag. The tag is read and
		// cleared before the views are removed.
		Vector list = (Vector)this.tipBubble.getTag();
		this.tipBubble.setTag(null);
		this.tipBubble.removeAllViews();
		
		if (list != null)
		{
			try {
				for (Object obj : list)
				{
					Bitmap bm = (Bitmap)obj;
					// Every entry is cast to Bitmap; an entry of any other type throws, which
					// stops the loop and is only printed.
					bm.recycle();
				}
				
				list.clear();
			}
			catch (Exception ex)
			{
				// A failure here is printed, not rethrown, so hiding or switching tabs still goes
				// on.
				ex.printStackTrace();
			}
		}
		
		this.clearTabIcons();
	}
	
	// 清除图标和背景
	private void clearTabIcons()
	{
		try 
		{
			// 清除背景
			this.iconLeft.setBackgroundDrawable(null);
			// Backgrounds are first set to null and then restored to each tab's default drawable.
			this.iconCenter.setBackgroundDrawable(null);
			this.iconRight.setBackgroundDrawable(null);
			
			// 恢复图标
			this.iconLeft.setBackgroundResource(R.drawable.page_base);
			this.iconCenter.setBackgroundResource(R.drawable.ic_tab_center);
			this.iconRight.setBackgroundResource(R.drawable.ic_tab_right);
			
			// Each icon may carry a bitmap in its tag. The tag is cleared before the recycle, so
			// no stale reference is left behind.
			Bitmap bm = (Bitmap)this.iconLeft.getTag();
			this.iconLeft.setTag(null);
			if (bm != null) bm.recycle();
			
			bm = (Bitmap)this.iconCenter.getTag();
			this.iconCenter.setTag(null);
			if (bm != null) bm.recycle();
			
			bm = (Bitmap)this.iconRight.getTag();
			this.iconRight.setTag(null);
			if (bm != null) bm.recycle();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// 显示按钮
	private void showButtons()
	{
		// The ignore and done buttons are always shown or hidden together.
		this.ignoreButton.setVisibility(View.VISIBLE);
		this.doneButton.setVisibility(View.VISIBLE);
	}
	
	// 隐藏按钮
	private void hideButtons()
	{
		this.ignoreButton.setVisibility(View.GONE);
		this.doneButton.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the buttons when there is anything to send or drop. Worked example: empty text, no
	 * images and 0 seconds hide them, while one thumbnail alone shows them.
	 */
	public void updateButtonVisibility()
	{
		// Reads inputText, so it needs initInputView to have run.
		if (this.inputText.getText().length() > 0 ||
			this.imageList.size() > 0 ||
			this.elapsedSeconds > 0) 
		{
			this.showButtons();
		}
		else
		{
			this.hideButtons();
		}
	}
	
	// 弹出选择对话框
	public void openPickerMenu()
	{
		// 获取图片选择对象
		ImagePicker picker = ImagePicker.getInstance();
		// If no picker instance comes back, nothing is shown and no message appears.
		if (picker != null)
		{
			// 弹出选择菜单
			picker.setTag(this);
			
			// The panel is stored as the picker's tag before the dialog opens. A dialog that
			// cannot be shown produces a long toast.
			if (!picker.showSourceDialog()){
				Toast.makeText(this.activity, "创建调用系统相册与相机的选择菜单失败",  Toast.LENGTH_LONG).show();
			}
		}
	}
	
	// 重置录音状态
	public void resetRecording()
	{
		// 更新录音状态
		this.recordState = AudioRecordState.AudioRecordState_Ready;
		// The state is set to Ready first, so the refreshViews calls made inside clearImages and
		// hideTip already draw the idle button.
		this.clearImages();
		this.hideTip();
		
		// Clearing the text, images and seconds makes updateButtonVisibility hide both action
		// buttons.
		this.inputText.setText("");
		
		// elapsedSeconds goes back to 0, so the time label and the button rule no longer count the
		// old recording.
		this.elapsedSeconds = 0;
		this.refreshViews();
		
		// Audio is stopped before the file is deleted, so the recorder or player has let go of the
		// file first.
		this.stopAllAudio();
		this.deleteTempFile();
	}
	
	/**
	 * Only hides the soft keyboard for the panel's content view.
	 */
	public void sendVoice()
	{
		ActivityHelper.hideKeyboard(this.activity, this.getContentView());
	}
	
	public void startRecording()
	{
		// Only Ready starts a recording. Pause and Player do nothing here, and so does an ongoing
		// recording.
		if (this.recordState == AudioRecordState.AudioRecordState_Pause ||
			this.recordState == AudioRecordState.AudioRecordState_Player)
		{
			// 正在播放或者暂停中时，则此按钮禁止录音
		}
		else if (this.recordState == AudioRecordState.AudioRecordState_Ready)
		{
			// The state changes only if the recorder really started, so a failed start leaves
			// Ready.
			if (this.beginRecording()) 
			{
				this.recordState = AudioRecordState.AudioRecordState_Recording;
				this.refreshViews();
			}
		}
	}
	
	/**
	 * State steps: Pause goes to Player if playback starts, Player goes back to Pause, and
	 * Recording stops into Pause or Ready. Ready is left as it is.
	 */
	public void toggleRecording()
	{
		if (this.recordState == AudioRecordState.AudioRecordState_Pause)
		{
			// Playback failing keeps the Pause state.
			if (this.playRecording())
			{
				this.recordState = AudioRecordState.AudioRecordState_Player;
				this.refreshViews();
			}
		}
		else if (this.recordState == AudioRecordState.AudioRecordState_Player)
		{
			// Stopping playback keeps the recorded file, so playing again starts from the same
			// audio.
			this.stopAllAudio();
			this.recordState = AudioRecordState.AudioRecordState_Pause;
			this.refreshViews();
		}
		else if (this.recordState == AudioRecordState.AudioRecordState_Recording)
		{
			// stopAllAudio also stops recordTimer, so elapsedSeconds keeps the last value poll
			// wrote.
			this.stopAllAudio();
			
			// A recording stopped before the first poll, or before a full second passed, has 0
			// seconds and is sent back to Ready with a toast.
			if (this.elapsedSeconds > 0) 
			{
				this.recordState = AudioRecordState.AudioRecordState_Pause;
			}
			else
			{
				this.recordState = AudioRecordState.AudioRecordState_Ready;
				Toast.makeText(this.activity, "录音时间太短，请重新录制。", Toast.LENGTH_SHORT).show();
			}
			
			this.refreshViews();
		}
	}
	
	/**
	 * Does nothing, so any recording or playback keeps running unless stopAllAudio is called.
	 */
	public void onStop()
	{
	}

	/**
	 * Only forwards to the base class, as onEnter does.
	 */
	@Override
	public void onLeave(Screen newScreen) 
	{
		super.onLeave(newScreen);
	}
	
	@Override
	public void onEnter(Screen oldScreen) 
	{
		super.onEnter(oldScreen);
	}
	
	// 删除临时录音文件
	public void deleteTempFile()
	{
		// Any failure to check or delete the file is ignored.
		try {
			// Uses whatever path prepareRecordFile last set.
			File file = new File(this.audioPath);
			if (file.exists()) 
			{
				file.delete();
			}
		}
		catch (Exception ex) {
			
		}
	}
	
	/**
	 * A fixed name in the app cache folder, so each new recording replaces the previous one.
	 */
	public String tempFilePath()
	{
		// The file name has an .amr extension.
		return this.activity.getCacheDir() + "/tmp.amr";
	}
	
	public boolean prepareRecordFile()
	{
		boolean isGood = false;
		
		// The path is chosen once and then reused for every later recording.
		if (this.audioPath.length() <= 0) {
			// 录音文件保存的路径
			this.audioPath = this.tempFilePath();
		}

		// Creating and then deleting the file checks that the cache path can be written, while
		// leaving no file behind for the recorder to find.
		try {
			// 创建录音文件
			File file = new File(this.audioPath);
			if (!file.exists()) 
			{
				// createNewFile throws when the file cannot be created, which reaches the catch
				// and its toast.
				file.createNewFile();
			}
			
			// The file is deleted whether or not it existed before, so recording always starts on
			// a missing file.
			file.delete();
			isGood = true;
		}
		catch (Exception ex) {
			Toast.makeText(this.activity, "启动录音失败，无法创建临时录音缓存文件!", Toast.LENGTH_SHORT).show();
		}
		
		return (isGood);
	}
	
	// 播放录音
	public boolean playRecording()
	{
		// Stopping first makes sure the recorder is not still writing the file that is about to be
		// played.
		this.stopAllAudio();
		// Plays the file at audioPath; the result decides whether toggleRecording moves to Player.
		return this.recorder.startPlaying(this.activity, this.audioPath);
	}
	
	// 开始录音
	public boolean beginRecording()
	{	
		// The steps run in order, and the method returns false at the first one that fails, before
		// the timer or overlay are touched.
		boolean isStarted = false;
		
		// 关闭所有放音和录音
		this.stopAllAudio();
		
		// Preparing the file fails on an unwritable cache path, which also sets audioPath the
		// first time.
		if (!this.prepareRecordFile()) return (isStarted);
		// If the recorder cannot start, nothing is reset and the previous elapsedSeconds stays.
		if (!this.recorder.startRecording(this.activity, this.audioPath)) return (isStarted);
		
		// 启动录音计时
		this.elapsedSeconds = 0;
		// startTime is taken after the recorder starts, so poll counts only actual recording time.
		this.startTime = System.currentTimeMillis();
		
		// The cast requires the host activity to be ActivityMain, whose messageHandler carries the
		// timer callbacks.
		CallbackHandler handler = ((ActivityMain)this.activity).messageHandler;
		// A period argument of 1000, with this panel as the PollCallback that poll is called on.
		this.recordTimer.start(this.activity, this, handler, 1000);
		
		// 放音、录音中遮罩
		if (this.loadingOverlay != null)
		{
			// The overlay appears only once recording has really started.
			this.loadingOverlay.setVisibility(View.VISIBLE);
		}
		
		isStarted = true;
		
		return isStarted;
	}
	
	// 停止所有放音和录音
	public void stopAllAudio()
	{
		// 停止播放
		this.recorder.stopPlaying(this.activity);
		
		// 停止录音
		this.recorder.stopRecording(this.activity);
		// Stopping the timer ends the poll callbacks. It runs on every stop path, including
		// playback, so the timer never outlives a recording.
		this.recordTimer.stop();
		
		// 隐藏遮罩
		if (this.loadingOverlay != null && this.loadingOverlay.getVisibility() == View.VISIBLE)
		{
			this.loadingOverlay.setVisibility(View.GONE);
		}
	}
	
	// 刷新录音界面
	public void refreshTimeLabel()
	{
		// In Ready the label is empty. In the other states it shows whole seconds followed by a
		// double quote, for example 12".
		if (this.recordState == AudioRecordState.AudioRecordState_Ready)
		{
			this.recordButton.setText("");
		}
		else
		{
			// elapsedSeconds is already in whole seconds, because poll divides the milliseconds by
			// 1000.
			String label = Long.toString(this.elapsedSeconds) + "\"";
			
			if (this.recordState == AudioRecordState.AudioRecordState_Recording)
			{
				// Black text while recording, yellow for a stopped recording whether paused or
				// playing.
				this.recordButton.setText(this.createStyledText(Color.BLACK, 1.5f, label));
			}
			else if (this.recordState == AudioRecordState.AudioRecordState_Pause)
			{
				this.recordButton.setText(this.createStyledText(Color.YELLOW, 1.5f, label));
			}
			else if (this.recordState == AudioRecordState.AudioRecordState_Player)
			{
				this.recordButton.setText(this.createStyledText(Color.YELLOW, 1.5f, label));
			}
		}
	}
	
	// 检查录音时间
	@Override
	public boolean poll(PollingTask sender, Object obj, Handler handler) 
	{
		// The return value tells recordTimer whether to keep polling; false is returned only when
		// this call ended the recording.
		boolean handled = false;
		
		// This first holds elapsed milliseconds. The next line turns the value into seconds in the
		// same field.
		this.elapsedSeconds = System.currentTimeMillis() - this.startTime;
		// Integer division rounds down. Worked example: 2500 ms gives 2, while 0 ms becomes 1 and
		// then 0, so the first second reads as 0.
		this.elapsedSeconds = Math.max(this.elapsedSeconds, 1)/1000;
		
		this.refreshTimeLabel();
		
		// At 120 seconds while still recording, the recording is stopped. elapsedSeconds is above
		// 0 there, so toggleRecording moves to Pause.
		if (this.elapsedSeconds >= this.maxSeconds &&
			this.recordState == AudioRecordState.AudioRecordState_Recording)
		{
			// toggleRecording calls stopAllAudio, which stops the timer and hides the overlay
			// before the toast appears.
			this.toggleRecording();
			Toast.makeText(this.activity, "已达到了录音最大时长！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// 继续循环
			handled = true;
		}
		
		// false after the limit; true on every other tick, so polling goes on.
		return handled;
	}
}
