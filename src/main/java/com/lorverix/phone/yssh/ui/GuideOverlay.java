/*
 * Draws a dimmed full-screen backdrop with up to three tappable images (finger, text, exit) over a
 * Screen, places each image near a target view, and reports taps and the outcome of show to a
 * GuideListener. show builds the views and stores each bitmap's size in its image's tag; highlight
 * or setTarget later reads that size and pads the image's frame so the image sits near the
 * target's centre. dismiss detaches the views and nulls the view fields, after which setTarget
 * returns false until show runs again. The payload and step index are passed unchanged to every
 * callback.
 */
package com.lorverix.phone.yssh.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.http.Screen;

// Guide overlay controller.
public class GuideOverlay {
  public GuideOverlay(Activity activity) {
    this.activity = activity;
  }
  
  public Object getPayload() {
    return payload;
  }
  
  public int getIndex() {
    return index;
  }
  
  /**
   * Sets the index handed to every later listener callback; show and the notify methods read it at
   * call time.
   */
  public void setStep(int index) {
    this.index = index;
  }
  
  /**
   * show applies this 0–255 value to the backdrop's colour drawable, so the default 155 leaves the
   * screen behind partly visible.
   */
  public int getAlpha() {
    return alpha;
  }
  
  /**
   * Positions each highlight only when its target view and its frame and image all exist. Any
   * exception is printed and swallowed, and the result is then false; otherwise it is true.
   */
  public boolean highlight(Screen container,
    View finger,
    View text,
    View icon_exit) {
    try {
      // Offsets are summed up to the Screen's content view, so the resulting padding is relative
      // to it.
      View root = container.getContentView();
      if (finger != null && fingerFrame != null && fingerImage != null) {
        // Divisors 5 and 10 pull the image left by a fifth of its width and up by a tenth of its
        // height from the target's centre.
        setTarget(finger, root, ImageType.ImageTypeForFinger, 5, 10);
      }
      if (text != null && textFrame != null && textImage != null) {
        setTarget(text, root, ImageType.ImageTypeForText, 5, 10);
      }
      if (icon_exit != null && exitFrame != null && exitImage != null) {
        setTarget(icon_exit, root, ImageType.ImageTypeForExit, 5, 10);
      }
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
  
  /**
   * Pads the frame for the given type so its image's top-left lands near the centre of icon,
   * returning true when that frame and its size tag exist. Example: a target spanning x 100 to 200
   * and a 60-px-wide image with mx 5 give left padding 150 - 12 = 138. A zero-width or zero-height
   * target leaves that coordinate at 0, and mx or my at or below 0 uses the plain centre.
   */
  public boolean setTarget(View icon,
    View container,
    ImageType type,
    int mx,
    int my) {
    boolean ret = false;
    FrameLayout bar = null;
    Point rs = null;
    if (fingerImage != null && type == ImageType.ImageTypeForFinger) {
      rs = (Point)fingerImage.getTag();
      bar = fingerFrame;
    }
    else if (textImage != null && type == ImageType.ImageTypeForText) {
      rs = (Point)textImage.getTag();
      bar = textFrame;
    }
    else if (exitImage != null && type == ImageType.ImageTypeForExit) {
      rs = (Point)exitImage.getTag();
      bar = exitFrame;
    }
    // The size tag exists only after show; ImageTypeForAboutClick matches no branch, so both stay
    // null and false is returned.
    if (rs != null && bar != null) {
      Rect r = getRectOnScreen(icon, container);
      int width = r.width();
      int height = r.height();
      int x = 0;
      int y = 0;
      if (width > 0) {
        if (mx <= 0)
          x = r.left + r.width() / 2;
        else
          x = r.left + r.width() / 2 - rs.x / mx;
      }
      if (height > 0) {
        if (my <= 0)
          y = r.top + r.height() / 2;
        else
          y = r.top + r.height() / 2 - rs.y / my;
      }
      // The frame is match_parent, so its left and top padding act as the image's position inside
      // the overlay.
      bar.setPadding(x, y, 0, 0);
      ret = true;
    }
    return ret;
  }
  
  /**
   * Hides first, then detaches both views through the root frame's parent; show hands both to the
   * same container.addToRoot.
   */
  public void dismiss() {
    hide();
    try {
      if (root != null) {
        ViewGroup parent = (ViewGroup)(root.getParent());
        parent.removeView(root);
        parent.removeView(backdrop);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // A failure while detaching still reaches this point, and with every view field cleared hide
    // returns false and setTarget fails until the next show.
    root = null;
    backdrop = null;
    exitFrame = null;
    fingerFrame = null;
    textFrame = null;
    exitImage = null;
    fingerImage = null;
    textImage = null;
  }
  
  /**
   * Each call first dismisses the previous overlay, then rebuilds it; an image argument of 0 or
   * below skips that element. If any step throws, the views built so far stay in place and false
   * is returned, and onGuideShown is called either way.
   */
  public boolean show(Screen container, int imageFinger, int imageText, int imageExit) {
    boolean ret = false;
    try {
      dismiss();
      backdrop = new LinearLayout(activity);
      backdrop.setId(Screen.nextId());
      container.addToRoot(backdrop, Screen.matchParams);
      backdrop.setBackgroundColor(backgroundColor);
      // Only the colour drawable's alpha changes, which dims the black fill that the child-less
      // backdrop carries.
      backdrop.getBackground().setAlpha(getAlpha());
      root = new FrameLayout(activity);
      root.setId(Screen.nextId());
      container.addToRoot(root, Screen.matchParams);
      if (imageFinger > 0) {
        // measureImage falls back to a 1x1 size when the resource cannot be decoded.
        Point rs = measureImage(activity, imageFinger);
        fingerFrame = new FrameLayout(activity);
        fingerFrame.setId(Screen.nextId());
        root.addView(fingerFrame, Screen.matchParams);
        fingerImage = Screen.buildImageView(activity, 0);
        fingerImage.setImageResource(imageFinger);
        // setTarget reads this size back from the image's tag; without it the highlight is
        // never placed.
        fingerImage.setTag(rs); // bitmap size.
        fingerFrame.setTag(rs); // bitmap size.
        fingerFrame.addView(fingerImage, Screen.wrapParams);
      }
      if (imageText > 0) {
        Point rs = measureImage(activity, imageText);
        textFrame = new FrameLayout(activity);
        textFrame.setId(Screen.nextId());
        root.addView(textFrame, Screen.matchParams);
        textImage = Screen.buildImageView(activity, 0);
        textImage.setImageResource(imageText);
        textImage.setTag(rs); // bitmap size.
        textFrame.setTag(rs); // bitmap size.
        textFrame.addView(textImage, Screen.wrapParams);
      }
      if (imageExit > 0) {
        Point rs = measureImage(activity, imageExit);
        exitFrame = new FrameLayout(activity);
        exitFrame.setId(Screen.nextId());
        root.addView(exitFrame, Screen.matchParams);
        exitImage = Screen.buildImageView(activity, 0);
        exitImage.setImageResource(imageExit);
        exitImage.setTag(rs); // bitmap size.
        exitFrame.setTag(rs); // bitmap size.
        exitFrame.addView(exitImage, Screen.wrapParams);
      }
      if (fingerImage != null) {
        View.OnClickListener click_listener = new GuideFingerClickListener(this);
        fingerImage.setOnClickListener(click_listener);
      }
      if (textImage != null) {
        View.OnClickListener click_listener = new GuideTextClickListener(this);
        textImage.setOnClickListener(click_listener);
      }
      if (exitImage != null) {
        View.OnClickListener click_listener = new GuideExitClickListener(this);
        exitImage.setOnClickListener(click_listener);
      }
      // Taps that miss the three images reach the match_parent root frame and are reported as
      // ImageTypeForAboutClick.
      if (root != null) {
        View.OnClickListener click_listener = new GuideAboutClickListener(this);
        root.setOnClickListener(click_listener);
      }
      ret = true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Runs after the try block so the listener also hears about failures; its own exceptions are
    // printed and leave the return value unchanged.
    GuideListener listener = getListener();
    if (listener != null) {
      try {
        listener.onGuideShown(ret, this, getPayload(), getIndex());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return ret;
  }
  
  /**
   * Each notify method passes the tapped element, its type and the current payload and index;
   * listener exceptions are printed, not rethrown.
   */
  protected void notifyAboutClick() {
    try {
      GuideListener listener = getListener();
      if (listener != null) {
        listener.onGuideClick(root,
          ImageType.ImageTypeForAboutClick, this, getPayload(), getIndex());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  protected void notifyFingerClick() {
    try {
      GuideListener listener = getListener();
      if (listener != null) {
        listener.onGuideClick(fingerImage,
          ImageType.ImageTypeForFinger, this, getPayload(), getIndex());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  protected void notifyTextClick() {
    try {
      GuideListener listener = getListener();
      if (listener != null) {
        listener.onGuideClick(textImage,
          ImageType.ImageTypeForText, this, getPayload(), getIndex());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  protected void notifyExitClick() {
    try {
      GuideListener listener = getListener();
      if (listener != null) {
        listener.onGuideClick(exitImage,
          ImageType.ImageTypeForExit, this, getPayload(), getIndex());
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Makes root and backdrop GONE but keeps them attached; returns true whenever root exists,
   * including when it was already hidden, and false before show or after dismiss.
   */
  public boolean hide() {
    try {
      if (root != null) {
        int visibility = root.getVisibility();
        if (visibility != View.GONE) {
          root.setVisibility(View.GONE);
          backdrop.setVisibility(View.GONE);
        }
        return true;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
  
  public GuideListener getListener() {
    return listener;
  }
  
  public void setListener(GuideListener listener) {
    this.listener = listener;
  }
  
  /**
   * Returns the decoded pixel size of a drawable resource, or 1x1 if nothing is decoded; the
   * bitmap is recycled at once since only its size is kept.
   */
  public static Point measureImage(Activity activity, int drawableId) {
    Point rs = new Point(1, 1);
    try {
      Resources resources = activity.getResources();
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inScaled = false;
      Bitmap bmp = BitmapFactory.decodeResource(resources, drawableId);
      if (bmp != null) {
        rs.x = bmp.getWidth();
        rs.y = bmp.getHeight();
        bmp.recycle();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return rs;
  }
  
  /**
   * Returns icon's bounds relative to container by summing getLeft and getTop from icon up to the
   * child directly under container. Example: icon at left 10 inside a frame at left 40 whose
   * parent is container gives x 50. A null icon yields an empty rect at 0,0; if container is never
   * met the walk ends at a null parent, or at a non-View parent whose failed cast the inner catch
   * turns into a break.
   */
  public static Rect getRectOnScreen(View icon, View container) {
    Rect r = new Rect(0, 0, 0, 0);
    if (icon != null) {
      try {
        int width = icon.getWidth();
        int height = icon.getHeight();
        View view = icon;
        int x = 0;
        int y = 0;
        while (view != null) {
          try {
            x += view.getLeft();
            y += view.getTop();
            view = (View)(view.getParent());
            // When icon is container itself, the loop stops after adding only its own offset.
            if (container != null) {
              // at level container.
              if (icon == container || view == container) {
                break; // stop at level container.
              }
            }
          }
          catch (Exception ex) {
            ex.printStackTrace();
            break;
          }
        }
        // Width and height come from icon itself, so only the position depends on the walk above.
        r = new Rect(x, y, x + width, y + height);
        int[] locations = new int[2];
        icon.getLocationOnScreen(locations);
        x = locations[0];
        y = locations[1];
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return r;
  }
  
  protected Activity activity = null;
  protected GuideListener listener = null;
  protected int alpha = 155;
  protected int backgroundColor = Color.BLACK;
  protected Object payload = null;
  protected int index = 0;
  /**
   * Full-screen frame holding the three image frames and receiving the about clicks.
   */
  protected FrameLayout root = null;
  /**
   * Child-less layout that only carries the dimmed background colour.
   */
  protected LinearLayout backdrop = null;
  protected FrameLayout exitFrame = null;
  protected FrameLayout fingerFrame = null;
  protected FrameLayout textFrame = null;
  protected ImageView exitImage = null;
  /**
   * Each image view also carries its bitmap size as a Point tag, which setTarget reads.
   */
  protected ImageView fingerImage = null;
  protected ImageView textImage = null;
  
}
