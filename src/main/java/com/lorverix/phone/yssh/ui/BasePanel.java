/*
 * Base activity for question panels. The constructor measures drawable bitmaps and derives its
 * spacings from the height of the head background. bindItemView then uses those sizes to build a
 * QuestionItemView's layouts and attaches a VoiceItemClickListener, which calls back into
 * playVoice. The panel holds the single RequestHolder given to setRequest. On leave it stops
 * playback, and it drops that holder unless the screen is the main controller's recharge dialog.
 * The QuestionListener callbacks do nothing here.
 */
package com.lorverix.phone.yssh.ui;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import api.NetRequest;
import app.http.Screen;
import app.question.MediaItem;
import app.question.PendingRequest;
import app.question.QuestionBase;
import app.question.QuestionListener;
import app.review.SetListViewHolder;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.RequestHolder;

/**
 * Extends BaseTitleActivity, whose activity and rootLayout fields this class reads; because it
 * declares its own rootLayout, the inherited one has to be reached as super.rootLayout.
 */
public class BasePanel extends BaseTitleActivity implements QuestionListener
{
	/**
	 * Pixel sizes filled by initSizes; headSize.y is the base length for spacing, margin,
	 * fillSize, iconSize and mediumHeight.
	 */
	protected Point screenSize = null;
	protected Point headSize = null;
	
	protected int spacing = 0;
	protected int height = 0;
	protected int margin = 0;
	/**
	 * Measured sizes of individual drawables; bindItemView reads deleteIcon.y as the height of the
	 * image strip.
	 */
	protected Point menuIcon = null;
	protected Point rightIcon = null;
	protected Point soundIcon = null;
	protected Point deleteIcon = null;
    protected Point alertIcon = null;
	
	protected int fillSize = 0;
	protected int iconSize = 0;
	protected int mediumHeight = 0;
	
	protected LinearLayout rootLayout = null;
	// Screen's own root frame, which rootLayout above hides; set by initSizes once the root exists.
	protected FrameLayout contentFrame = null;
	
    /**
     * The RequestHolder passed to setRequest; onLeave sets it back to null unless the screen left
     * is the recharge dialog.
     */
    private RequestHolder controller = null;
    
    /**
     * activity must be assigned before initSizes, because every measureBitmap call there takes
     * activity as its context.
     */
    public BasePanel(Activity outer)
    {
    	activity = outer;
    	titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
    	titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
    	initSizes();
    }
    
    /**
     * Every size derives from the height of one measured bitmap. With an icon height of 100:
     * spacing 20, margin 10, fillSize 100, iconSize 60, mediumHeight 67.
     */
    protected void initSizes()
    {
    	screenSize = getScreenSize();
    	headSize = BaseDialog.measureBitmap(activity, R.drawable.head_bg);
    	
    	spacing = headSize.y / 5;
    	
    	height = headSize.y;
    	margin = height / 10;
    	
    	menuIcon = BaseDialog.measureBitmap(activity, R.drawable.j_que_bg);
		rightIcon = BaseDialog.measureBitmap(activity, R.drawable.line_02);
		soundIcon = BaseDialog.measureBitmap(activity, R.drawable.default_head);
		deleteIcon = BaseDialog.measureBitmap(activity, R.drawable.default_pic);
        alertIcon = BaseDialog.measureBitmap(activity, R.drawable.que_record_ico);
		
		fillSize = headSize.y;
		// Worked example: iconSize = 100 - 2 * 20 = 60.
		iconSize = fillSize - spacing * 2;
		
		// Integer division drops the remainder: a 90 px head gives 90 - 30 = 60.
		mediumHeight = headSize.y - headSize.y / 3;
		// A static shared by all panels, so each panel constructed rewrites it from the divider
		// bitmap.
		PanelMetrics.lineHeight = BaseDialog.measureBitmap(activity, R.drawable.line_min).y;
		contentFrame = super.rootLayout;
    }
    
    /**
     * Creates the row's views on item and returns true. QuestionItemView.updateVisibility does
     * nothing unless all three itemLayouts entries are set. The voice click path depends on the
     * tag chain built here: voiceLayout's tag is timeView, and bindVoice later sets timeView's tag
     * to the MediaItem.
     */
    public boolean bindItemView(LinearLayout parent, QuestionItemView item)
    {
		item.itemLayouts = new LinearLayout[3];
		LinearLayout layout = buildLinearLayout(activity, parent, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout titleLayout = buildLinearLayout(activity, parent, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		item.itemLayouts[0] = BaseDialog.buildLinearLayout(activity, parent, 0, spacing);
		// The strip height is the default_pic height, the same measure loadVoiceList uses for each
		// thumbnail's width.
		item.voiceContainer = BaseDialog.buildLinearLayout(activity, parent, 0, deleteIcon.y);
		item.itemLayouts[1] = buildLinearLayout(activity, parent, 0, spacing);
		LinearLayout voiceLayout = buildLinearLayout(activity, parent, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
		item.itemLayouts[2] = buildLinearLayout(activity, parent, 0, spacing);
		LinearLayout labelLayout = buildLinearLayout(activity, parent, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		layout.setGravity(Gravity.TOP | Gravity.LEFT);
		titleLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		item.voiceContainer.setOrientation(LinearLayout.HORIZONTAL);
		item.voiceContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		voiceLayout.setOrientation(LinearLayout.HORIZONTAL);
		voiceLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		labelLayout.setOrientation(LinearLayout.HORIZONTAL);
		labelLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		item.titleView = createEmptyText();
		item.contentView = createEmptyText();
		item.playView = createLabel(R.drawable.que_record_ico, null);
		item.timeView = createEmptyText();
		item.tagView = createEmptyText();
		item.statusView = createEmptyText();
		
		item.titleView.setGravity(Gravity.TOP | Gravity.LEFT);
		item.contentView.setGravity(Gravity.TOP | Gravity.LEFT);
		item.titleView.setSingleLine(false);
		item.contentView.setSingleLine(false);
		
		layout.addView(item.titleView, BaseDialog.wrapParams);
		titleLayout.addView(item.contentView, BaseDialog.wrapParams);
		voiceLayout.addView(item.playView);
		voiceLayout.addView(item.timeView);
		// VoiceItemClickListener reads this tag to reach timeView; updateVisibility shows or hides
		// voiceLayout by taking timeView's parent.
		voiceLayout.setTag(item.timeView);
		labelLayout.addView(item.tagView, BaseDialog.wrapParams);
		
		// spacer between the tag and status labels
		buildLinearLayout(activity, labelLayout, spacing, 0);
		
		labelLayout.addView(item.statusView, BaseDialog.wrapParams);
		
		voiceLayout.setOnClickListener(new VoiceItemClickListener(this));
		
		return true;
    }
    
    /**
     * Hands the clip to SetListViewHolder.playTrack, passing this panel, which is a
     * QuestionListener, as the last argument.
     */
    void playVoice(MediaItem item, QuestionBase question)
    {
    	SetListViewHolder.playTrack(activity, item, question, this);
    }

	/**
	 * These QuestionListener results are ignored here; subclasses may override them to react.
	 */
	@Override
	public void onQuestionResult(boolean success, PendingRequest item, QuestionBase question)
	{
	}

	@Override
	public void onAskListResult(boolean success, int which, int from, final NetRequest request, int count, int total, int time, long facelist, long questionId, long loadingId)
	{
	}

	@Override
	public void onResourceResult(boolean success, boolean playing, boolean playerReady, PendingRequest item, QuestionBase question, MediaItem resource)
	{
	}
	
    /**
     * Returns the current holder. It is null before setRequest and after leaving a screen that
     * is not on top.
     */
    public RequestHolder getRequest()
    {
        return controller;
    }
    
    /**
     * ctrl must be non-null: setListener is called on it right away, so a null argument throws
     * NullPointerException.
     */
    public void setRequest(RequestHolder ctrl)
    {
        controller = ctrl;
        controller.setListener(null);
    }
    
    public void refreshData()
    {
        try
        {
            RequestHolder ctrl = getRequest();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from stopping playback are printed and swallowed so that leaving a screen carries
     * on.
     */
    public void clearSession()
    {
        try
        {
			SetListViewHolder.stopPlayback(activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSwitch(Screen newScreen, Screen oldScreen)
    {
        super.onSwitch(newScreen, oldScreen);
    }
    
    /**
     * Playback always stops on leave. Only when the screen is not the photo preview are the session
     * cleared and the controller dropped.
     */
    @Override
    public void onLeave(Screen screen)
    {
        super.onLeave(screen);
        
		SetListViewHolder.stopPlayback(activity);
        // The comparison is by identity, so only the exact object returned by getRechargeDialog
        // keeps the session.
        if (screen != getMainController().getRechargeDialog())
        {
            clearSession();
            controller = null;
        }
    }
    
    /**
     * Only acts when the entered screen is not the photo preview (the controller's recharge dialog).
     */
    @Override
    public void onEnter(Screen screen)
    {
        super.onEnter(screen);
        
        // Entering the recharge dialog skips refreshData, just as leaving for it keeps the holder
        // in onLeave.
        if (screen != getMainController().getRechargeDialog())
        {
            refreshData();
        }
    }
    
    /**
     * Sizes shared by every panel: lineHeight is the height of the divider line bitmap.
     */
    public static class PanelMetrics
    {
        /**
         * Written by every BasePanel's initSizes; it stays zero until the first panel is
         * constructed.
         */
        public static int lineHeight = 0;
    }
}
