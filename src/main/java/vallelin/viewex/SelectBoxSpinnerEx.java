package vallelin.viewex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * check list box spinner
 */
public class SelectBoxSpinnerEx extends LinearLayout implements ListEventListener
{
  /**
   * measure image size(use bitmap decoder factory)
   * @param def_size - true divides the decoded icon width by five
   * @return over-zero is correct size and zero is error
   */
  protected synchronized static int measureIconSize(Context context, boolean def_size)
  {
    // Zero stays the result when decoding returns null or throws, so callers get zero padding
    // instead of an exception.
    int icon_size = 0;
    try
    {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      // Turning off scaling keeps the decoded width at the resource's stored pixel size instead of
      // scaling it to the screen density.
      opt.inScaled = false;
      Bitmap bp = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_more, opt);
      if( bp != null )
      {
          icon_size = bp.getWidth();
          // Only a positive width is divided. With integer division, a 48-pixel icon gives 9.
          if( icon_size > 0 )
            if( def_size ) icon_size /= 5;
          // Only the width is needed, so the bitmap is recycled right after it is measured.
          bp.recycle(); bp = null;
      }
    }
    catch(Exception err)
    {
      err.printStackTrace();
    }
    return(icon_size);
  }


  // user interface - user select item drop list dialog
  private AlertDialog uiDialog = null;
  // user interface - user list box
  private OptionList uiList = null;
  // user interface - popup layout invisible area
  private LinearLayout uiLayout = null;
  // user interface - popup layout title area
  private LinearLayout uiTitleLayout = null;
  // user interface - popup layout title text
  private TextView uiTitleView = null;

  // user interface - user display selected option(or title)
  protected TextView viewTitle = null;
  // user interface - user display image
  protected ImageView viewImage = null;


  // data user select item
  private OptionItem dataSel = null;

  // user registeration event notifier
  private OnSelectListener notify = null;


  /**
   * constructor
   * @param context - android activity
   */
  public SelectBoxSpinnerEx(Context context)
  {
    // super class
    super(context);
    // initialize user interface
    this.initViews();

    // create empty list box popup layout
    this.buildPopupLayout();
  }


  /**
   * constructor
   * @param context - android activity
   * @param set - user xml attribute set
   */
  public SelectBoxSpinnerEx(Context context, AttributeSet set)
  {
    // super class
    super(context, set);
    // initialize user interface
    this.initViews();

    // create empty list box popup layout
    this.buildPopupLayout();
  }


  /**
   * initialize checklist box spinner layout
   * return false is error and true is create sub layout views
   */
  protected boolean initViews()
  {
    boolean bret = true;

    try
    {
      // set this linear layout
      this.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
      // Horizontal order puts the text column first and the icon column to its right.
      this.setOrientation(LinearLayout.HORIZONTAL);
      this.setBackgroundResource(android.R.drawable.editbox_background_normal);

      // create user text and image popup layout
      LinearLayout view_text = new LinearLayout(this.getContext());
      LinearLayout view_image = new LinearLayout(this.getContext());
      view_text.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
      view_text.setOrientation(LinearLayout.VERTICAL);
      view_image.setGravity(Gravity.CENTER|Gravity.CENTER);
      view_image.setOrientation(LinearLayout.VERTICAL);

      LinearLayout.LayoutParams view_text_param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
      LinearLayout.LayoutParams view_image_param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
      // Weight 1 lets the text column take all the width the icon column leaves, which keeps the
      // icon at the right edge.
      view_text_param.weight = 1.0f;
      addView(view_text, view_text_param);
      addView(view_image, view_image_param);

      // create user selected image view
      this.viewImage = new ImageView(this.getContext());
      this.viewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      this.viewImage.setImageResource(android.R.drawable.ic_menu_more);

      view_image.addView(this.viewImage, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      // create user selected text view
      this.viewTitle = new TextView(this.getContext());
      this.viewTitle.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

      float text_size = this.viewTitle.getTextSize();
      // This re-applies the current size in pixel units. A factor of 1 leaves the size unchanged.
      this.viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size*1f);
      this.viewTitle.setTextColor(Color.BLACK);

      // Single line plus marquee keeps a long selection on one row.
      this.viewTitle.setSingleLine(true);
      this.viewTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      view_text.addView(this.viewTitle,  new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );

      // register open list box event
      this.setOnClickListener( new ClickOpenListener(this) );
    }
    catch(Exception err)
    {
        err.printStackTrace();
        // A failure part way through leaves the views added so far attached.
        bret = false;
    }

    return( bret );
  }


  /**
   * initialize checklist box popup layout title layout
   * @param view - title background view
   * @return true is create layout and false is error
   */
  protected boolean initTitle(LinearLayout view)
  {
    boolean bret = true;
    if( view != null )
    {
      // Padding is a fifth of the menu icon width, e.g. 9 pixels for a 48-pixel icon.
      int default_size = SelectBoxSpinnerEx.measureIconSize(this.getContext(), true);
      this.uiTitleLayout = new LinearLayout(this.getContext());
      this.uiTitleLayout.setGravity(Gravity.CENTER);
      this.uiTitleLayout.setOrientation(LinearLayout.VERTICAL);
      this.uiTitleView = new TextView(this.getContext());
      this.uiTitleView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

      float text_size = this.uiTitleView.getTextSize();
      // The title text is one and a half times the default size, given in pixels.
      this.uiTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size*1.5f);
      this.uiTitleView.setTextColor(Color.YELLOW);

      this.uiTitleView.setSingleLine(true);
      this.uiTitleView.setEllipsize(TextUtils.TruncateAt.END);

      this.uiTitleLayout.addView(this.uiTitleView,  new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
      view.addView( this.uiTitleLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );

      int fixed_pad = default_size;
      this.uiTitleView.setPadding(fixed_pad, fixed_pad, fixed_pad, fixed_pad);
      this.uiTitleLayout.setBackgroundResource(android.R.drawable.title_bar);
      // The title starts hidden. setPopUseTitle shows it.
      this.uiTitleLayout.setVisibility(View.GONE);
    }
    else
      bret = false;

    return( bret );
  } // end initTitle


  /**
   * build popup layout of checklist box spinner
   * w-descriptor default layout is
   *   +----------------------------+
   *   |                            |
   *   |  ...                       |
   *   |          list-box          |
   *   |                            |
   *   |                            |
   *   +----------------------------+
   * @return is use user inner layout and otherwise is new create layout
   */
  protected View buildPopupLayout()
  {
    View ret_view = null;

    // case of already created
    if( this.uiLayout != null )
      ret_view = this.uiLayout;
    // case of new create
    else
    {
      // The first value is a fifth of the icon width and the second is the full width. A 48-pixel
      // icon gives 9 and 48.
      int default_size = SelectBoxSpinnerEx.measureIconSize(this.getContext(), true);
      int small_size = SelectBoxSpinnerEx.measureIconSize(this.getContext(), false);

      // create popup root layout
      this.uiLayout = new LinearLayout(this.getContext());
      this.uiLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
      this.uiLayout.setOrientation(LinearLayout.VERTICAL);

      LinearLayout view_list = new LinearLayout(this.getContext());
      view_list.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
      view_list.setOrientation(LinearLayout.VERTICAL);
      this.uiLayout.addView(view_list,  new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );

      // initialize title of user popup selection box
      this.initTitle(view_list);

      // set user checked list box infomation
      this.uiList = new OptionList( this.getContext() );
      // This view is passed as the listener, so item clicks reach onItemClick.
      OptionListBinder binder = new OptionListBinder(this.getContext(), this.uiList, this);
      this.uiList.setBinder(binder);

      // build user popup list box layout
      ListView list = this.uiList.createListView( this, view_list, false);

      // set background layout padding clear(outer of dialog)
      this.uiLayout.setPadding(default_size, small_size, default_size, small_size*2);

      // set background list-box padding clear(inner of dialog)
      list.setPadding(default_size, default_size, default_size, default_size);
      view_list.setBackgroundResource(android.R.drawable.editbox_background);

      ret_view = this.uiLayout;
    }

    return( ret_view );
  } // end buildPopupLayout


  /**
   * show checklist box popup layout
   * @return is show and otherwise is fail show
   */
  protected boolean showPopup()
  {
    boolean bret = true;

    // create popup list layout
    this.buildPopupLayout();
    View view = this.uiLayout;

    try
    {
      // The dialog is created once and reused on every opening. A touch outside it cancels it.
      if( this.uiDialog == null )
      {
        this.uiDialog = (new AlertDialog.Builder(this.getContext())).create();
        this.uiDialog.setCanceledOnTouchOutside(true);
      } // end if

      // set list layout and open checklist
      this.uiDialog.show();
      this.uiDialog.getWindow().setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      // Clearing this flag lets the soft keyboard appear for input views inside the dialog.
      this.uiDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

      int width = 0, height = 0;
      // get screen size
      Display disp = ((WindowManager)(this.getContext()).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // The older size getters give a fallback if reading the metrics throws.
      width = disp.getWidth(); height = disp.getHeight();
      try
      {
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
      }
      catch(Exception err)
      {
        err.printStackTrace();
      }

      // update height displayable when has top title bar
      try
      {
        if( this.getContext() instanceof Activity )
        {
          // If the frame lookup throws, the height keeps the full display height.
          Rect rc = new Rect(1, 1, 1, 1);
          ((Activity)(this.getContext())).getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
          // The height is reduced by the top of the visible frame, e.g. 1920 minus 72 gives 1848.
          height -= rc.top;
        }
      }
      catch (Exception err)
      {
        err.printStackTrace();
      }

      // The size is applied after show, so it sets the already created window.
      this.uiDialog.getWindow().setLayout(width, height);

      // set event when canel the dialog box(BACK-KEY)
      this.uiDialog.setOnCancelListener( new CancelListener(this) );
      this.uiDialog.setOnDismissListener( new DismissListener(this) );
      // The refresh makes the list reflect items changed while the dialog was hidden.
      this.uiList.getAdapter().refresh();
    }
    catch(Exception err)
    {
      err.printStackTrace();
      bret = false;
    }

    return( bret );
  } // end showPopup


  /**
   * select check option item at user click item and then set source object to user spinner title
   * @param opt_item - option item
   */
  protected void selectItem(OptionItem opt_item)
  {
    try
    {
      // set data object and title
      this.setDataSel(opt_item);
      // A null item is stored as the selection and then toString throws. The catch then skips the
      // title, the dismiss and the notification.
      this.setTitleText( opt_item.toString() );

      // close popup dialog
      if( this.uiDialog != null ) this.uiDialog.dismiss();

      OnSelectListener ev_notify = this.getNotify();
      if( ev_notify != null )
        ev_notify.onSelect(this, opt_item);
    }
    catch(Exception err)
    {
      err.printStackTrace();
    }
  } // end selectItem


  /**
   * set title of user select text view
   * @param text - user display text
   */
  public void setTitleText(String text)
  {
    if( this.viewTitle != null )
      this.viewTitle.setText(text);
  }


  /**
   * get selected user option data
   * @return null is not selected and otherwise is selected object
   */
  public OptionItem getDataSel()
  {
    return( this.dataSel );
  }


  /**
   * set selected user option data
   * @param data - selection data
   */
  protected void setDataSel(OptionItem data)
  {
    this.dataSel = data;
  }


  /**
   * get checklist spinner box checklist dialog
   * @return alert dialog instance
   */
  public AlertDialog getUiDialog()
  {
    return(this.uiDialog);
  }


  /**
   * get checklist spinner box checklist list view instance
   * @return is using option item list instance
   */
  public OptionList getUiList()
  {
    return( this.uiList );
  }


  /**
   * control using object of popup title object
   * @param use - true is show popup title when popup showing and otherwise is hide title of popup(default)
   */
  public void setPopUseTitle(boolean use)
  {
    // This is null only if building the popup failed. Otherwise the constructors have created it.
    if( this.uiTitleLayout != null )
    {
      if( use )
        this.uiTitleLayout.setVisibility(View.VISIBLE);
      else
        this.uiTitleLayout.setVisibility(View.GONE);
    }
  } // end setPopUseTitle


  /**
   * get checklist spinner box layout(initial layout) object
   * @return user invisible background layout of total popup focus
   */
  public LinearLayout getUiLayout()
  {
    return(this.uiLayout);
  }


  /**
   * get checklist spinner box layout title(initial layout) object
   * @return title layout of popup
   */
  public LinearLayout getUiTitleLayout()
  {
    return(this.uiTitleLayout);
  }


  /**
   * get checklist spinner box title(initial layout) object
   * @return title text view of popup
   */
  public TextView getUiTitleView()
  {
    return(this.uiTitleView);
  }


  /**
   * get title view of spinner
   * @return title view(user selected text view)
   */
  public TextView getViewTitle()
  {
    return( this.viewTitle );
  }


  /**
   * get image view of spinner
   * @return image object of spinner
   */
  public ImageView getViewImage()
  {
    return( this.viewImage );
  }


  /**
   * get selection user notify event object
   * @return user registerd callback is empty and otherwise is valid instance
   */
  public OnSelectListener getNotify()
  {
    return(this.notify);
  }


  /**
   * set selection user notify event object
   * @param notify - user registerd callback is empty and otherwise is valid instance
   */
  public void setNotify(OnSelectListener notify)
  {
    this.notify = notify;
  }


  /**
   * set user spinner box option list
   * @param options - user select item list
   * @return true is list updated and false is error
   */
  public boolean setOptions(List<OptionItem> options)
  {
    // false is error at user interface create
    boolean bret = true;
    // get option list and clear list
    if( this.uiList == null )
    {
      // Returns false without touching the selection.
      bret = false;
    }
    else
    {
      try
      {
        OptionAdapter adapter = this.uiList.getAdapter();

        // clear all item
        adapter.clearItems();
        // reset user selection
        this.setDataSel(null);

        if( options != null && options.size() > 0 )
        {
          for( int id=0; id<options.size(); id++ )
          {
            OptionItem opt = options.get(id);
            Map<String, Object> item = new HashMap<String, Object>();
            // This key must match the key read in onItemClick.
            item.put("list-object", opt);
            adapter.addItem(item);

            // select the first item
            if( id == 0 )
              this.selectItem(opt);
          } // end for
        } // end if

        // The refresh runs even for an empty list, so the cleared items disappear from view.
        adapter.refresh();
      }
      catch(Exception err)
      {
        err.printStackTrace();
        bret = false;
      }
    } // end if

    return( bret );
  } // end setOptions


  // / event handler for list item click
  @Override
  public void onItemClick(OptionList list, ListView view, OptionAdapter at, Map<String, Object> obj, int id)
  {
    // The entries come from setOptions, so this key holds an OptionItem.
    OptionItem opt_item = (OptionItem)obj.get("list-object");

    this.selectItem(opt_item);
  }


  /// event handler for list item touch
  @Override
  public void onItemTouch(OptionList list, ListView view, OptionAdapter at, MotionEvent me, float x, float y, int id)
  {
  }


  /**
   * called when the list view item long clicked.
   * <p>
   *
   * @param list - the option list
   * @param view - the list view
   * @param at - the adapter
   * @param arg1 - long click argument
   * @param arg2 - long click argument
   * @param arg3 - long click argument
   *
   * @return true is handled notify otherwise is unhandled
   */
  @Override
  public boolean onItemLongClick(OptionList list, ListView view, OptionAdapter at, int arg1, int arg2, int arg3)
  {
    // Returning false leaves long clicks unhandled.
    return( false );
  }


  /**
   * called when the list view create context menu.
   * <p>
   *
   * @param list - the option list
   * @param view - the list view
   * @param adpter - the adapter
   * @param menu - the create context menu information
   * @param menu_info - the selected menu information
   */
  @Override
  public void onCreateContextMenu(OptionList list, ListView view, OptionAdapter adpter, ContextMenu menu, ContextMenu.ContextMenuInfo menu_info)
  {
  }


  /**
   * called when the list view scrolled.
   * <p>
   *
   * @param list - the select box list
   * @param view - the list view
   * @param at - the adapter
   * @param p1 - onScroll state
   * @param p2 - onScroll state
   * @param p3 - onScroll state
   * @param p4 - onScroll state
   */
  @Override
  public void onScroll(OptionList list, ListView view, OptionAdapter at, int p1, int p2, int p3, int p4)
  {
  }


  /**
   * cmd notify event handler for list show/hide changed
   * @param list - select option list
   * @param view - target listview
   * @param adapter - target list adpater
   * @param show - true is list showing and flase is hide list
   */
  @Override
  public void onListVisibilityChanged(OptionList list, ListView view, OptionAdapter adapter, boolean show)
  {
  }
}
