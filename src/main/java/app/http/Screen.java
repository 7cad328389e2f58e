/*
 * Builds and switches full-window view trees for an Activity. Each Screen builds a FrameLayout
 * root holding a vertical column with an optional top row and body, plus a bottom row pinned to
 * the root's bottom, and show() makes that root the activity's content view. createRoot must run
 * first, because every other create method returns false without a root. createBottomRow pads the
 * body only if createBody has already run. The static sCurrent and sTop track the shown screen,
 * and parent links let goBack step back one screen at a time. The static builders give each view a
 * fresh id from nextId and apply optional text, styling and background resources.
 */
package app.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Screen
{
    public static int sCount = 0;
    public static int idCounter = 0;
    /**
     * Static params shared by all screens; matchParams places the scroll view and the body in
     * wrapBodyInScroll, and wrapParams places the bottom row's RelativeLayout in the root.
     */
    public static final LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
    public static final ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    public static final ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    public static final ViewGroup.LayoutParams matchWrapParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    public static final ViewGroup.LayoutParams wrapMatchParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    
    /**
     * show() sets both this field and sTop to the newly shown screen. sCurrent decides whether
     * show and showWithParent have anything to do, and sTop is where goBack starts.
     */
    protected static Screen sCurrent = null;
    public static Screen sTop = null;
    
    /**
     * Must be set before any create, show or animation method runs, since they pass it to view
     * constructors or call it directly.
     */
    public Activity activity = null;

    private int level = 0;
    private Screen parent = null;
    
    protected FrameLayout rootLayout = null;
    protected LinearLayout contentLayout = null;
    protected ScrollView scrollRoot = null;
    
    protected LinearLayout topRow = null;
    protected LinearLayout bodyLayout = null;
    protected ScrollView bodyScroll = null;
    protected LinearLayout bottomRow = null;
    
    protected boolean firstShow = true;
    protected int showCount = 0;

    public static int nextId()
    {
	// Ids up to 2000 are skipped. From the starting counter of 0, the first call returns 2001 and
	// the next returns 2002. If the int wraps to a negative value, the counter restarts at 2001,
	// so ids would then repeat.
	idCounter = idCounter + 1;
	if(idCounter <= 2000) idCounter = 2001;
	return idCounter;
    }
    
    public boolean prepare()
    {
	return false;
    }
    
    public void setParent(Screen newParent)
    {
	// A screen as its own parent would make goBack try to show the screen already shown, which
	// show() treats as a no-op.
	if(newParent == this) return;
	parent = newParent;
    }

    public Screen getParent()
    {
	return parent;
    }

    /**
     * The parent link is cleared before showing, so a later goBack cannot return to the screen
     * being left. show() then makes the parent the new sTop. If the parent cannot be shown, the
     * link is put back and false is returned.
     */
    public static boolean goBack()
    {
	if(sTop != null)
	{
	    Screen backScreen = sTop.getParent();
	    if(backScreen != null)
	    {
		sTop.setParent(null);
		if(backScreen.show()) return true;
		sTop.setParent(backScreen);
	    }
	}
	return false;
    }
    
    public Point getScreenSize()
    {
	return getDisplaySize(activity);
    }

    public static Point getDisplaySize(Activity activity)
    {
	// Reads the size of the default display as the window manager reports it; a null activity
	// throws here, since nothing catches it.
	Display display = activity.getWindowManager().getDefaultDisplay();
	return new Point(display.getWidth(), display.getHeight());
    }

    public static Rect getVisibleFrame(Activity activity)
    {
	// Starts as an empty rect, so a failed lookup returns (0,0,0,0) and the row builders fall back
	// to their 10 px minimum.
	Rect r = new Rect(0,0,0,0);
	try
	{
	    View view = activity.getWindow().getDecorView();
	    view.getWindowVisibleDisplayFrame(r);
	    
	} catch (Exception ex) { }
	return r;
    }
    
    public void clearLayouts()
    {
	topRow = null;
	bodyLayout = null;
	bottomRow = null;
	contentLayout = null;
	rootLayout = null;
	scrollRoot = null;
	bodyScroll = null;
    }

    public boolean createRoot()
    {
	// clearLayouts runs first, so rootLayout is always null below. Each call therefore builds a
	// new root and drops the references to any column, rows and scroll view built before.
	clearLayouts();
	try
	{
	    // do create
	    if(rootLayout == null)
	    {
		rootLayout = new FrameLayout(activity);
		rootLayout.setId(nextId());
		rootLayout.setTag(this);
	    }
	    
	    return true;
	    
	} catch (Exception ex) { }
	
	return false;
    }
    
    // always reports false, also after adding
    public boolean addToRoot(View element, ViewGroup.LayoutParams params)
    {
	try
	{
	    if(!hasRoot()) return false;
	    if(rootLayout == null) return false;
	    
	    rootLayout.addView(element,params);
	    
	} catch (Exception ex) { }
	return false;
    }

    public boolean createColumn()
    {
	try
	{
	    if(!hasRoot()) return false;
	    
	    // do create
	    if(contentLayout == null)
	    {
		// Width and height 0 become MATCH_PARENT in buildLinearLayout, so the column fills the
		// root frame.
		contentLayout = buildLinearLayout(activity, rootLayout, 0, 0);
		
		// modify
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
	    }
	    
	    return true;
	    
	} catch (Exception ex) { }
	
	return false;
    }
    
    public boolean hasRoot()
    {
	if(rootLayout == null) return false;
	return true;
    }
    
    public boolean createTopRow(int barHeight)
    {
	try
	{
	    if(!hasRoot()) return false;

	    // do create
	    if(topRow == null)
	    {
		// Makes sure the column exists to act as the row's parent; the call does nothing when the
		// column is already there.
		createColumn();
		
		// modify
		if(barHeight <= 0)
		{
		    // The default height is twice the visible frame's top offset, with a floor of 10 px. A
		    // top of 24 gives 48, and a top of 0 or a failed lookup gives 10.
		    barHeight = Math.max(getVisibleFrame(activity).top * 2, 10);
		}
		// Rows and body stack in the column in the order they are created, so createTopRow must
		// run before createBody for the row to sit above the body.
		topRow = buildLinearLayout(activity, contentLayout, 0, barHeight);
		
		// orient
		topRow.setOrientation(LinearLayout.HORIZONTAL);
	    }

	    // ok
	    return true;

	}
	catch (Exception ex) { }

	return false;
    }

    public boolean createBody()
    {
	try
	{
	    if(!hasRoot()) return false;

	    // do create
	    if(bodyLayout == null)
	    {
		createColumn();
		
		// modify
		bodyLayout = buildLinearLayout(activity, contentLayout, 0, 0);
		
		// orient
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		
		// row
		if(topRow != null)
		{
		    // Uses the row's current bounds, which are non-zero only after a layout pass has
		    // placed the row.
		    int barHeight = topRow.getBottom() - topRow.getTop();
		    bodyLayout.setPadding(0, barHeight, 0, 0);
		}
	    }

	    // ok
	    return true;

	}
	catch (Exception ex) { }

	return false;
    }

    // always reports false, also after adding
    public boolean addToBody(View element, ViewGroup.LayoutParams params)
    {
	try
	{
	    if(!hasRoot()) return false;
	    // Before createBody has run, elements are not added.
	    if(bodyLayout == null) return false;
	    
	    bodyLayout.addView(element,params);
	    
	} catch (Exception ex) { }
	return false;
    }
    
    public boolean createBottomRow(int barHeight)
    {
	try
	{
	    if(!hasRoot()) return false;

	    // modify
	    if(barHeight <= 0)
	    {
		barHeight = Math.max(getVisibleFrame(activity).top * 2, 10);
	    }
	    
	    // Each call builds a new container and adds it to the root without checking bottomRow. A
	    // second call therefore leaves two rows in the root, and bottomRow holds only the newest.
	    LinearLayout relContainer = new LinearLayout(activity);
	    relContainer.setId(nextId());
	    relContainer.setOrientation(LinearLayout.HORIZONTAL);
	    relContainer.setGravity(Gravity.CENTER);

	    // The container goes into a RelativeLayout in the root frame, aligned to its bottom, at
	    // full width and barHeight tall.
	    buildRelativeLayout(activity, rootLayout, relContainer, barHeight);
		
	    // save
	    bottomRow = relContainer;
	    
	    // row
	    if(bodyLayout != null)
	    {
		// The body is padded by the row's height so its content is not hidden under the row; its
		// top padding is kept.
		bodyLayout.setPadding(0, bodyLayout.getPaddingTop(), 0, barHeight);
	    }
		
	    // ok
	    return true;

	}
	catch (Exception ex) { }

	return false;
    }

    public boolean wrapBodyInScroll()
    {
	// check
	if(bodyLayout == null) return false;
	// Both must exist, because the body is moved out of the column into a new scroll view that
	// needs the column as its parent.
	if(contentLayout == null) return false;
	
	// do wrap in scroll view
	if(bodyScroll == null)
	{
	    bodyScroll = new ScrollView(activity);
	    bodyScroll.setId(nextId());
	    // fillViewport lets a short body stretch to the scroll view's full height instead of
	    // wrapping its content.
	    bodyScroll.setFillViewport(true);
	    bodyScroll.setTag(this);
	    
	    // move
	    try { contentLayout.removeView(bodyLayout); }
	    catch (Exception ex) { ex.printStackTrace(); }
	    
	    // The body has to leave the column before bodyScroll.addView, since a view that already
	    // has a parent cannot be added again. The scroll view goes at the end of the column, after
	    // any top row.
	    contentLayout.addView(bodyScroll, matchParams);
	    
	    // add
	    bodyScroll.addView(bodyLayout, matchParams);
	}
	// Also returns true when the body is already wrapped, leaving the tree as it is.
	return true;
    }
    
    public boolean showWithParent(Screen nextScreen)
    {
	boolean result = false;
	// When this screen is already current, the parent link is left unchanged and true is returned.
	if(sCurrent == this)
	{
	    result = true;
	}
	else
	{
	    // The parent is set before show, so a later goBack from this screen returns to nextScreen.
	    setParent(nextScreen);
	    result = show();
	}
	return result;
    }
    
    public View getContentView()
    {	
	// Makes the same choice as show(): a scroll root, when set, wins over the frame root, and null
	// means nothing has been built.
	if(this.scrollRoot != null) return this.scrollRoot;
	if(this.rootLayout != null) return this.rootLayout;
	return null;
    }

    public final boolean show()
    {
	boolean result = true;
	Screen fromScreen = sCurrent;
	// Showing the current screen again returns true and does nothing else, so no events fire and
	// showCount doesn't grow.
	if(fromScreen != this)
	{
	    try
	    {
		View view;
		if(this.scrollRoot != null)
		{
		    view = this.scrollRoot;

		    // present
		    onSwitch(fromScreen, this);
		    // onSwitch runs just before setContentView, while sCurrent still names the old screen.
		    // If either call throws, sTop and sCurrent stay unchanged and false is returned.
		    activity.setContentView(view);
		    
		    sTop = this;
		    sCurrent = this;
		    
		    recordShow();
		}
		else if(this.rootLayout != null)
		{
		    view = this.rootLayout;

		    // present
		    onSwitch(fromScreen, this);
		    activity.setContentView(view);
		    
		    sTop = this;
		    sCurrent = this;
		    
		    recordShow();
		}
		else
		{
		    // No root has been built yet, so nothing is shown and no events fire.
		    result = false;
		}
		
	    } catch (Exception ex) { result = false; }
	    if(result)
	    {
		// onEnter runs before the old screen's onLeave. An exception from onEnter reaches the
		// caller, while one from onLeave is swallowed.
		onEnter(fromScreen);
		if(fromScreen != null)
		try { fromScreen.onLeave(this); }
		catch (Exception ex) { }
	    }
	}
	return result;
    }
    
    public boolean playAnimation(int animValue)
    {
	// 1 scales up, 2 slides in, 3 spins while fading in and 4 fades briefly. Any other value, or a
	// screen with no built root, returns false and plays nothing. A case that throws falls through
	// to the final false.
	View view = getContentView();
	if(view == null) return false;

	// scale
	if(animValue == 1)
	{
	    try
	    {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int x = display.getWidth();
		int y = display.getHeight();

		// Grows from 30% to 110% of its size about the view's centre over 2 s; without fillAfter,
		// the view snaps back to its normal size when the animation ends.
		ScaleAnimation scaleAnim = new ScaleAnimation(
			0.3f, 1.1f, //Start and end values for the X axis scaling
			0.3f, 1.1f, //Start and end values for the Y axis scaling
			ScaleAnimation.RELATIVE_TO_SELF, 0.5f, //Pivot point of X scaling
			ScaleAnimation.RELATIVE_TO_SELF, 0.5f); //Pivot point of Y scaling
		scaleAnim.setDuration(2000);		
		scaleAnim.setRepeatCount(0);
		scaleAnim.setFillAfter(false);

		view.startAnimation(scaleAnim);
		
		// good
		return true;

	    } catch (Exception ex) { ex.printStackTrace(); }
	}
	// slide
	if(animValue == 2)
	{
	    try
	    {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int x = display.getWidth();
		int y = display.getHeight();

		// The view starts one full display width to its right and slides into place over 2 s. On a
		// 1080 px wide display, for example, the starting x offset is 1080.
		TranslateAnimation animation = new TranslateAnimation(x, 0, 0, 0);  
		animation.setDuration(2000);
		animation.setRepeatCount(0);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);

		// good
		return true;

	    } catch (Exception ex) { ex.printStackTrace(); }
	}
	// spin
	if(animValue == 3)
	{
	    try
	    {
		// true makes the rotation and the alpha share the set's interpolator; the view turns once
		// about its centre while going from 30% to full opacity.
		AnimationSet animation = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
		RotateAnimation rotate = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(2000);
		rotate.setRepeatCount(0);
		rotate.setFillAfter(false);
		rotate.setStartOffset(0);
		
		// add
		animation.addAnimation(rotate);
		animation.addAnimation(alpha);
		
		// play
		view.startAnimation(animation);

		// good
		return true;

	    } catch (Exception ex) { ex.printStackTrace(); }
	}
	// fade
	if(animValue == 4)
	{
	    try
	    {
		// Fades from 80% to full opacity over 500 ms, with an AnimationCallback for this screen
		// registered as the listener.
		AlphaAnimation alpha = new AlphaAnimation(0.8f, 1.0f);
		alpha.setDuration(500);
		alpha.setStartOffset(0);
		alpha.setAnimationListener(new AnimationCallback(this));
		view.startAnimation(alpha);

		// good
		return true;

	    } catch (Exception ex) { ex.printStackTrace(); }
	}	
	return false;
    }

    // events
    public void onSwitch(Screen from, Screen to) {}
    public void onLeave(Screen next) {}
    public void onEnter(Screen from) {}

    // show
    private void recordShow()
    {
	// After the first show, showCount is 1 and firstShow stays true; the second show makes the
	// count 2 and firstShow false.
	showCount = showCount + 1;
	if(showCount > 1) firstShow = false;
    }

    // create
    public Button createButton(int imageId, SpannableString textEntry)
    {
	return buildButton(activity, imageId, textEntry);
    }

    public EditText createEditText(String textEntry, String hintEntry,
	    boolean isEmail, boolean isMulti)
    {
	return buildEditText(activity, textEntry, hintEntry, isEmail, isMulti);
    }

    public SpannableString toSpannable(String text)
    {
	return new SpannableString(text);
    }

    public SpannableString createStyledText(int color, float scale, String text)
    {
	return createStyledTextBold(color, scale, false, text);
    }

    public SpannableString createStyledTextBold(int color, float scale, boolean bold, String text)
    {
	return buildStyledText(color, scale, bold, text);
    }

    public TextView createEmptyText()
    {
	return createLabel(0, null);
    }

    public TextView createTextView(SpannableString text)
    {
	return createLabel(0, text);
    }

    public TextView createLabel(int imageRes, SpannableString text)
    {
	return buildTextView(activity, imageRes, text);
    }

    public ImageView createImage(int srcRes)
    {
	return buildImageView(activity, srcRes);
    }

    public ImageView createEmptyImage()
    {
	return buildImageView(activity, 0);
    }

    // static
    public static Button buildButton(Context context, int imageId, SpannableString text)
    {
	// create
	Button button = new Button(context);
	// Each built view gets a fresh id from nextId. A null text, or an imageId of 0 or less, keeps
	// the button's default label or background.
	button.setId(nextId());

	// text
	if(text != null) button.setText(text);

	// background
	if(imageId > 0) button.setBackgroundResource(imageId);

	// ok
	return button;
    }

    public static EditText buildEditText(Context context, String textEntry, String hintEntry,
	    boolean isEmail, boolean isMulti)
    {
	// textEntry and hintEntry must not be null, since their lengths are read; empty strings leave
	// the text and hint unset.
	EditText edit = new EditText(context);
	edit.setId(nextId());

	// email
	if(isEmail)
	{
	    // setKeyListener also applies the listener's text input type, and AccountKeyListener then
	    // limits typing to letters, digits and @ . - _.
	    edit.setKeyListener(new AccountKeyListener());
	}

	// multi
	if(isMulti)
	{
	    edit.setGravity(Gravity.TOP);
	    // Raw, so the text class and any key listener set above are kept.
	    edit.setRawInputType(edit.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	    edit.setSingleLine(false);
	    edit.setHorizontallyScrolling(false);
	}
	else
	{
	    edit.setSingleLine(true);
	}

	// text
	if(textEntry.length() > 0) edit.setText(textEntry);

	// hint
	if(hintEntry.length() > 0) edit.setHint(hintEntry);

	// ok
	return edit;
    }

    public static TextView buildTextView(Context context, int imageRes, SpannableString text)
    {
	TextView textView = new TextView(context);
	textView.setId(nextId());
	textView.setGravity(Gravity.CENTER);
	// Null or empty text leaves the view blank; a positive imageRes becomes its background.
	if(text != null)
	{
	    if(text.length() > 0) textView.setText(text);
	}
	if(imageRes > 0) textView.setBackgroundResource(imageRes);
	return textView;
    }

    public static SpannableString buildStyledText(int color, float scale, boolean bold, String text)
    {
	// text must not be null, and each span covers the whole string. Scale is relative: 1.5 draws
	// at 150% of the view's text size, and 0 or less leaves the size alone. Empty text gets no
	// spans.
	SpannableString attrText = new SpannableString(text);
	if(text.length() > 0)
	{
	    // color
	    ForegroundColorSpan spanColor = new ForegroundColorSpan(color);
	    attrText.setSpan(spanColor, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	    // scale
	    if(scale > 0)
	    {
		RelativeSizeSpan spanSize = new RelativeSizeSpan(scale);
		attrText.setSpan(spanSize, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }

	    // bold
	    if(bold)
	    {
		StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
		attrText.setSpan(spanBold, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	}
	return attrText;
    }

    public static ImageView buildImageView(Context context, int srcRes)
    {
	ImageView imageView = new ImageView(context);
	imageView.setId(nextId());
	if(srcRes > 0) imageView.setBackgroundResource(srcRes);
	return imageView;
    }

    public static LinearLayout buildLinearLayout(Context context, ViewGroup parent, int width, int height, float weight, int resid)
    {
	LinearLayout layout = new LinearLayout(context);
	layout.setId(nextId());
	layout.setGravity(Gravity.CENTER);
	layout.setOrientation(LinearLayout.VERTICAL);
	// 0 means MATCH_PARENT, so a zero size can't be requested; other values, such as WRAP_CONTENT
	// or a pixel count, pass through unchanged. For example, (0, 48) gives full width and a height
	// of 48 px.
	if(width == 0) width = LayoutParams.MATCH_PARENT;
	if(height == 0) height = LayoutParams.MATCH_PARENT;
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
	// A weight of 0 or less leaves the weight unset.
	if(weight > 0.00f) layoutParams.weight = weight;
	if(resid > 0) layout.setBackgroundResource(resid);
	// With a null parent, the layout is returned unattached and these params are not used.
	if(parent != null) parent.addView(layout, layoutParams);
	return layout;
    }

    public static LinearLayout buildLinearLayout(Context context, ViewGroup parent, int width, int height, int resid)
    {
	return buildLinearLayout(context, parent, width, height, 0f, resid);
    }

    public static LinearLayout buildLinearLayout(Context context, ViewGroup parent, int width, int height)
    {
	return buildLinearLayout(context, parent, width, height, 0f, 0);
    }

    public static FrameLayout buildFrameLayout(Context context, ViewGroup parent, int width, int height, int resid)
    {
	FrameLayout frame;
	frame = new FrameLayout(context);
	frame.setId(nextId());
	// Follows the same rule as buildLinearLayout, where 0 means MATCH_PARENT.
	if(width == 0) width = LayoutParams.MATCH_PARENT;
	if(height == 0) height = LayoutParams.MATCH_PARENT;
	FrameLayout.LayoutParams elementParams = new FrameLayout.LayoutParams(width,height);
	if(resid > 0) frame.setBackgroundResource(resid);
	if(parent != null) parent.addView(frame, elementParams);
	return frame;
    }

    public static RelativeLayout buildRelativeLayout(Context context, ViewGroup parent, View element, int barHeight)
    {
	RelativeLayout relative = new RelativeLayout(context);
	relative.setId(nextId());
	// parent must not be null. The RelativeLayout wraps its content inside the parent, and the
	// element fills its width at barHeight, aligned to its bottom.
	parent.addView(relative, wrapParams);
	RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
	relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	if(element != null) relative.addView(element, relativeParams);
	return relative;
    }

    // util
    public static String getText(EditText element)
    {
	return getText(element, true);
    }

    public static String getText(EditText element, boolean safe)
    {
	String entry = "";
	try
	{
	    entry = element.getText().toString();
	    if(safe) entry = trimOrEmpty(entry);
	    else if(entry == null) entry = "";
	}
	catch (Exception ex) { ex.printStackTrace(); entry = ""; }
	return entry;
    }

    public static String trimOrEmpty(String value)
    {
	if(value != null) return value.trim();
	return "";
    }

    /**
     * Shows the message as a toast over the current screen; with no screen shown it does nothing.
     */
    public static void showMessage(String message)
    {
	if(sCurrent == null) return;
	if(sCurrent.activity == null) return;
	ToastHelper.showToast(sCurrent.activity, message);
    }

    public static boolean isEmpty(String value)
    {
	// Only null and zero-length strings count as empty, so " " returns false.
	if(value == null) return true;
	if(value.length() <= 0) return true;
	return false;
    }

    public static Bitmap loadBitmap(Context context, int resourceId)
    {
	return loadBitmap(context, resourceId, null);
    }

    public static Bitmap loadBitmap(Context context, int resourceId, Point imageSize)
    {
	Bitmap image = null;
	try
	{
	    // Any exception is logged and gives null. imageSize is passed through as given, and the
	    // two-argument form passes null.
	    image = AppUtils.loadBitmapWithSize(context, resourceId, false, imageSize);
	}
	catch (Exception ex)
	{
	    Log.i("TAG", ex.toString()); 
	}
	return image;
    }

    public static Point measureBitmap(Context context, int resourceId)
    {
	Point imageSize = new Point(0,0);
	try
	{
	    // The decoded bitmap is recycled at once and only the Point is returned; it reads (0,0)
	    // unless loadBitmapWithSize writes a size into it.
	    Bitmap image = AppUtils.loadBitmapWithSize(context, resourceId, false, imageSize);
	    if(image != null) image.recycle();
	}
	catch (Exception ex) { }
	return imageSize;
    }
    
    public static Bitmap roundCorners(Bitmap image, float radius, int borderColor)
    {
	Bitmap result = null;
	try
	{
	    // no image
	    if(image == null) return null;
	    
	    // round
	    Bitmap roundedImage = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Config.ARGB_8888);
	    // Returns a new ARGB_8888 bitmap that the caller owns, and does not recycle the input. A
	    // null image or any exception gives null.
	    Canvas canvas = new Canvas(roundedImage);

	    Paint paint = new Paint();
	    Rect frame = new Rect(0, 0, image.getWidth(), image.getHeight());
	    RectF floatFrame = new RectF(frame);

	    // mask
	    paint.setAntiAlias(true);
	    // Clears the canvas to fully transparent, so pixels outside the rounded shape stay clear.
	    canvas.drawARGB(0, 0, 0, 0);
	    int color = paint.getColor();

	    // With a border, the image is rounded and drawn inset by a thirtieth of its shorter side
	    // over a rounded rectangle in the border colour, so that colour shows as a ring around it;
	    // the recursive call below then clips that result to rounded corners. Without a border,
	    // SRC_IN keeps the image only where the rounded mask was drawn.
	    if(borderColor != 0)
	    {
		// border
		paint.setColor(borderColor);
		// radius divides the image size: a 300x200 image with radius 10 gets corners 30 px wide
		// and 20 px tall, so a larger radius gives smaller corners.
		canvas.drawRoundRect(floatFrame, image.getWidth() / radius, image.getHeight() / radius, paint);
		
		// image
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_OVER));
		// The border is a thirtieth of the shorter side, at least 1 px: 300x200 gives 6, and a
		// 20x20 image gives 1.
		int borderWidth = Math.max(1, Math.min(image.getWidth(), image.getHeight()) / 30);
		Rect inner = new Rect(frame);
		inner.inset(borderWidth, borderWidth);
		Bitmap innerImage = roundCorners(image, radius, 0);
		canvas.drawBitmap(innerImage, frame, inner, paint);
		innerImage.recycle();
	    }
	    else
	    {
		// mask
		canvas.drawRoundRect(floatFrame, image.getWidth() / radius, image.getHeight() / radius, paint);

		// image
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// SRC_IN keeps image pixels only where the mask was painted and takes the mask's alpha, so
		// the corners become transparent.
		canvas.drawBitmap(image, frame, frame, paint);
	    }
	    paint.setColor(color);
	    
	    // clip the bordered image
	    if(borderColor != 0)
	    {
		// Clipping the bordered bitmap trims the ring to the same rounded outline, and the
		// intermediate bitmap is then recycled.
		result = roundCorners(roundedImage, radius, 0);
		roundedImage.recycle();
	    }
	    else
	    {
		result = roundedImage;
	    }
	}
	catch (Exception ex) { ex.printStackTrace(); }
	return result;
    }

    public static Bitmap roundCorners(Bitmap image, float radius)
    {
	// The same as roundCorners with no border.
	return roundCorners(image, radius, 0);
    }
    
}
