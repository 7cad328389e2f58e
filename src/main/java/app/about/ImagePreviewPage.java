/*
 * Preview screen for one question image with touch handling. The caller stores a MediaItem in
 * imageRequest before the page is entered; onEnter shows it at once if its bitmap loads locally,
 * otherwise queues it with QuestionLoader with this page as listener and shows it when
 * onResourceResult fires. onLeave puts the logo placeholder back, releases the request and clears
 * it, so each entry needs imageRequest set again. Touch events reach the image view only through
 * forwardTouch, and only while this page is the top dialog.
 */
package app.about;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import api.NetRequest;
import app.cache.AppResources;
import app.http.Screen;
import app.question.MediaItem;
import app.question.PendingRequest;
import app.question.QuestionBase;
import app.question.QuestionListener;
import app.question.QuestionLoader;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.BaseTitleActivity;
import com.lorverix.phone.yssh.ui.ImageViewExOnTouch;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

public class ImagePreviewPage extends BaseTitleActivity implements
        QuestionListener
{
    /**
     * Touch-aware image view; it shows AppResources.logoBitmap whenever no image has been loaded.
     */
    private ImageViewExOnTouch imageView = null;
    
    /**
     * Set by the caller before entry; released and nulled on leave, and a null value makes
     * onResourceResult drop late results.
     */
    public MediaItem imageRequest = null;

    public ImagePreviewPage(Activity a)
    {
        activity = a;
        titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
        titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
    }

    @Override
    public boolean prepare()
    {
        boolean r = true;

        do
        {
            // The view tree is built once; later calls return true without rebuilding.
            if (hasRoot())
                break;

            if (!setupTitle("图片预览"))
            {
                r = false;
                break;
            }
            
            wrapBodyInScroll();
            bodyLayout.setBackgroundResource(R.drawable.home_background);

            getScreenSize();

            // p.y is the height of the button background bitmap; it becomes the top edge of the
            // image view's touch bounds, so a 96-pixel-high bitmap gives Rect(0, 96, 0, 0).
            Point p = BaseDialog.measureBitmap(activity,
                    R.drawable.button_background);          

            int cy = p.y / 5;
            int x = 0;
            int y = p.y;
            
            BaseDialog.measureBitmap(activity, R.drawable.home_background);
            BaseDialog.measureBitmap(activity, R.drawable.hot_background);
            
            // 创建图像显示控件
            imageView = new ImageViewExOnTouch(activity);
            imageView.setId(Screen.nextId());
            imageView.setTouchBounds(activity, new Rect(x, y, 0, 0));
            addToBody(imageView, BaseDialog.matchParams);
            imageView.setImageBitmap(AppResources.logoBitmap);
        } while (false);

        return r;
    }

    public void forwardTouch(MotionEvent event)
    {
        // Events are dropped until prepare has built the view and whenever another dialog is
        // BaseDialog.sTop, so touches meant for another screen do not move this image.
        if (!hasRoot() || null == imageView || this != BaseDialog.sTop)
            return;
        
        imageView.onTouchEvent(event);
    }

    /**
     * Does nothing for a null request. req.view is bound first; a locally loadable bitmap is shown
     * immediately, otherwise req.extra must be a QuestionBase (the cast throws otherwise) and the
     * request is queued with listener for the later result.
     */
    public void loadImage(ImageView iv, MediaItem req, QuestionListener listener)
    {
        do
        {
            if (null == req)
                break;
            
            req.view = iv;
            
            if (req.loadBitmap())
            {
                iv.setImageBitmap(req.bitmap);
            }
            else
            {
                QuestionBase question = (QuestionBase) req.extra;
                QuestionLoader.getInstance().addResourceRequest(question, req,
                        listener);
            }
        } while (false);
    }

    @Override
    public void onLeave(Screen prior)
    {
        super.onLeave(prior);

        // The placeholder goes back before the request is released, so the view no longer shows
        // that request's bitmap.
        imageView.setImageBitmap(AppResources.logoBitmap);

        if (null != imageRequest)
        {
            imageRequest.release();
        }
        // Cleared even when it was already null, so onResourceResult ignores anything still in
        // flight.
        imageRequest = null;
    }

    @Override
    public void onEnter(Screen prior)
    {
        super.onEnter(prior);

        // Entering without a request leaves the logo placeholder in place.
        if (null != imageRequest)
        {
            loadImage(imageView, imageRequest, this);
        }

    }

    @Override
    public void onResourceResult(boolean local, boolean fromCache,
            boolean success, PendingRequest req, QuestionBase question,
            MediaItem item)
    {
        do
        {
            // A null imageRequest means the page was left after the request was queued, so the
            // late result is dropped.
            if (null == item || null == imageRequest)
                break;
            
            try
            {
                // The bitmap is loaded from the delivered item; any exception is swallowed and the
                // current image stays.
                if (item.loadBitmap())
                {
                    imageView.setImageBitmap(item.bitmap);
                }
            }
            catch (Exception e)
            {
            }
        } while (false);
    }

   
    
    /**
     * Ask-list and question results are not used by this page; these two empty bodies only satisfy
     * QuestionListener.
     */
    @Override
    public void onAskListResult(boolean local, int live,
            int reqfrom, NetRequest request, int askCount, int tatalAsk,
            int tatalAnswer, long netAskIndexFrom, long netAskCursor,
            long netAskNextCursor)
    {

    }

    @Override
    public void onQuestionResult(boolean local, PendingRequest req,
            QuestionBase question)
    {

    }

}
