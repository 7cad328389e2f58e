/*
 * Builds a title bar with a left button, a caption and a right button above the page body, and
 * maps taps on them to message codes. The kind of each part comes from titleMenuType,
 * titleCaptionType and titleRightType, which must be set before setupTitle or buildTitleBar runs.
 * Each click handler reads the same fields to pick the code it posts through the ActivityMain
 * messageHandler. Badges on the bar follow the BadgeManager flags. onEnter refreshes the badges
 * and the city label each time the page is shown.
 */
package com.lorverix.phone.yssh.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.AppResources;
import app.cache.AppSettings;
import app.cache.BadgeManager;
import app.cache.SettingsData;
import app.http.Screen;
import app.question.CityList;
import app.util.ActivityHelper;

import com.readystatesoftware.viewbadger.BadgeView;
import com.lorverix.phone.yssh.ActivityMain;
import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.R;

//'////////////////////////////////////////////////////////////////////////////////////////
// BaseTitleActivity - 标题模板类
///////////////////////////////////////////////////////////////////////////////////////////
public class BaseTitleActivity extends BaseDialog {
	    /**
	     * These three fields are read both when the bar is built and on every click. Changing them
	     * after the build changes the codes posted, but not the views already made.
	     */
	    public  TitleButtonMenu                    titleMenuType      = TitleButtonMenu.TitleButtonMenu_Back;
	    public  TitleCaptionImage                  titleCaptionType   = TitleCaptionImage.TitleCaptionImage_Text;
	    public  TitleButtonRightRight              titleRightType     = TitleButtonRightRight.TitleButtonRightRightNONE; 
	    
	    /**
	     * The three views stay null when their type has no view. In that case, bindClickListeners
	     * and the refresh methods skip them.
	     */
	    protected TextView                         leftButton		  = null;
        protected TextView                         captionView		  = null;
        protected TextView                         rightButton		  = null;   
        /**
         * refreshBadges skips any badge that is still null. buildTitleBar only assigns leftBadge
         * and captionBadge.
         */
        protected BadgeView                        captionBadge       = null;
        protected BadgeView                        messageBadge       = null;
        protected BadgeView                        noticeBadge        = null;
        protected BadgeView                        systemBadge        = null;
        protected BadgeView                        leftBadge          = null;
        
        // 构造对象
        public   BaseTitleActivity() {
        }
        
        /**
         * A plain title bar, without the grey row that setupTitleBar(true, ...) adds.
         */
        public  boolean setupTitle(String strTitle) {   return this.setupTitleBar(false, strTitle);}
        public  boolean setupTitleBar(boolean bolColorful,String strTitle) {
        	try {
        		   // The steps run in order and stop at the first failure: root, then title bar,
        		   // then body. An exception from any of them also gives false.
        		   if( this.createRoot() && this.buildTitleBar(strTitle) && this.createBody()) {
        			   this.bodyLayout.setBackgroundColor(Color.WHITE);
        			   if( bolColorful ) this.updateCaptionBackground();
        			   return true;
        		   }
        	} catch(Exception ignored) {}
        	return false;
        }
        public  boolean updateCaptionBackground() {
        	   // The grey row is as tall as the caption bar background bitmap, so it matches the
        	   // title bar's height.
        	   int captionHeight = measureBitmap(activity,R.drawable.caption_bar_background).y;
        	   if( this.createBottomRow(captionHeight) ) {
        		    bottomRow.setBackgroundColor(Color.GRAY);
        		    return true;
        	   }
        	   return false;
        }
        public  boolean sendMessage(int msgWhat,Object msgObject) { 
        	try {
        		 // The cast to ActivityMain is checked only at run time. If the activity is
        		 // another type, the ClassCastException is printed and false is returned. A null
        		 // activity also gives false.
        		 if( this.activity != null) return ((ActivityMain)this.activity).messageHandler.sendWhat(msgWhat,msgObject);	
        	}catch(Exception e){e.printStackTrace();}
        	return false;
        }
        public  MainController getMainController(){ 
        	try {
        		 ActivityMain activity = (ActivityMain)this.activity;
        		 // Returns null for a null activity or one that is not an ActivityMain.
        		 if( activity != null) return activity.serviceManager;
        		} catch(Exception e){ e.printStackTrace();} return null; 
        }
        public  void setCaption(String caption) {
        	// A null or empty caption leaves the current text unchanged. Otherwise the text is
        	// drawn white at 1.2 times size.
        	if( this.captionView!= null && caption != null && caption.length() > 0x00) {
        		this.captionView.setText(createStyledText(Color.WHITE, 1.2f, caption));
        	}
        }
        /**
         * Each listener is given this page. Only views that were actually created get a listener.
         */
        private void bindClickListeners() {
        	if( leftButton != null ) {
        		MenuClickListener listener = new MenuClickListener(this);
        		leftButton.setOnClickListener(listener);
        	}
        	if( captionView != null ) {
        		CaptionClickListener listener = new CaptionClickListener(this);
        		captionView.setOnClickListener(listener);
        	}
        	if( rightButton != null) {
        		RightButtonClickListener  listener = new RightButtonClickListener(this);
        		rightButton.setOnClickListener(listener);
        	}
        }
        protected BadgeView createBadge(android.view.View v) {
            // Both badge helpers attach to the given view using this page's activity.
            return BadgeManager.createBadge(activity,v);
        }
        protected BadgeView createBadgeAt(android.view.View v,int topRightBottomLeftCenter) {
            return BadgeManager.createBadgeAt(activity,v,topRightBottomLeftCenter);
        }
        
        //刷新标题栏上的badge显示
        public  void refreshBadges() {
        	// Each badge that exists is shown or hidden from its own BadgeManager flag. Any
        	// exception is printed, and the badges not yet processed keep their old state.
        	try {
        		 final BadgeManager badgeManager = BadgeManager.getInstance();
        		 if( captionBadge != null ) {
        		     boolean bolBadgeVisible = badgeManager.getBadgeVisible();
           		     if( bolBadgeVisible )
           		    	        captionBadge.show(); 
           		     else       captionBadge.hide();
        		 }
        		 if( messageBadge != null ) {
        			 boolean bolMessageFlag = badgeManager.getMessageFlag();
        			 if( bolMessageFlag )
        				    messageBadge.show();
        			 else    messageBadge.hide();
        		 }
        		 if( noticeBadge != null ) {
        			 boolean bolNoticeFlag  = badgeManager.getNoticeFlag();
        			 if( bolNoticeFlag )
     				    noticeBadge.show();
        			 else    noticeBadge.hide();
        		 }
        		 if( systemBadge != null ) {
        			 boolean bolSystemFlag = badgeManager.getSystemFlag();
        			 if( bolSystemFlag )
        				    systemBadge.show();
        			 else    systemBadge.hide();
        		 }
        		 if( leftBadge != null ) {
        			 boolean bolRsFlag     = badgeManager.getRsFlag();
        			 if( bolRsFlag )
        			        leftBadge.show();
        			 else   leftBadge.hide() ;
        		 }                		 
        	}catch(Exception e){e.printStackTrace();}
        }
        
        // 构造标题栏布局
        public  boolean buildTitleBar(String strTitle) {
        	// The height of the caption background bitmap sets the bar height. One fifth of it is
        	// used as side padding. For example, a height of 90 gives 18 px.
        	Point  pointMenu = measureBitmap(activity,R.drawable.caption_bar_background);
        	int    nHeight   = pointMenu.y;
        	int    maxmagin  = (pointMenu.y)/5;
        	// If the top row cannot be made, nothing is built and the method returns false.
        	if( createTopRow(nHeight) ) { 
        		// When leftButton already exists, the build is skipped but true is still returned.
        		// Calling this again does not add a second set of views.
        		if( leftButton == null ) {
        	    	    topRow.setBackgroundResource(R.drawable.caption_bar_background);
        	    	    
        	    	    // The three layouts are created with the same arguments and hold the left,
        	    	    // centre and right parts.
        	    	    LinearLayout leftLayout = buildLinearLayout(activity,topRow,0,0,1.0f,0x00);
        	    	    LinearLayout titleLayout= buildLinearLayout(activity,topRow,0,0,1.0f,0x00);
        	    	    LinearLayout rightLayout= buildLinearLayout(activity,topRow,0,0,1.0f,0x00); 
        	    	    leftLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        	    	    rightLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        	    	    leftLayout.setOrientation(LinearLayout.HORIZONTAL ); //加入水平布局
        	    	    titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        	    	    rightLayout.setOrientation(LinearLayout.HORIZONTAL);   	    	    
        	    	                
						// Only UserCenter, Back and SELECT_CITY make a left button. Any other type
						// leaves it null, with no badge.
						if( this.titleMenuType == TitleButtonMenu.TitleButtonMenu_UserCenter ) {
							leftButton = this.createLabel(R.drawable.usercenter, null);
						}else if( this.titleMenuType == TitleButtonMenu.TitleButtonMenu_Back )       {
							leftButton = this.createLabel(R.drawable.back, null);
						}else if( this.titleMenuType == TitleButtonMenu.TitleButtonMenu_SELECT_CITY){
							leftButton = this.createTextView(createStyledText(AppResources.colorWhiteBackground, 1.3f, "选择"));
							leftButton.setPadding(maxmagin, 0x00, 0x00, 0x00);
						} 
						if( leftButton != null ) {
							leftLayout.addView(leftButton,BaseDialog.wrapParams);
							leftBadge = this.createBadge(leftButton);
						}
						// Text makes an empty text view and fills it from strTitle. Ask uses the
						// myquestion image. The three Man types share the answer image.
						if( this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_Text ) {
							captionView = createEmptyText();
							this.setCaption(strTitle);
						}else if( this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_Ask) {
							captionView = this.createLabel(R.drawable.myquestion, null);
						}else if( this.titleCaptionType== TitleCaptionImage.TitleCaptionImage_ManAnswer || this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAnswered
							                            || this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAsk
						) {
							captionView = this.createLabel(R.drawable.answer, null);
						}
						if( captionView != null ) {
							titleLayout.addView(captionView,BaseDialog.wrapParams);
							if( this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_Ask||this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAnswer
								                        || this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAnswered
								                        || this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAsk) {
								// Only the image captions get a badge, placed at the centre and
								// padded by half the myquestion image width.
								captionBadge = this.createBadgeAt(titleLayout,BadgeView.POSITION_CENTER);
								Point pt = measureBitmap(activity, R.drawable.myquestion);
								captionBadge.setPadding(0x00,0x00,pt.x/2,0x00);
							}
						}
						// CityShow starts with an empty label, which refreshCityButton fills on
						// onEnter. NONE makes no right button.
						if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Register) {
							rightButton = this.createTextView(createStyledText(AppResources.colorWhiteBackground, 1.3f, "注册"));
						} else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Login){
							rightButton = this.createTextView(createStyledText(AppResources.colorWhiteBackground, 1.3f, "登录"));
						}else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Cancel){
							rightButton = this.createTextView(createStyledText(AppResources.colorWhiteBackground, 1.3f, "取消"));
						}else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_CityShow){
							rightButton = this.createTextView(toSpannable(""));
						}else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Menu){
							rightButton = this.createLabel(R.drawable.tool,null);
						}
						if( rightButton != null ) {
							rightLayout.addView(rightButton,BaseDialog.wrapParams);
							// Long right-button text stays on one line and is cut off at the end.
							rightButton.setSingleLine(true);
							rightButton.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
							rightButton.setPadding(0x00,0x00,maxmagin,0x00);
						}
						// Listeners are bound only after all three views exist.
						bindClickListeners();
        			}
        		    return true;
        	}
        	return false;
        }
        public  void refreshCityButton() {
        	// This only applies to a CityShow right button that has been built.
        	if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_CityShow && this.rightButton != null) {
        		SettingsData sd = AppSettings.getInstance().getSettings();
        		String strCityName = CityList.getInstance().getCityName(sd.cityId); 
        		// When no name is found for the cityId in the settings, a fixed prompt to choose a
        		// city is shown instead.
        		if( strCityName.length() <= 0x00) strCityName="选择城市";
        		rightButton.setText(createStyledText(AppResources.colorWhiteBackground, 1.0f, strCityName));
        	}
        }
        public  void onMenuClick(){ 
        	// Back and SELECT_CITY both post 1605, and UserCenter posts 1706. The type matches at
        	// most one of these checks.
        	if( this.titleMenuType == TitleButtonMenu.TitleButtonMenu_UserCenter    ) this.sendMessage(1706,this);
        	if( this.titleMenuType == TitleButtonMenu.TitleButtonMenu_Back           ) this.sendMessage(1605,this);
        	if( this.titleMenuType == TitleButtonMenu.TitleButtonMenu_SELECT_CITY    ) this.sendMessage(1605,this);
        }
        public  void onCaptionClick(){ 
        	// For Ask, the code depends on the caption type of the static ReplyListPage.current.
        	// It is 1805 for ManAsk and 1804 for ManAnswered. It is 1803 when there is no current
        	// page or for any other type. The Man caption types always post 1802, and a Text
        	// caption posts nothing.
        	if( this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_Ask) {
        		    if( ReplyListPage.current == null)                                                this.sendMessage(1803,this);
        		    else if( ReplyListPage.current.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAsk)         this.sendMessage(1805,this);
        		    else if( ReplyListPage.current.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAnswered)    this.sendMessage(1804,this);
        		    else this.sendMessage(1803,this);
        		    
        	}else if( this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAnswer || this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAnswered
        		|| this.titleCaptionType == TitleCaptionImage.TitleCaptionImage_ManAsk
        	) {
        		    this.sendMessage(1802,this);
        	}
        	
        }
        private void openCitySelect() {
        	this.sendMessage(1707, this);
        }
        
        
        /**
         * Cancel posts 1605, the same code the Back menu uses. CityShow opens the city picker with
         * 1707, and NONE does nothing.
         */
        public  void onRightClick(){
        	if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Register) {
        		this.sendMessage(1701,   this);
        	}else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Login) {
        		this.sendMessage(1702,      this);
        	}else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Cancel) {
        		this.sendMessage(1605,     this);
        	}else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_CityShow) {
        		this.openCitySelect();
        	}else if( this.titleRightType == TitleButtonRightRight.TitleButtonRightRight_Menu) {
        		this.sendMessage(1705,this);
        	}        	
        }   
        
        @Override
        public  void onSwitch(Screen from,Screen to){
        	    	super.onSwitch(from,to);
        	    	// The base switch runs first, then animation 4 plays.
        	    	this.playAnimation(4);
        }
        @Override
        public  void onLeave(Screen ymPage){  
        	    	super.onLeave(ymPage);
        }
        @Override
        public  void onEnter(Screen ymPage) {
        	    	super.onEnter(ymPage);
                    // These refreshes run every time the page is entered. A city picked elsewhere
                    // or a new badge flag therefore shows up on return.
                    this.refreshCityButton();
                    this.refreshBadges();
                    ActivityHelper.hideKeyboard(activity,this.getContentView());
        }  
}
