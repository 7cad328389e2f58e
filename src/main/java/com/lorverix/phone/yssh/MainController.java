/*
 * Holds one controller per activity that owns the app's pages, routes numbered handler messages to
 * open them, and reacts to broadcast intents from the work service. Startup runs in steps.
 * initialize posts 1602 and creates a ServiceTaskRunner. waitForTask posts 1603, which sets up the
 * services and sends the start broadcasts, and 1604 stops the runner and shows the login chain.
 * handleMessage passes each message to four handlers in turn and stops at the first that consumes
 * it. handle() reads the "idmsg" extra of incoming intents to update the UserSession and the
 * cached GPS info. Pages are created on first use, reused, and detached from their parents in
 * onPause.
 */
package com.lorverix.phone.yssh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.Toast;

import app.cache.AdSyncController;
import app.cache.AppSettings;
import app.cache.BadgeManager;
import app.cache.CacheManager;
import app.cache.NavigationItem;

import app.about.AboutPage;
import app.about.AnswerPanelPage;
import app.about.AnsweredListDialog;
import app.about.AskPanelPage;
import app.about.AccountSettingsPage;
import app.about.AssistSettingsPage;
import app.about.CitySelectPage;
import app.about.DefaultPrizePage;
import app.about.FaqQuestionPage;
import app.about.ImageDisplayPage;
import app.about.ImagePreviewPage;
import app.about.InputDialog;
import app.about.LoginPage;
import app.about.LoginRegisterPage;
import app.about.ManAskListPage;
import app.about.SettingsMenuPage;
import app.about.ThanksModePage;
import app.about.UnansweredListDialog;
import app.about.UserCenterPage;
import app.about.WebFormPage;

import app.question.AnswerInfo;
import app.question.CityList;
import app.question.FaqItem;
import app.question.FaqManager;
import app.question.GiftItem;
import app.question.MediaItem;
import app.question.QuestionController;
import app.question.QuestionDetail;
import app.question.QuestionInfo;
import app.question.QuestionLoader;
import app.question.RatingItem;
import app.question.UserSession;

import app.review.ReviewDialogHandler;
import app.util.ActivityHelper;
import app.http.LooperThread;
import app.http.Screen;

import api.ApiRequests;
import api.LoginExpiryHandler;
import api.NetDispatcher;
import api.UrlBuilder;

import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg;
import com.lorverix.phone.yssh.service.BroadcastHandler;
import com.lorverix.phone.yssh.service.YsshWorkBroadcastSendBase;
import com.lorverix.phone.yssh.service.YsshWorkIntentService;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.BaseTitleActivity;
import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.ReplyListPage;

import vallelin.sys.ImagePicker;
import vallelin.sys.LaunchCounter;
import vallelin.sys.UpdateChecker;

/**
 * Acts as the BroadcastHandler for its own receiver, so service broadcasts arrive in handle(); the
 * rest of the app reaches it through the static instance.
 */
public class MainController implements BroadcastHandler {
	
    /**
     * Set only by create(); getMessageHandler dereferences it, so create must run before any
     * static accessor is used.
     */
    protected static MainController instance = null;
	
    protected Activity activity = null;
    protected CallbackHandler messageHandler = null;
    /**
     * Becomes true once a 55001 broadcast arrives; from then on waitForTask returns true at once
     * without posting 1603.
     */
    private boolean sessionPending = false;
    /**
     * Lets refreshMain run the network check at most once: it is cleared after the first call,
     * even if that call threw.
     */
    private boolean ready = true;
    /**
     * Created at the end of initialize, then stopped and cleared when message 1604 is handled.
     */
    protected ServiceTaskRunner sessionHelper = null;
    /**
     * Null until read from storage or delivered by a 55003 broadcast; message 1263 clears it
     * again.
     */
    private YsshBroadcastMsg.ServicesGpsInfo gpsInfo = null;
    /**
     * Each page field below is created on the first message that needs it and reused afterwards;
     * the declared type, not the field name, tells which page it holds, for example rechargeDialog
     * holds an ImagePreviewPage.
     */
    protected LoginRegisterPage loginDialog = null;
    protected WebFormPage registerDialog = null;
    protected WebFormPage passwordDialog = null;
    protected WebFormPage webDialog = null;
    protected LoginPage menuDialog = null;
    protected UserCenterPage avatarDialog = null;	
    protected SettingsMenuPage contactDialog = null;
    protected AccountSettingsPage listDialog = null;
    protected ThanksModePage pageListDialog = null;	
    protected DefaultPrizePage settingsDialog = null;
    protected AssistSettingsPage profileDialog = null;
    protected CitySelectPage gpsDialog = null;
    protected AboutPage accountDialog = null;
    protected ImagePreviewPage rechargeDialog = null;
    protected AskPanelPage replyDialog = null;
    protected AnswerPanelPage answerDialog = null;
    protected InputDialog continueDialog = null;	
    protected InputDialog replyInputDialog = null;
    protected FaqQuestionPage locationDialog = null;	
    protected ManAskListPage myPostsDialog = null;
    protected AnsweredListDialog answeredDialog = null;	
    protected UnansweredListDialog unansweredDialog = null;	
    private static boolean resumed = false;
    // The avatar's side in pixels: asked of the crop screen, and the size its result is loaded at.
    private static final int avatarSize = 480;
    /**
     * Built on the first exit prompt and kept, so later prompts reuse the same builder until
     * handleExitRequest clears it.
     */
    private AlertDialog.Builder exitDialogBuilder = null;	
	/**
	 * Holds at most one registered receiver; registerBroadcastReceiver unregisters the previous
	 * one before it makes a new one.
	 */
	protected YsshWorkBroadcastSendBase broadcastReceiver = null;
	
	/**
	 * Fields are assigned before initialize() runs because initialize posts through messageHandler
	 * and hands this controller to several singletons.
	 */
	protected MainController(Activity act, CallbackHandler handler){
		activity = act;
		messageHandler = handler;
		initialize();
	}
	
	/**
	 * Each call replaces the previous instance, so getInstance and getMessageHandler always refer
	 * to the most recently created controller.
	 */
	public static MainController create(Activity act, CallbackHandler handler) {
		instance = new MainController(act, handler);
		return instance;
	}
	public static MainController getInstance() {
		return instance;
	}	
	/**
	 * Throws a NullPointerException if create has not been called yet.
	 */
	public static CallbackHandler getMessageHandler() {
		return instance.messageHandler;
	}

	/**
	 * Order matters: the session and cache managers are set up before the ad sync starts and
	 * before the first page is prepared, and the runner that drives the later startup steps is
	 * created last.
	 */
	private void initialize()
	{
		{ // setup default pages
			ActivityHelper.setPortrait(activity);
			UserSession.init(activity,this);		 
			CacheManager.init(activity);
			AdSyncController.create(activity, this);
			AdSyncController.getInstance().start();
			// Shown as a root page (no parent) only when prepare succeeds; otherwise startup
			// continues without it.
			ImageDisplayPage imagePage = new ImageDisplayPage(activity);
			if (imagePage.prepare()) {
				imagePage.showWithParent(null);
			}	
		}
		// 1602 is consumed by handleCoreMessage with no further action.
		messageHandler.sendWhat(1602, null);
		// The runner receives this controller, so it can call back into waitForTask.
		sessionHelper = new ServiceTaskRunner(activity,this);
	}
	
	/**
	 * Returns true only when a 55001 session broadcast has already set sessionPending. Otherwise
	 * it posts 1603 carrying waitcode and waits for the thread for at most about one second (10
	 * sleeps of 100 ms), then returns false whether or not the thread has finished.
	 */
	public boolean waitForTask(LooperThread thr, boolean waitcode)
	{
        if (sessionPending) {
        	return true;
        }
        
        {
            // The 1603 handler runs setupServices(true) only when waitcode is true, and it sends
            // the start broadcasts in both cases.
            messageHandler.sendWhat(1603, Boolean.valueOf(waitcode));
        	
            // wait at most ten short sleeps while the thread is still running
            int count = 0;
            while (count < 10 && thr.isRunning()) {
            	LooperThread.sleepQuietly(100);
                ++count;
            }
        }	
        
        return false;
	}
	
	/**
	 * Sends the intents with idmsg 51001 and then 52001 in that order; a failure of either send is
	 * swallowed by sendIntent.
	 */
	private void sendStartBroadcasts(boolean waitcode)
	{
        {
            Intent intentReq = createBroadcastIntent(51001); 
			sendIntent(intentReq);
        }			
        {
            Intent intentReq = createBroadcastIntent(52001);           
            sendIntent(intentReq);       	
        }
	}
	
	/**
	 * Stops the runner and clears the field, so calling this a second time does nothing.
	 */
	private void releaseSessionHelper()
	{
        if (sessionHelper != null) {
        	sessionHelper.stopTask();
            sessionHelper = null;
        }		
	}
	
	/**
	 * The resume and pause notices go out on the same action as every other outgoing intent and
	 * differ only in idmsg (51003 and 51004).
	 */
	public void sendResumedBroadcast()
	{
		sendIntent(createBroadcastIntent(51003));
	}
	
	public void sendPausedBroadcast()
	{
		sendIntent(createBroadcastIntent(51004));
	}
	
	/**
	 * The true branch initializes the service singletons and then starts the work service. The
	 * false branch is the later step reached through 1604: it counts the run, leaves fullscreen
	 * and opens the login chain with auto-login allowed.
	 */
	private void setupServices(boolean waitcode)
	{
		if (waitcode) {

			ImagePicker.create(activity);
			AppSettings.init(activity,false);
			UrlBuilder.setActivity(activity);
			BadgeManager.init(activity);
			LaunchCounter.init(activity);
			QuestionLoader.init(activity);
			QuestionController.init(activity);
			ReviewDialogHandler.init(activity);  			
			UpdateChecker.create(activity);
			ApiRequests.init(activity);
			CityList.init(activity);
			// CityList is initialized on the line above, so getInstance returns a live object
			// before the city list is requested.
			CityList.getInstance().requestCityList();
			FaqManager.init(activity, this);
						
			// The receiver is registered before the work service starts, so broadcasts the service
			// sends right after starting can reach handle().
			registerBroadcastReceiver(); // begin receiving broadcast messages
			YsshWorkIntentService.startWorkService(activity);
		}
		else {
			AppSettings.incrementRunCount(activity);
			ActivityHelper.disableFullscreen(activity);
			showLoginDialog(activity,false);
		}		
	}
	
	/**
	 * The cast to ActivityMain sits inside the try, so a different activity type only prints a
	 * stack trace. ready is cleared in every case, so the check is never retried.
	 */
	public void refreshMain() 
	{
		{
			try {
				if (ready) {
					((ActivityMain)activity).checkNetworkAndPrompt();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}				
			// Placed after the try block, so the flag is cleared even when checkNetworkAndPrompt
			// throws.
			ready = false;
		}		
	}
	
	/**
	 * Any exception from startWork or finish is shown as a short toast with its message; the
	 * method returns true whether or not it succeeded.
	 */
	final boolean exitActivity()
	{
		try {
			((ActivityMain)activity).startWork();
			activity.finish();
		}
		catch (Exception e) {
			Toast.makeText(activity,e.getMessage(),Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	
	/**
	 * With valid data, the GPS info is pushed to CityList, the city button on the top screen is
	 * refreshed, and the address is written to the location page. Without valid data, the stored
	 * copy replaces gpsInfo and is shown once through a single recursive call.
	 */
	public void updateGpsDisplay(boolean intented)
	{
		// A null gpsInfo or one whose isdataed is false sends control to the else branch.
		if (gpsInfo != null && gpsInfo.isdataed) {
			
			CityList.getInstance().updateGpsInfo(gpsInfo);
			// Only a top screen that is a BaseTitleActivity has a city button to refresh; other
			// screens are left alone.
			if (BaseDialog.sTop != null) {
				if (BaseDialog.sTop instanceof BaseTitleActivity) {
					((BaseTitleActivity)BaseDialog.sTop).refreshCityButton();		
				}
			}			
			if (locationDialog != null) {
				String strAddress = gpsInfo.strAddress;
				if (strAddress != null) {
					// Example: strAddress "A" with count 3 shows "A - 3 - ". A null address clears
					// the text but still calls setStatusText.
					String address = strAddress + " - " + gpsInfo.count + " - ";
					locationDialog.setStatusText(address,true);
				}else{
					locationDialog.setStatusText("",true);
				}
			}
		}
		else {
			// read the stored location and show it once as if it were valid
			gpsInfo = new YsshBroadcastMsg.ServicesGpsInfo();
			// Replaces any cached gpsInfo, even one that already existed without data, with
			// whatever Read loads from storage.
			gpsInfo.Read(activity);
			boolean savedFlag = gpsInfo.isdataed;
			// Forcing the flag true makes the recursive call take the display branch, which ends
			// the recursion after one level. Restoring the flag afterwards means the next call
			// reads storage again if the stored data was not valid.
			gpsInfo.isdataed = true;
			updateGpsDisplay(false);
			gpsInfo.isdataed = savedFlag;
		}
	}

	/**
	 * When nothing is cached, a copy is read from storage on each call and is not kept in gpsInfo.
	 */
	public YsshBroadcastMsg.ServicesGpsInfo getGpsInfo()
	{
		YsshBroadcastMsg.ServicesGpsInfo info = gpsInfo;
		if (gpsInfo == null) {
			info = new YsshBroadcastMsg.ServicesGpsInfo();
			info.Read(activity);
		}
		return info;
	}
	
	/**
	 * Returns the ImagePreviewPage that message 1207 opens, or null before the first 1207.
	 */
	public Screen getRechargeDialog()
	{
		return rechargeDialog; 
	}
	
	/**
	 * Compares by identity with the ask panel and the answer panel, so a null argument matches
	 * while either page has not been created yet.
	 */
	public boolean isAnswerDialog(Screen dialog)
	{
		return (dialog == replyDialog) || (dialog == answerDialog);
	}
	
	/**
	 * This getter and the next return the same InputDialog, which messages 1821 and 1822 share.
	 */
	public Screen getReplyInputDialog()
	{
		return replyInputDialog; 
	}	
	
	public Screen getReplyInputDialogAlt()
	{
		return replyInputDialog; 
	}
	
	public Screen getContinueDialog()
	{
		return continueDialog; 
	}
	
	/**
	 * The login chain is detached and the top screen cleared before the FAQ page is shown as root
	 * again. The work service is started on every resume. A failure to install the login-expiry
	 * callback is ignored. Login state is marked active, then the FAQ, rating and gift lists are
	 * requested for the page.
	 */
	public void onResume(Activity act)
	{
	    resumed = true;
	    if (loginDialog != null)loginDialog.setParent(null);
	    if (menuDialog != null)menuDialog.setParent(null);
	    if (registerDialog != null)registerDialog.setParent(null);
	    if (passwordDialog != null)passwordDialog.setParent(null);	
	    // Clearing the top screen after detaching the login chain means no stale page is treated
	    // as current when the location page is shown again as root.
	    BaseDialog.sTop = null;
	    
	    YsshWorkIntentService.startWorkService(activity);
	    try {
	        NetDispatcher dispatcher = NetDispatcher.getInstance();
	        dispatcher.setCallback(LoginExpiryHandler.getInstance());
	    }
	    catch (Exception e) {
	    	;
	    }
	    showLocationDialog(act);
	    ApiRequests.updateLoginState(true);
	    FaqManager.getInstance().loadAll();
	    FaqManager.getInstance().loadGiftList();
	}
	
	/**
	 * Does the reverse of onResume. It marks login inactive, drops the dispatcher's handler,
	 * detaches every page from its parent and resets the pages that hold input, recordings or
	 * lists, then rebuilds the login and menu chain. Message 1608 also uses it as the screen reset
	 * after a logout.
	 */
	public void onPause(Activity act)
	{
		ApiRequests.updateLoginState(false);
	    // Exceptions from getting the dispatcher or clearing its handler are ignored, so the page
	    // teardown below always runs.
	    try {
	        NetDispatcher dispatcher = NetDispatcher.getInstance();
	        dispatcher.clearHandler();
	    }
	    catch (Exception e) {
	    	;
	    }
	    
	    if (loginDialog != null)loginDialog.setParent(null);
	    if (menuDialog != null)menuDialog.setParent(null);
	    if (registerDialog != null)registerDialog.setParent(null);	    
	    if (passwordDialog != null)passwordDialog.setParent(null);
	    if (avatarDialog != null)avatarDialog.setParent(null);
	    if (contactDialog != null)contactDialog.setParent(null);	    
	    if (listDialog != null)listDialog.setParent(null);
	    if (pageListDialog != null)pageListDialog.setParent(null);
	    if (settingsDialog != null)settingsDialog.setParent(null);
	    if (profileDialog != null)profileDialog.setParent(null);
	    if (gpsDialog != null)gpsDialog.setParent(null);
	    if (accountDialog != null)accountDialog.setParent(null);
	    if (rechargeDialog != null)rechargeDialog.setParent(null);	    
	    
	    // The input dialogs also drop their sessions, so a pending reply or continuation does not
	    // survive the pause.
	    if (continueDialog != null) {
	    	continueDialog.setParent(null);
	    	continueDialog.clearSession();
	    }
	    if (replyInputDialog != null) {
	    	replyInputDialog.setParent(null);
	    	replyInputDialog.clearSession();
	    }
	    // Pages that take voice input reset their recording. The ask and answer panels also clear
	    // their sessions.
	    if (locationDialog != null) {
	    	locationDialog.setParent(null);
	    	locationDialog.resetRecording();
	    }
	    if (replyDialog != null) {
	    	replyDialog.setParent(null);
	    	replyDialog.resetRecording();
	    	replyDialog.clearSession();
	    }
	    if (answerDialog != null) {
	    	answerDialog.setParent(null);
	    	answerDialog.resetRecording();
	    	answerDialog.clearSession();
	    }	    
	    // List pages reset their contents so they are rebuilt the next time 1803, 1804 or 1805
	    // opens them.
	    if (myPostsDialog != null){
	    	myPostsDialog.setParent(null);
	    	myPostsDialog.resetList();
	    }
	    if (unansweredDialog != null) {
	    	unansweredDialog.setParent(null);
	    	unansweredDialog.resetList();
	    }
	    if (answeredDialog != null) {
	    	answeredDialog.setParent(null);
	    	answeredDialog.resetList();
	    }
	    
	    
	    // Both globals are cleared after all pages are detached, so nothing refers to a detached
	    // page as current.
	    ReplyListPage.current = null;
	    BaseDialog.sTop = null;
	    
	    // Shows the menu over the login page again. It calls refreshMain when there is no saved
	    // login or rememberPassword is false.
	    showMenuDialog(act);
	}

	
	/**
	 * Refreshes the user info only when the user center page exists and still has a root;
	 * otherwise nothing happens.
	 */
	public void closePhotoDialog()
	{
		if (avatarDialog != null && avatarDialog.hasRoot()) {
			avatarDialog.refreshUserInfo();
		}
	}
	
	/**
	 * Tries back navigation first. If there is nothing to go back to and no exit prompt has been
	 * built, it posts 1601 to show one. If a prompt was built, it clears the builder instead.
	 * Example: first unhandled back posts 1601 and builds the prompt; the second clears it; the
	 * third posts 1601 again and builds a new builder.
	 */
	public void handleExitRequest(CallbackHandler handler, Message message) 
	{
        if (!BaseDialog.goBack()) {
            if (exitDialogBuilder == null) {
            	handler.sendWhat(1601,null);
            }
            else {
            	exitDialogBuilder = null;
            }
        }
	}	
	
	
	public void onDestroy()
	{

	}


	/**
	 * The arguments are not read; any refresh of FAQ, rating or gift data only tells the location
	 * page that its state changed.
	 */
	public void onRefresh(FaqItem item, RatingItem rating, GiftItem gift) {
		if (locationDialog != null)locationDialog.onStateChanged();
	}	
	
	/**
	 * The GPS display is updated after the page is shown because updateGpsDisplay writes the
	 * address into this page.
	 */
	public void showLocationDialog(Activity act)
	{
        if (locationDialog == null) {
        	locationDialog = new FaqQuestionPage(act);
        }
        if (locationDialog.prepare()) {
            locationDialog.showWithParent(null);
            // Passing false sends an invalid cached entry through the storage-read branch of
            // updateGpsDisplay.
            updateGpsDisplay(false);
        }		
	}
	
	/**
	 * Does nothing if the login page fails to prepare. With forceNoAuto true the menu path is
	 * taken whether or not a login is saved.
	 */
	public void showLoginDialog(Activity act,boolean forceNoAuto)
	{
		if (loginDialog == null) {
			loginDialog = new LoginRegisterPage(act);
		}
        if (loginDialog.prepare()) {
        	UserSession session = UserSession.getInstance();
        	session.load(activity);
            // Only when auto-login is allowed and no login is saved does the login page become the
            // root and the one-time network check run.
            if (!forceNoAuto && !session.hasSavedLogin()) {
            	loginDialog.showWithParent(null);
	        	refreshMain();
            }
	        else {
	        	// A saved login, or forceNoAuto set to true, skips the bare login page and opens
	        	// the menu over it.
	        	showMenuDialog(act);
	        }
        }		
	}
	
	/**
	 * Makes sure the login page exists and is prepared first, because the menu page is shown with
	 * it as parent. The return value of its prepare is not checked here.
	 */
	public void showMenuDialog(Activity act)
	{
		if (loginDialog == null) {
			loginDialog = new LoginRegisterPage(act);
		}
        loginDialog.prepare();
	    
        UserSession session = UserSession.getInstance();
        session.load(activity);
	 
		if (menuDialog == null) {
			menuDialog = new LoginPage(act);
		}
        // If the menu page fails to prepare, nothing is shown and refreshMain is not called.
        if (menuDialog.prepare()) {
        	menuDialog.showWithParent(loginDialog);
            // Example: after message 1608 sets rememberPassword to false, the onPause that follows
            // reaches this line and calls refreshMain, which runs the network check only if it has
            // never run before.
            if (!session.hasSavedLogin() || !menuDialog.rememberPassword) {
            	refreshMain();
            }                        
        }
	}
	
	/**
	 * Handles two separate cases, and either can set the result to true: a picked image and a crop
	 * result. An image goes to the first page that is either the top screen or the picker's tag,
	 * checked in this order: location, ask panel, answer panel, user center. Bitmaps passed to
	 * addImage are not recycled here.
	 */
	public boolean handleActivityResult(Activity act,int requestCode, int resultCode, Intent data)
	{
        boolean result = false;
        
        // Decodes the picked image with 900 by 900 passed as the size bounds; a null bitmap still
        // marks the result as handled.
        if (ImagePicker.isPickResult(act,requestCode, resultCode, data)) {
            Bitmap photo = ImagePicker.decodeResult(act,requestCode, resultCode, data, 900, 900);
            if (photo != null) {
                ImagePicker picker = ImagePicker.getInstance();         	
            	// Matching either the top screen or the picker tag lets the image reach the page
            	// that started the pick even after another screen has come on top.
            	if (BaseDialog.sTop == locationDialog || picker.getTag() == locationDialog) {
                	locationDialog.addImage(photo);
                }
            	else {
	            	if (BaseDialog.sTop == replyDialog || picker.getTag() == replyDialog) {
	                	replyDialog.addImage(photo);            		
	            	}
	            	else {
	            		if (BaseDialog.sTop == answerDialog || picker.getTag() == answerDialog) {
	            			answerDialog.addImage(photo);            		
	            		}
	            		else {//crop
	            			// The user center does not use the picked bitmap itself: it is
	            			// recycled and a square crop of avatarSize is started, whose result
	            			// comes back through the cropRequestCode branch below.
	            			if (BaseDialog.sTop == avatarDialog || picker.getTag() == avatarDialog) {
	                			photo.recycle();
	                			ImagePicker.startCrop(act,null,true,avatarSize, avatarSize, ImagePicker.cropRequestCode);            		
	            			}
	            			else {
	            				// No page claimed the image, so it is recycled to free its memory.
	            				photo.recycle();
	            			}
	            		}
	            	}
            	}
            }
            result = true;
        }
        
        // Checked independently of the block above, so a crop result is handled even when
        // isPickResult returned false for it.
        if (requestCode == ImagePicker.cropRequestCode) {
            String cropPath = ImagePicker.getCropPath(act);	
            Bitmap photo = ImagePicker.loadCroppedBitmap(act,data, avatarSize, avatarSize);
            if (photo != null) {
            	int width = photo.getWidth();
            	int height = photo.getHeight();
            	if (avatarDialog != null) {
                	avatarDialog.uploadAvatar(cropPath,photo,width,height);
            	}
            	// The bitmap is recycled right after uploadAvatar returns, so that call has to
            	// finish with it (or copy it) before returning. When the user center page is null
            	// the bitmap is simply recycled.
            	photo.recycle();
            } 
            result = true;
        }   
        
		return result;
	}
	
	/**
	 * The handlers are tried in a fixed order: core, user, reply, app. The first to return true
	 * ends the chain, so a code present in two handlers is always handled by the earlier one.
	 */
	public boolean handleMessage(ActivityMain act, CallbackHandler handler, Message message)
	{
        
		boolean result = handleCoreMessage(act,handler,message);
		if (!result)result = handleUserMessage(act,handler,message);
		if (!result)result = handleReplyMessage(act,handler,message);
		if (!result)result = handleAppMessage(act,handler,message);  		

		return result;
	}
	
	/**
	 * Handles exit, the startup steps, resume and logout, the login web forms, generic web pages
	 * and the about page. Any other code returns false so the next handler can try it.
	 */
	protected boolean handleCoreMessage(
			ActivityMain act, CallbackHandler handler, Message message
			)
	{
		boolean result = false;
		
        // 1601 is the exit request. A logged-in account registered by mail, when the message has
        // no object, is sent to the background with the location page shown instead of getting the
        // prompt.
        if (message.what == 1601) {
        	UserSession account = UserSession.getInstance();
        	if (account.getUserRegIsMail() && message.obj == null &&
        			account.getLoggedIn()) {
                    activity.moveTaskToBack(true);
                    showLocationDialog(activity);
        	}else{
        	
            // The prompt's title fills AppName into its text. The builder is kept in the field so
            // handleExitRequest can tell that a prompt was already built.
            if (exitDialogBuilder == null) {
                String msg = String.format("您确认要退出%s吗?", JniAndNetworkDefineBase.AppName);
                exitDialogBuilder = new AlertDialog.Builder(act)
                        .setTitle(msg)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定",
                                new ServiceStopListener(this))
                        .setNegativeButton("返回", 
                        		new NoOpListener(this))
                        ;
            }
            exitDialogBuilder.show();
        	}
            result = true; 
        }
        else {
	        // The Boolean object of 1603 is unboxed, so it must be set. True also initializes all
	        // services before the start broadcasts are sent.
	        if (message.what == 1603) {
	            Boolean waitcode = (Boolean)message.obj;
	            if (waitcode) {
	                setupServices(true);
	            }
	            sendStartBroadcasts(waitcode);
	            
	            result = true; 
	        }
	        else {
	        	// 1604 is the step after the wait: the runner is stopped and the login chain is
	        	// opened.
	        	if (message.what == 1604) {
	        		releaseSessionHelper();
	                setupServices(false);
	            
	                result = true; 
	        	}
	        	else {
	                if (message.what == 1607) {
	                	onResume(act);
	                	result = true;
	                }
	                else {
	                    // Logging out and clearing rememberPassword before onPause makes the
	                    // rebuilt menu run refreshMain.
	                    if (message.what == 1608) {
	                    	UserSession.getInstance().logout();
	                    	if (menuDialog != null)menuDialog.rememberPassword = false;
	                        onPause(act);
	                        result = true;
	                    }
	                    else {
	        	            // 1609 below ends up in the same handleExitRequest as 1605.
	        	            if (message.what == 1605) {
	        	            	handleExitRequest(handler,message);
	    	                	result = true;
	    	                }
	    	                else {
	        	                if (message.what == 1609) {
	        	                	try {
		        	                	if (message.obj != null && message.obj instanceof Integer) {
		        	                		((Integer)message.obj).intValue();
		        	                	}
	        	                	}
	        	                	catch (Exception e){
	        	                		e.printStackTrace();
	    	                	    }
	        	                	handleExitRequest(handler,message);
	    	                	    result = true;
	    	                	}
	        	                else {
	        	                	// These two codes are consumed here without any action, so
	        	                	// later handlers never see them.
	        	                	if (message.what == 1602 || message.what == 1606) {
	        	                		result = true;
	        	                	}
	        	                	else {
		                                // The password and register forms both use a WebFormPage
		                                // built with true and are shown with the login page as
		                                // parent. Each is shown only when createWithTitle
		                                // succeeds, and the message is consumed either way.
		                                if (message.what == 1703) {
		                                    if (passwordDialog == null) {
		                                    	passwordDialog = new WebFormPage(act,true);
		                                    }
		                                    if (passwordDialog.createWithTitle("")) {
		                                        passwordDialog.setCaption("忘记密码");                   
		                                        passwordDialog.sendRequest(UrlBuilder.buildUrl("/wap/find_password"));
		                                        passwordDialog.showWithParent(loginDialog);
		                                    }        		
		                                    result = true;
		                                }
		                                else {
		                                    if (message.what == 1702) {
		                                    	showMenuDialog(act);
		                                        result = true;
		                                    }
		                                    else {	 
		                                        if (message.what == 1701) {
			                                        if (registerDialog == null) {
			                                        	registerDialog = new WebFormPage(act,true);
			                                        }			                                        				                                        
			                                        if (registerDialog.createWithTitle("")) {
					                                        registerDialog.setCaption("用户注册"); 
					                                        registerDialog.sendRequest(UrlBuilder.buildUrl("wap/base_account/account_register"));
					                                        registerDialog.showWithParent(loginDialog);
			                                        }
			                                        result = true;
		                                        }		     
		                                        else {
		                                            // 1704 is the shared web page used by many app
		                                            // codes. Its NavigationItem gives caption and URL; a
		                                            // null object still consumes the message without
		                                            // showing anything.
		                                            if (message.what == 1704) {
		                                                if (webDialog == null) {
		                                                	webDialog = new WebFormPage(act,false);
		                                                }      
		                                                if (webDialog.createWithTitle("")) {
	                                                        NavigationItem objx = (NavigationItem)message.obj;
	                                                        if (objx != null) {
	              	                                           webDialog.setCaption(objx.getTitle());                   
	               	                                           webDialog.sendRequest(objx.getUrl());
	               	                                           // An item with no parent opens over the current top
	               	                                           // screen, which is the case for every item
	               	                                           // handleAppMessage builds.
	               	                                           if (objx.getParent() == null) {
	                       	                                           webDialog.showWithParent(BaseDialog.sTop);
	               	                                           }
	               	                                           else {
	                       	                                          webDialog.showWithParent(objx.getParent());
	               	                                           }
	                                                        }
		                                                }
		                                                result = true;
		                                            }
		                                            else {
                                                        // The about page opens over the current top screen
                                                        // when prepare succeeds.
                                                        if (message.what == 1801) {
                                                            if (accountDialog == null) {
                                                        	accountDialog = new AboutPage(act);
                                                            }
                                                            if (accountDialog.prepare()) {	                
                                                        	accountDialog.showWithParent(BaseDialog.sTop);
                                                            }            			           			
                                                            result = true;
                                                        }
		                                            }
		                                        }
		                                    }			         
		                                }
	        	                	}
	        	                }
	    	                }
	                    }
	                }
	        	}
	        }
		}
		
		return result;
		
	}
	
	/**
	 * Starts from true and falls to false only in the last else, so every code listed here is
	 * consumed even when its page fails to prepare.
	 */
	protected boolean handleUserMessage(
			ActivityMain act, CallbackHandler handler, Message message
			)
	{
		boolean result = true;
		
		// The user info is refreshed after the page is shown, only when prepare succeeded.
		if (message.what == 1706) {
		    if (avatarDialog == null) {
			    avatarDialog = new UserCenterPage(act);
		    }
		    if (avatarDialog.prepare()) {	                
			    avatarDialog.showWithParent(BaseDialog.sTop);
			    avatarDialog.refreshUserInfo();
		    }            			
		}	
		else {	
			if (message.what == 1705) {
		        if (contactDialog == null) {
		          contactDialog = new SettingsMenuPage(act);
		        }
		        if (contactDialog.prepare()) {
			       contactDialog.showWithParent(BaseDialog.sTop);
		        }
		    }
		    else {
                // The city picker is always parented to the location page, whatever is on top.
                if (message.what == 1707) {
                    if (gpsDialog == null) {
                	    gpsDialog = new CitySelectPage(act);
                    }
                    if (gpsDialog.prepare()) {
                    	gpsDialog.showWithParent(locationDialog);
                    } 			
                }		    	
                else {
                    if (message.what == 1802) {
                    	showLocationDialog(act);
                    }     
                    else {
                        // The three management lists are shown as roots with fixed titles, and
                        // only when initPage succeeds.
                        if (message.what == 1805) {
                	        if (myPostsDialog == null) {
                	        	myPostsDialog = new ManAskListPage(act);
                	        }
                	        if (myPostsDialog.initPage("管理-我说的")) {
                	        	myPostsDialog.showWithParent(null);
                	        }                    	
                        }
                        else {
                            if (message.what == 1804) {
                        	    if (answeredDialog == null) {
                        	    	answeredDialog = new AnsweredListDialog(act);
                        	    }
                        	    if (answeredDialog.initPage("管理-答过的")) {
                        	    	answeredDialog.showWithParent(null);
                        	    }                    	
                            }
                            else {
                            	if (message.what == 1803) {
                            		if (unansweredDialog == null) {
                            			unansweredDialog = new UnansweredListDialog(act);
                            		}
                            		if (unansweredDialog.initPage("管理-末答的")) {
                            			unansweredDialog.showWithParent(null);
                            		}
                            	}
                            	else {
                            		result =  false;
                            	}
                            }
                        }
                    }                            
                }
		    }			    		    		    		    
		}        			
		
		return result;
	}
	
    /**
     * Decides whether a request's panel may open, based on request.code, and the request object
     * must be of the type each code casts to. For 803 and 802 it answers true only when
     * isStatusAllowed is false and the answerer id is not positive or equals the current account.
     * For 801 it answers true whenever isStatusAllowed is false, and any other code gives false.
     */
    public boolean shouldShowMessage(RequestHolder request)
    {
      	 boolean result = false;
      	 UserSession session = UserSession.getInstance();
      	 long aid = 0;
      	 
      	 // Example for 803 when isStatusAllowed returns false: answerer id 0 gives true; id 42
      	 // with account 42 gives true; id 42 with account 7 gives false.
      	 if (request.code == 803) {
      		QuestionInfo info = ((QuestionInfo)(request.request));
      		if (ReviewDialogHandler.isStatusAllowed(info.status,1)) {
      			result = false;
      		}
      		else {
         		aid = info.getAnswererId();
                if (aid <= 0 || aid == session.getAccountId()) {
                    result = true;
                }
                else {
                	result = false;
                }
      		}      			
      	}
      	else {
      		if (request.code == 802) {
          		AnswerInfo info = ((AnswerInfo)(request.request));
          		if (ReviewDialogHandler.isStatusAllowed(info.answerStatus,2)) {
          			result = false;
          		}
          		else {
             		aid = info.getAnswererId();
                    if (aid <= 0 || aid == session.getAccountId()) {
                        result = true;
                    }
                    else {
                    	result = false;
                    }
          		}      			
      		}
      		else {
      			// 801 skips the answerer check entirely, so only the status decides.
      			if (request.code == 801) {
      				QuestionDetail detail = ((QuestionDetail)(request.request));
      				if (ReviewDialogHandler.isStatusAllowed(detail.status,3)) {
                    	result = false;
      				}      			
      				else {
                    	result = true;
      				}      				
      			}
      		}
      		
      	}
      	 
 		return result;
    }
	
	/**
	 * Opens the ask and answer panels and the input dialogs, and passes review actions to
	 * ReviewDialogHandler. result starts true and turns false only for unknown codes.
	 */
	protected boolean handleReplyMessage(
			ActivityMain act, CallbackHandler handler, Message message
			)
	{
		boolean result = true;
		UserSession.getInstance();
		ReviewDialogHandler reviewHandler = ReviewDialogHandler.getInstance();
		
		// 1806, 1823 and 1824 follow the same steps: take the holder's listener as the parent,
		// clear it on the holder, then check shouldShowMessage.
		if (message.what == 1806) {
 
            RequestHolder question = (RequestHolder)message.obj;
            Screen listener = question.getListener();
            // The listener is cleared before the check, so a request refused by shouldShowMessage
            // also loses its listener.
            question.setListener(null);
            Screen child = listener;
            boolean ok = shouldShowMessage(question);
            // A refused request still returns true, so no later handler sees the message.
            if (!ok) return result;
            
            if (replyDialog == null) {
            	replyDialog = new AskPanelPage(act);
            }
            if (replyDialog.prepare()) {
            	replyDialog.setRequest(question);
	            if (child == null) {	                                		
	            	// Without a listener, the ask panel falls back to the "my posts" list as
	            	// parent, which may be null if that list was never opened.
	            	replyDialog.showWithParent(myPostsDialog);	                        
	            }
	            else {
	            	replyDialog.showWithParent(child);
	            }
            }
		}
		else {
			// 1823 and 1824 open the same answer panel and differ only in the fallback parent: the
			// unanswered list or the answered list.
			if (message.what == 1823) {
				RequestHolder question = (RequestHolder)message.obj;
	            Screen listener = question.getListener();
	            question.setListener(null);
	            Screen child = listener;
	            boolean ok = shouldShowMessage(question);
	            if (!ok) return result;
            	if (answerDialog == null) {
            		answerDialog = new AnswerPanelPage(act);
            	}
            	if (answerDialog.prepare()) {
            		answerDialog.setRequest(question);  
	                if (child == null) {	                                		
	                	answerDialog.showWithParent(unansweredDialog);	              
	                }
	                else {
	                	answerDialog.showWithParent(child);
	                }
            	}
			}
			else {
				if (message.what == 1824) {
					RequestHolder question = (RequestHolder)message.obj;
		            Screen listener = question.getListener();
		            question.setListener(null);
		            Screen child = listener;	
		            boolean ok = shouldShowMessage(question);
		            if (!ok) return result;
	            	if (answerDialog == null) {
	            		answerDialog = new AnswerPanelPage(act);
	            	}
	            	if (answerDialog.prepare()) {
	            		answerDialog.setRequest(question);  
		                if (child == null) {	                                		
		                	answerDialog.showWithParent(answeredDialog);	              
		                }
		                else {
		                	answerDialog.showWithParent(child);
		                }
	            	}					
				}
				else {
                    // The review codes pass the holder to ReviewDialogHandler with the same mode
                    // number that shouldShowMessage uses for each type: 3 for 1807 and 1809, 1 for
                    // 1825, 2 for 1826.
                    if (message.what == 1807) {
                    	reviewHandler.handleMessage((RequestHolder)message.obj,message, this, 3);
                    }
                    else {
                        if (message.what == 1809) {
                    	    reviewHandler.handleMessage((RequestHolder)message.obj,message, this, 3);
                        }
                        else {
                        	// The caption is set before prepare, so it is in place however prepare
                        	// turns out; the dialog always opens under the "my posts" list.
                        	if (message.what == 1808) {
                        		RequestHolder question = (RequestHolder)message.obj;
            	                if (continueDialog == null) {
            	                	continueDialog = new InputDialog(act);
            	                }
            	                continueDialog.setCaption("继续说话");
            	                if (continueDialog.prepare()) {
            	                	continueDialog.setRequest(question);
            	                	continueDialog.showWithParent(myPostsDialog);
            	                	result = true;
            	                }            	                
                        	}
                        	else {
                                if (message.what == 1825) {
                            	    reviewHandler.handleMessage((RequestHolder)message.obj,message, this, 1);
                                }
                                else {
                            	    if (message.what == 1826) {
                                	    reviewHandler.handleMessage((RequestHolder)message.obj,message, this, 2);
                                    }
                                    else {
                                        // 1821 and 1822 share one InputDialog and switch its
                                        // caption and parent list each time, so only one of the
                                        // two can be open at a time.
                                        if (message.what == 1821) {
                                        	RequestHolder reply = (RequestHolder)message.obj;
                                            if (replyInputDialog == null) {
                                            	replyInputDialog = new InputDialog(act);
                                            }
                                            replyInputDialog.setCaption("我来回答");
                                            if (replyInputDialog.prepare()) {
                                            	replyInputDialog.setRequest(reply);
                                            	replyInputDialog.showWithParent(unansweredDialog);
                                            	result = true;
                                            }            	                                		                                	
                                        }
	                                	else {
	                                        if (message.what == 1822) {
                                            	RequestHolder reply = (RequestHolder)message.obj;
	                                            if (replyInputDialog == null) {
	                                            	replyInputDialog = new InputDialog(act);
	                                            }
	                                            replyInputDialog.setCaption("继续回答");
	                                            if (replyInputDialog.prepare()) { 
	                                            	replyInputDialog.setRequest(reply);
	                                            	replyInputDialog.showWithParent(answeredDialog);  
	                                            	result = true;
	                                            }
	                                        }
	                                        else {
	                                        	result = false;
	                                        }
	                                	}
                                    }
                                }
                        	}
                        }
                    }
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Handles the settings pages, the account web links, the cache and GPS reset actions and the
	 * update check. Most web links are not opened here: they re-post 1704 with a NavigationItem
	 * whose parent is null, so the link opens over whatever screen is on top.
	 */
	protected boolean handleAppMessage(
			ActivityMain act, CallbackHandler handler, Message message
			)
	{
		boolean result = false;
		
        if (message.what == 1201) {
        	if (listDialog == null) {
            	listDialog = new AccountSettingsPage(act);
            }
            if (listDialog.prepare()) {        	
            	listDialog.showWithParent(contactDialog);
            }       		        	
            result = true;
        }
        else {
        	if (message.what == 1202) {
            	if (pageListDialog == null) {
            		pageListDialog = new ThanksModePage(act);
            	}
            	if (pageListDialog.prepare()) {
            		pageListDialog.showWithParent(contactDialog); 
            	}              		
            	result = true;
        	}
        	else {
                if (message.what == 1204) {
                	if (profileDialog == null) {
                    	profileDialog = new AssistSettingsPage(act);
                    }
                    if (profileDialog.prepare()) {        	
	                    profileDialog.showWithParent(BaseDialog.sTop);
                    } 	
                    result = true;
                }
                else {
                	if (message.what == 1205) {
                		// Example: 1205 posts 1704 with the advice URL and its title;
                		// handleCoreMessage then shows that URL in the shared web page over the
                		// current top screen.
                		handler.sendWhat(1704,new NavigationItem(UrlBuilder.buildUrl("/wap/advice/"),"意见反馈",null));
           	            result = true;
           		    }  
                	else {
                    	if (message.what == 1206) {
                    		handler.sendWhat(1704,new NavigationItem(UrlBuilder.buildUrl("/wap/info/help"),"帮助",null));
              	            result = true;
              		    }	                		
                		else {
		        		    if (message.what == 1801) {
		        	            if (accountDialog == null) {
		                	        accountDialog = new AboutPage(act);
		        	            }
		        	            if (accountDialog.prepare()) {	                
		                	        accountDialog.showWithParent(BaseDialog.sTop);
		        	            }            			           			
		        	            result = true;
		        		    }
		        		    else {   
		        		    	// The MediaItem is assigned only when prepare succeeds, and before
		        		    	// the page is shown.
		        		    	if (message.what == 1207) {
		        		    		MediaItem itemq = (MediaItem)message.obj;
		        		    		if (rechargeDialog == null) {
		        		    			rechargeDialog = new ImagePreviewPage(act);
		        		    		}
		        		    		if (rechargeDialog.prepare()) {
		        		    			rechargeDialog.imageRequest = itemq;
		        		    			rechargeDialog.showWithParent(BaseDialog.sTop);
		        		    		}  	
		        		    		result = true;
		        		    	}
		        		    	else {
		        		    		if (message.what == 1224) {
		        		    			handler.sendWhat(1704,
		        		    					new NavigationItem(UrlBuilder.buildUrl("/wap/account/jifen_mall"),"积分兑换",null));
		        		    			result = true;
		        		    		}
		        		    		else {
		        		    			if (message.what == 1225) {
		        		    				handler.sendWhat(1704,
		        		    						new NavigationItem(UrlBuilder.buildUrl("/wap/account/gift_mall"),"礼物兑换",null));
		        		    				result = true;
		        		    			}		    		                			   
		        		    			else {
		        		    				if (message.what == 1222) {
		        		    					handler.sendWhat(1704,new NavigationItem(UrlBuilder.buildUrl("/wap/account/recharge"),"充值",null));
		        		    					result = true;
		        		    				}                               
		        		    				else {
		        		    					if (message.what == 1223) {
		        		    						handler.sendWhat(1704,new NavigationItem(UrlBuilder.buildUrl("/wap/account/cash_out"),"提现",null));
		        		    						result = true;
		        		    					}
		        		    					else {
		        		    						// 1203, 1221 and 1250 are consumed here with no
		        		    						// action.
		        		    						if (message.what == 1203) {
		        		    							result = true;
		        		    						}
		        		    						else {
		        		    							if (message.what == 1221) {
		        		    								result = true;
		        		    							}
		        		    							else {
		        		    								if (message.what == 1250) {
		        		    									result = true;
		        		    								}
		        		    								else {
		        		    									// The caption depends on the account kind and
		        		    									// binding: a mail account gets the unbind-mail or
		        		    									// bind-mail caption, any other gets the unbind-phone
		        		    									// or bind-phone caption. All four open the same URL.
		        		    									if (message.what == 1241) {                                                		
		        		    										UserSession session = UserSession.getInstance();
		        		    										String subject = null;
		        		    										if (session.isMailAccount()) {
		        		    											if (session.isMailBound()) {
		        		    												subject = "解绑邮箱";
		        		    											}
		        		    											else {
		        		    												subject = "绑定邮箱";
		        		    											}
		        		    										}
		        		    										else {
		        		    											if (session.isPhoneBound()) {
		        		    												subject = "解绑手机号";
		        		    											}
		        		    											else {
		        		    												subject = "绑定手机号";
		        		    											}           	  	
		        		    										}	                                                                    			
		        		    										handler.sendWhat(1704, 
		        		    												new NavigationItem(UrlBuilder.buildUrl("/wap/account/account_band"),subject,null));
		        		    										result = true;
		        		    									}
		        		    									else {
		        		    										if (message.what == 1242) {		                                                    	   
		        		    											handler.sendWhat(1704, 
		        		    													new NavigationItem(UrlBuilder.buildUrl("/wap/account/cash_account_list"),"充值/提现帐户",null));	          	
		        		    											result = true;
		        		    										}		   
		        		    										else {
		        		    											if (message.what == 1243) {
		        		    												handler.sendWhat(1704,
		        		    														new NavigationItem(UrlBuilder.buildUrl("/wap/account/password_update"),"修改密码",null));
		        		    												result = true;
		        		    											}
		        		    											else {
		        		    												if (message.what == 1244) {
		        		    													handler.sendWhat(1704, 
		        		    															new NavigationItem(UrlBuilder.buildUrl("/wap/account/cellphone_update"),"接收消息号码",null));		                                                	
		        		    													result = true;
		        		    												}
		        		    												else {
		        		    													// The three prize codes share one page under the
		        		    													// thanks-mode page. The code itself is passed to
		        		    													// refreshPrizes after the page is shown.
		        		    													if (message.what == 1251 || message.what == 1252
		        		    															|| message.what == 1253
		        		    															) {
		        		    														if (settingsDialog == null) {
		        		    															settingsDialog = new DefaultPrizePage(act);
		        		    														}
		        		    														if (settingsDialog.prepare()) {
		        		    															settingsDialog.showWithParent(pageListDialog); 
		        		    															settingsDialog.refreshPrizes(message.what);
		        		    														}              		
		        		    														result = true;
		        		    													}
		        		    													else {
		        		    														// After clearing the cached files it broadcasts
		        		    														// 52004 and shows a confirmation toast.
		        		    														if (message.what == 1261) {
		        		    															CacheManager.getInstance().clearFiles();                                   		
		        		    															CacheManager.getInstance().getTotalSize();
		        		    															sendIntent(createBroadcastIntent(52004));
		        		    															Toast.makeText(activity,"全部缓存已清理完成!",Toast.LENGTH_SHORT).show();
		        		    															result = true;
		        		    														}
		        		    														else {
		        		    															if (message.what == 1262) {                                                                    				                                                       
		        		    																UserSession.clearAccount(activity);
		        		    																sendIntent(createBroadcastIntent(52005));
		        		    																Toast.makeText(activity,"帐户已清除完成!",Toast.LENGTH_SHORT).show();
		        		    																result = true;
		        		    															}                                               	
		        		    															else {
		        		    																// Removes the stored GPS info, clears the field and
		        		    																// CityList's copy, and resets the saved GPS time to
		        		    																// zero before saving. It then broadcasts 52006.
		        		    																if (message.what == 1263) {
		        		    																	YsshBroadcastMsg.ServicesGpsInfo.Remove(activity);
		        		    																	gpsInfo = null;
		        		    																	CityList.getInstance().updateGpsInfo(gpsInfo);                                    		
		        		    																	AppSettings settings = AppSettings.getInstance();                                  		
		        		    																	settings.getSettings().gpsTime = 0L;
		        		    																	settings.saveSettings();	                                   		
		        		    																	// With gpsInfo null this reloads from storage after
		        		    																	// the removal, so the location page shows whatever
		        		    																	// Read now returns.
		        		    																	updateGpsDisplay(false);
		        		    																	sendIntent(createBroadcastIntent(52006));
		        		    																	Toast.makeText(activity,"GPS定位缓存已清理完成!",Toast.LENGTH_SHORT).show();		                                   		
		        		    																	result = true;
		        		    																}
		        		    																else {
		        		    																	if (message.what == 1231) {
		        		    																		handler.sendWhat(1704, 
		        		    																				new NavigationItem(UrlBuilder.buildUrl("/wap/info/aboutus"),"联系我们",null));  
		        		    																		result = true;                   			
		        		    																	}
		        		    																	else {
		        		    																		// Forwards a supplied NavigationItem to 1704
		        		    																		// unchanged, keeping its parent; a null object is
		        		    																		// consumed without effect.
		        		    																		if (message.what == 1301) { 	  			                               
		        		    																			NavigationItem objx = (NavigationItem)message.obj;
		        		    																			if (objx != null) {
		        		    																				handler.sendWhat(1704, objx);
		        		    																			}
		        		    																			result = true;
		        		    																		}                                   
		        		    																		else {
		        		    																			// The toast is shown before the update check starts;
		        		    																			// the 1 is passed as is to checkForUpdate.
		        		    																			if (message.what == 1232) {
		        		    																				Toast.makeText(activity,"开始检查当前最新版本..",Toast.LENGTH_SHORT).show();
		        		    																				VersionUpdater.checkForUpdate(activity, 1);
		        		    																				result = true;
		        		    																			}			                            			                                        		
		        		    																		}
		        		    																	}
		        		    																}
		        		    															}
		        		    														}		                                                            
		        		    													}		                                                        
		        		    												}	 	                                                			
		        		    											}		                                                
		        		    										}	          			                                                			
		        		    									}			                                                		
		        		    								}                          			                                                	
		        		    							}
		        		    						}                        			
		        		    					}
		        		    				}
		        		    			}		                                                    		
		        		    		}
		        		    	}
		        		    }	
                		}
                	}
                }
        	}
        }

		return result; 
	}

    /**
     * Holds a single receiver at a time. On the first registration with no cached GPS, the stored
     * info is loaded and shown if Read reports success.
     */
    public void registerBroadcastReceiver()
    {
    	unregisterBroadcastReceiver();
       if (gpsInfo == null) {
               gpsInfo = new YsshBroadcastMsg.ServicesGpsInfo();
               boolean result = gpsInfo.Read(activity);
               if (result) {
           	       updateGpsDisplay(false);
               }
       }
       // This controller is passed as both constructor arguments, and the receiver listens on the
       // service action, which differs from the activity action used for outgoing intents.
       broadcastReceiver = new YsshWorkBroadcastSendBase(this,this);
       YsshWorkBroadcastSendBase.registerReceiver(activity, broadcastReceiver, "com.lorverix.phone.yssh.service.BROADCAST");
    }	
    public void unregisterBroadcastReceiver()
    { 
      if (broadcastReceiver != null) {
          YsshWorkBroadcastSendBase.unregisterReceiver(activity, broadcastReceiver);
          broadcastReceiver = null;
      }
    }	
    

	/**
	 * Returns false only when sendBroadcast throws; the exception is printed and not rethrown.
	 */
	public boolean sendIntent(Intent intent)
	{
    	boolean result = true;
    	try {
    		activity.sendBroadcast(intent);
    	}
    	catch (Exception e) {
			e.printStackTrace();
    		result = false;
    	}		
		
		return result;
	}
	
    /**
     * Each outgoing intent carries the message id in the "idmsg" extra under the activity action;
     * null is returned if building it throws.
     */
    public Intent createBroadcastIntent(int msgid) 
    {
    	Intent intent = null;    	
        try {
            intent = new Intent();
            intent.setAction("com.lorverix.phone.yssh.activity.BROADCAST");
            intent.putExtra("idmsg", msgid);
        }
        catch (Exception e) {
        	e.printStackTrace();
        	intent = null;
        }        
        return intent;
    }	
    
    /**
     * BadgeManager sees every intent first, and one it handles is not processed further. Other
     * intents are dispatched on their "idmsg" extra; a missing or non-positive id is ignored.
     * Every exception is caught and printed, so a bad intent never reaches the receiver.
     */
    @Override
    public void handle(Object sender, Object receiver, Context context, Intent intent) 
    {
    	try {
    			boolean handled = false;
    			BadgeManager badges = BadgeManager.getInstance();
    			handled = badges.handleIntent(intent); 
    			if (!handled) {
    				int idmsg = intent.getIntExtra("idmsg", 0);
    				if (idmsg > 0) {
                        // 55001 sets sessionPending whatever "is" holds, and it fills the session
                        // only when "is" is true. The "ip" and "port" extras go into the user name
                        // and user type.
                        if (idmsg == 55001) {    					
                		   String user = intent.getStringExtra("id"); 
                	       boolean is = intent.getBooleanExtra("is", false);
                	       String ipfrom = intent.getStringExtra("ip");
                	       int serport = intent.getIntExtra("port", 0);
                	       sessionPending = true;
                	       if (is) {
                	    	   UserSession session = UserSession.getInstance(); 
                	    	   session.setLoggedIn(is);
                	    	   session.setUserId(user);
                	    	   session.setUserName(ipfrom);
                	    	   session.setUserType(serport);          
                	       }
                        }      				
    				
	                    else {
	                    // 55002 overwrites the session fields unconditionally and rebroadcasts the
	                    // session. Only a logged-in, mail-registered account then reports its user
	                    // id through ApiRequests.
	                    if (idmsg == 55002) {
            				  String user = intent.getStringExtra("id"); 
                	          boolean is = intent.getBooleanExtra("is", false);
                    	      String ipfrom = intent.getStringExtra("ip");
                    	      int serport = intent.getIntExtra("port", 0);
                    	      boolean isreq = intent.getBooleanExtra("isreq", true);
                    	      
                    	      UserSession session = UserSession.getInstance();
                    	      session.setLoggedIn(is);
                    	      session.setUserId(user);
                    	      session.setUserName(ipfrom);
                    	      session.setUserType(serport);	                      
                    	      session.broadcastSession();
                    	      if (session.getLoggedIn() && session.getUserRegIsMail()) {
                    	    	  String account = session.getUserId();
                    	    	  ApiRequests.createReportUdpSessionIdRequest(ApiRequests.getInstance(), account);
                    	      }
	                    }
	                    else {
		                    // A missing or null "gps" extra leaves the cached info untouched.
		                    if (idmsg == 55003) {
		                    	YsshBroadcastMsg.ServicesGpsInfo newinfo = 
			                		((YsshBroadcastMsg.ServicesGpsInfo)intent.getSerializableExtra("gps"));
		                    	if (newinfo != null) {
		                    		gpsInfo = newinfo;
		                    		updateGpsDisplay(true);
		                    	}
		                    }
		                    else {
		                    	// 55004 clears the login flag and user id first. The report
		                    	// request is sent only if the session was logged in before this
		                    	// message.
		                    	if (idmsg == 55004) {
		                    	    UserSession account = UserSession.getInstance();
		                    	    boolean tok = account.getLoggedIn();
		                  		    account.setLoggedIn(false);
		                  		    account.setUserId("");
	                    	        int count = intent.getIntExtra("createcount", 0);
		                        	if (tok) {
		            					intent.getStringExtra("sessip");
		            					intent.getIntExtra("sessport", 0);
		                	           	String sessionId = "";
		                	           	ApiRequests.createReportUdpSessionIdRequest(ApiRequests.getInstance(), sessionId);
		                    	    }
		                    	}
		                        else {
	                    	           // 55005 tells the user that the account was logged in
	                    	           // elsewhere, then posts 1608, which logs out and resets the
	                    	           // screens through onPause.
	                    	           if (idmsg == 55005) {
             		                       long acctid = intent.getLongExtra("outaccountid", 0);
	              		                   String  lastsessionid = intent.getStringExtra("outlastsessid");
                                           String removesessid = intent.getStringExtra("outremovesessid");
                                           Toast toast = Toast.makeText(activity,"您被强制退出登录，因为您的帐号已经在其它地方登录了",Toast.LENGTH_LONG);
                                           toast.show();
                                           messageHandler.sendWhat(1608,null); 
	              	                   }		   
	                    		   }
			              		}
	                    	}
                        }
    				}
 
        		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}

    }
	
}
