package app.about;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Vector;

import app.question.AnswerInfo;
import app.question.ConversationView;
import app.question.MediaItem;
import app.question.PendingRequest;
import app.question.QuestionBase;
import app.question.QuestionController;
import app.question.QuestionDetail;
import app.question.QuestionInfo;
import app.question.ConversationListener;
import app.question.RequestState;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.RequestHolder;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.BasePanel;
import com.lorverix.phone.yssh.ui.QuestionItemView;

/**
 * The conversations of one question, one ConversationView row per answerer, each with
 * its talk entries. QuestionController loads them and reports through ConversationListener.
 */
public class InputDialog extends BasePanel implements ConversationListener
{
    /**
     * The title, set before prepare, so it is kept for the title bar.
     */
    protected String caption = "";

    /**
     * The layout holding the conversation rows
     */
    protected LinearLayout listLayout = null;

    /**
     * Constructor
     *
     * @param activity the owning activity
     */
    public InputDialog(Activity activity)
    {
        super(activity);
    }

    /**
     * Sets the title
     */
    @Override
    public void setCaption(String caption)
    {
        this.caption = caption;
        super.setCaption(caption);
    }

    /**
     * The title bar and a scrolling list of conversation rows. Built only once.
     */
    @Override
    public boolean prepare()
    {
        if (hasRoot())
        {
            return true;
        }
        else if (setupTitle(caption))
        {
            wrapBodyInScroll(); //wrap the body in a scroll view
            bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            bodyLayout.setPadding(spacing, 0, spacing, 0);

            listLayout = buildLinearLayout(activity, bodyLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT); //conversation list
            listLayout.setGravity(Gravity.TOP);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Drops the previous conversations, then starts QuestionController by the holder's
     * code. 801 (my question) loads the answerer list and one row per answerer; 803 (a pushed
     * question) and 802 (my answer) load the single conversation with the asker.
     */
    @Override
    public void setRequest(RequestHolder holder)
    {
        super.setRequest(holder);
        clearSession();

        QuestionController ctrl = QuestionController.getInstance();
        ctrl.setListener(this);
        if (holder.code == 801)
        {
            ctrl.postAnswer(this, holder, (QuestionDetail)holder.request, this);
        }
        else if (holder.code == 803)
        {
            ctrl.postQuestion(this, holder, (QuestionInfo)holder.request, this);
        }
        else if (holder.code == 802)
        {
            ctrl.postAnswerRecord(this, holder, (AnswerInfo)holder.request, this);
        }
    }

    /**
     * Stops playback, resets the controller's rows and removes them from the page.
     */
    @Override
    public void clearSession()
    {
        super.clearSession();
        try
        {
            QuestionController.getInstance().reset();
            if (listLayout != null)
            {
                listLayout.removeAllViews();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds a row: header (avatar, status, count), the content that onListLoaded fills, and a
     * divider line.
     */
    @Override
    public void onItemUpdated(RequestState state, boolean showContent, ConversationView pageView)
    {
        if (listLayout == null)
        {
            return;
        }

        LinearLayout rowLayout = buildLinearLayout(activity, listLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT); //conversation row
        rowLayout.setGravity(Gravity.TOP);

        pageView.headerLayout = buildLinearLayout(activity, rowLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT); //header
        pageView.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        pageView.headerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        pageView.headerLayout.setPadding(0, spacing, 0, spacing);

        pageView.imageView = createEmptyImage();
        pageView.headerLayout.addView(pageView.imageView, new ViewGroup.LayoutParams(iconSize, iconSize)); //avatar
        buildLinearLayout(activity, pageView.headerLayout, spacing, 0); //gap

        // The status text is the one the list row of the same question shows: the answer status
        // for my answers (802), the question status with its answerer count for the others.
        String status;
        RequestHolder holder = state.holder;
        if (holder.code == 802)
        {
            status = QuestionBase.statusText(pageView.position);
        }
        else if (holder.code == 803)
        {
            status = QuestionBase.replyStatusText(pageView.position, ((QuestionInfo)holder.request).answerPeopleNum);
        }
        else
        {
            status = QuestionBase.replyStatusText(pageView.position, ((QuestionDetail)holder.request).answerPeopleNum);
        }
        pageView.titleView = createEmptyText();
        pageView.titleView.setText(createStyledText(Color.rgb(0x88, 0x88, 0x88), 1.0f, status));
        pageView.headerLayout.addView(pageView.titleView, BaseDialog.wrapParams); //status
        buildLinearLayout(activity, pageView.headerLayout, spacing, 0); //gap

        pageView.countView = createEmptyText();
        pageView.headerLayout.addView(pageView.countView, BaseDialog.wrapParams); //talk count

        pageView.contentLayout = buildLinearLayout(activity, rowLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT); //conversation content
        pageView.contentLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        pageView.contentLayout.setPadding(spacing, 0, spacing, spacing);

        pageView.footerLayout = buildLinearLayout(activity, rowLayout, 0, PanelMetrics.lineHeight, R.drawable.line_min); //divider

        pageView.refresh();
    }

    /**
     * Binds every talk entry not bound yet, like the list rows. An entry whose
     * resources are not known yet has them loaded (get_question_resources).
     */
    @Override
    public void onListLoaded(RequestState state, boolean showContent, ConversationView pageView, Vector inserted, Vector updated, Vector changed)
    {
        if (pageView.contentLayout == null)
        {
            return;
        }

        QuestionController ctrl = QuestionController.getInstance();
        Vector items = pageView.getItems();
        for (int i = 0; i < items.size(); i++)
        {
            QuestionItemView item = (QuestionItemView)items.get(i);
            if (item.itemLayouts == null)
            {
                bindItemView(pageView.contentLayout, item); //bind the view
                item.refresh();
                if (item.voice.audioJsonText.length() <= 0)
                {
                    ctrl.fetchDetail(item, this);
                }
            }
        }
        pageView.refresh();
    }

    /**
     * The entry is redrawn with its images and audio.
     */
    @Override
    public void onQuestionResult(boolean success, PendingRequest item, QuestionBase question)
    {
        super.onQuestionResult(success, item, question);
        if (success && item.itemView != null)
        {
            item.itemView.refresh();
        }
    }

    /**
     * A loaded image is shown in its view.
     */
    @Override
    public void onResourceResult(boolean success, boolean isImage, boolean compressed, PendingRequest item, QuestionBase question, MediaItem resource)
    {
        super.onResourceResult(success, isImage, compressed, item, question, resource);
        try
        {
            if (success && resource != null && resource.view instanceof ImageView && resource.loadBitmap())
            {
                ((ImageView)(resource.view)).setImageBitmap(resource.bitmap);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
