/*
 * Builds the screen for continuing a conversation on a question, with the question at the top and
 * recording, typed text and photo input below, then submits the result. prepare builds everything
 * once, refreshData copies the QuestionDetail held by the request holder into the item panel, and
 * sendVoice turns the input into a FeedbackDraft and posts it. onResponse routes server replies by
 * URL: an accepted talk post goes to onUploadDone, which queues the file uploads, and each file
 * reply is weighed by checkUploadStatus to retry, finish or wait. A loading dialog covers the
 * whole submission until one of these paths closes it.
 */
package app.about;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.cache.AppResources;
import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.http.LoadingDialog;
import app.http.Screen;
import app.question.CacheFile;
import app.question.CityList;
import app.question.FeedbackDraft;
import app.question.MediaGroup;
import app.question.QuestionBase;
import app.question.QuestionDetail;
import app.question.ResourceType;
import app.util.BitmapLoader;
import app.util.LoadTask;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.RequestHolder;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.ExtendedQuestionItemView;
import com.lorverix.phone.yssh.ui.QuestionKind;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;
import com.lorverix.phone.yssh.ui.VoiceReplyPanel;

/**
 * 回复界面
 */
public class AskPanelPage extends VoiceReplyPanel implements ResponseListener
{
    /**
     * 回复组件面板视图
     */
    protected ExtendedQuestionItemView replyPanel = null;

    /**
     * 构造函数
     *
     * @param activity 父控件
     */
    public AskPanelPage(Activity activity)
    {
        super(activity);
        // Stores the activity in the inherited field read by the layout code, toasts and
        // tempFilePath.
        this.activity = activity;
        // Only a back button in the title bar, with nothing on the right.
        titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
        titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
    }

    /**
     * 显示回复项视图列表
     *
     * @param dataView 数据视图
     */
    public boolean showAskPanel(ExtendedQuestionItemView dataView)
    {
        // Returns early once rootLayout exists, so a second call does not stack another panel into
        // bodyLayout.
        if (this.rootLayout != null)
        {
            return true;
        }
        else
        {
            try
            {
                // Needs the page root from the base class; without it false is returned and
                // nothing is built.
                if (!hasRoot())
                {
                    return false;
                }

                rootLayout = buildLinearLayout(activity, this.bodyLayout, 0, LinearLayout.LayoutParams.WRAP_CONTENT); //根面板
                rootLayout.setGravity(Gravity.TOP);

                // The root doubles as the item's container, laid out as a row: a fillSize square
                // avatar cell on the left and a vertical content column on the right.
                dataView.container = rootLayout;
                dataView.container.setOrientation(LinearLayout.HORIZONTAL);
                dataView.container.setGravity(Gravity.TOP | Gravity.LEFT);

                LinearLayout avatarFrame = buildLinearLayout(activity, dataView.container, fillSize, fillSize); //头像布局
                LinearLayout contentFrame = buildLinearLayout(activity, dataView.container, 0, LinearLayout.LayoutParams.WRAP_CONTENT); //内容布局
                avatarFrame.setOrientation(LinearLayout.HORIZONTAL);
                avatarFrame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                avatarFrame.setPadding(spacing, spacing, spacing, spacing);
                contentFrame.setOrientation(LinearLayout.VERTICAL);
                contentFrame.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                contentFrame.setPadding(spacing, spacing, spacing, spacing);

                dataView.avatarView = createEmptyImage();
                // The avatar view is iconSize square and kept on dataView so refresh can set its
                // image.
                avatarFrame.addView(dataView.avatarView, new ViewGroup.LayoutParams(iconSize, iconSize)); //头像

                // Inside the content column: a name row split into two equal-weight halves, then a
                // spacer, a line_min divider of PanelMetrics.lineHeight height, and another
                // spacer.
                LinearLayout nameFrame = buildLinearLayout(activity, contentFrame, 0, LinearLayout.LayoutParams.WRAP_CONTENT); //名字布局
                LinearLayout leftFrame = buildLinearLayout(activity, nameFrame, 0, 0, 1F, 0); //左内容布局
                LinearLayout rightFrame = buildLinearLayout(activity, nameFrame, 0, 0, 1F, 0); //右内容布局

                buildLinearLayout(activity, contentFrame, 0, spacing); //间距
                BaseDialog.buildLinearLayout(activity, contentFrame, 0, PanelMetrics.lineHeight, R.drawable.line_min); //分割起始线
                buildLinearLayout(activity, contentFrame, 0, spacing); //间距

                nameFrame.setOrientation(LinearLayout.HORIZONTAL);
                nameFrame.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                leftFrame.setOrientation(LinearLayout.HORIZONTAL);
                leftFrame.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                rightFrame.setOrientation(LinearLayout.HORIZONTAL);
                rightFrame.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                // Six text views are created for the name row; icon slots get fillSize square
                // cells and texts wrap their content.
                dataView.leftIcon = createEmptyText();
                dataView.leftText = createEmptyText();
                dataView.midIcon = createEmptyText();
                dataView.midText = createEmptyText();
                dataView.bottomIcon = createEmptyText();
                dataView.bottomText = createEmptyText();

                // These texts are kept from wrapping onto further lines.
                dataView.leftIcon.setSingleLine(true);
                dataView.leftText.setSingleLine(true);
                dataView.midText.setSingleLine(true);
                dataView.bottomText.setSingleLine(true);

                // The left half holds the left icon and text; the right half holds the mid pair, a
                // spacing-wide gap, then the bottom pair, all right-aligned.
                leftFrame.addView(dataView.leftIcon, new ViewGroup.LayoutParams(fillSize, fillSize)); //左图标
                leftFrame.addView(dataView.leftText, BaseDialog.wrapParams); //左文字

                rightFrame.addView(dataView.midIcon, new ViewGroup.LayoutParams(fillSize, fillSize)); //中图标
                rightFrame.addView(dataView.midText, BaseDialog.wrapParams); //中文字

                buildLinearLayout(activity, rightFrame, spacing, 0); //间距
                rightFrame.addView(dataView.bottomIcon, new ViewGroup.LayoutParams(fillSize, fillSize)); //下图标
                rightFrame.addView(dataView.bottomText, BaseDialog.wrapParams); //下文字

                // The panel_hdr background covers the whole content column, including the name
                // row, and that column is what gets bound to dataView.
                contentFrame.setBackgroundResource(R.drawable.panel_hdr);
                bindItemView(contentFrame, dataView); //绑定视图信息
                dataView.refresh(); //刷新界面
                return true;
            }
            catch (Exception e)
            {
                // Any exception while building is turned into a false result.
                return false;
            }
        }
    }

    /**
     * 开始回复
     */
    @Override
    public boolean prepare()
    {
        // Already-prepared pages return true at once; the build below runs only when setupTitle
        // succeeds.
        if (hasRoot())
        {
            return true;
        }
        else if (setupTitle("继续说话"))
        {
            // The body is made scrollable first, then centred and padded by spacing on the left
            // and right.
            wrapBodyInScroll(); //包装Body层
            bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            bodyLayout.setPadding(spacing, 0, spacing, 0);

            // The extended item view shows the question in InputTopShow style and begins with an
            // empty voice list.
            replyPanel = new ExtendedQuestionItemView(activity); //回复面板
            replyPanel.kind = QuestionKind.InputTopShow;
            replyPanel.clearVoiceList();
            // On the one build, sizes, item panel, input view, listeners and refresh run in this
            // order.
            initSizes();
            showAskPanel(replyPanel);
            initInputView();
            bindListeners();
            refreshViews();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 临时录音文件
     */
    @Override
    public String tempFilePath()
    {
        // A fixed temporary recording file in the cache directory, named apart from the answer
        // page's file, so each page records to its own path.
        return activity.getCacheDir() + "/tmp_ask.amr";
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData()
    {
        // Base refresh first; then the question from the request holder is copied into the panel
        // fields.
        super.refreshData();
        try
        {
            RequestHolder holder = getRequest();
            // A missing request or unbuilt panel shows an error toast and leaves the panel
            // untouched.
            if (holder == null || replyPanel == null)
            {
                Toast.makeText(activity, "数据错误，无法显示当前说话的数据!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The request is always treated as a QuestionDetail; any other type throws
            // ClassCastException, which the catch below prints.
            QuestionDetail qst = (QuestionDetail)holder.request;
            CacheManager cacheMgr = CacheManager.getInstance();
            String cityNm = CityList.getInstance().getCityNameById(qst.cityId);
            // replyStatusText builds the status from the question's status and its count of
            // answering people.
            String status = QuestionBase.replyStatusText(qst.status, qst.answerPeopleNum);

            replyPanel.voice = qst;
            replyPanel.duration = qst.audioDuration;
            // nonEmptyOr picks the subtitle from audioText and audioKeyword.
            replyPanel.subtitle = qst.nonEmptyOr(qst.audioText, qst.audioKeyword);
            replyPanel.tag = cityNm;
            replyPanel.title = status;
            replyPanel.extra = QuestionBase.formatTimeAgo(qst.serverTimestamp);

            // A cache entry yields a bitmap through BitmapLoader from txtValA. No entry keeps any
            // avatar already on the panel, and a null result falls back to the default header
            // bitmap.
            CacheEntry entry = cacheMgr.findCache(102, qst.askerAccountId, 0, "", false, false); //查询头像缓存文件
            if (entry != null)
            {
                replyPanel.avatar = BitmapLoader.loadScaledBitmap(entry.txtValA);
            }
            if (replyPanel.avatar == null)
            {
                replyPanel.avatar = AppResources.headerBitmap;
            }

            replyPanel.content = qst.text;
            MediaGroup images = qst.getImageItems();
            // voiceInfo gets a copy of the images only when there is at least one; otherwise the
            // earlier value remains.
            if (images != null && images.getSize() > 0)
            {
                replyPanel.voiceInfo = (images.copy());
            }
            replyPanel.refresh();
        }
        catch (Exception e)
        {
            // Errors are printed; fields set before the failure stay on the panel and refresh is
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * 重置数据
     */
    @Override
    public void clearSession()
    {
        // Base reset first, then the item panel's reset; exceptions are printed, not thrown.
        super.clearSession();
        try
        {
            if (replyPanel != null)
            {
                replyPanel.reset();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 确认发送语音(必须重写)
     */
    @Override
    public void sendVoice()
    {
        super.sendVoice();

        FeedbackDraft draft = new FeedbackDraft(getMainController());
        // The new draft gets the recording only if some time was recorded, that is, elapsedSeconds
        // above zero.
        if (elapsedSeconds > 0)
        {
            draft.addAudioFile(activity, audioPath); //加入语音文件
        }

        // Every selected photo is stored as a Bitmap in its ImageView's tag and copied into the
        // draft.
        for (int i = 0; i < imageList.size(); i++)
        {
            ImageView imageView = (ImageView)imageList.elementAt(i);
            Bitmap bitmap = (Bitmap)(imageView.getTag());
            draft.addPhotoFromBitmap(activity, bitmap);
        }

        RequestHolder holder = getRequest();
        // No request means no question to continue, so the draft is abandoned with a toast.
        if (holder == null)
        {
            Toast.makeText(activity, "说话参数错误，无法提交!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The question's primary id becomes the draft's start time, and the typed text becomes its
        // remark.
        QuestionDetail qst = (QuestionDetail)(holder.request);
        draft.setStartTime(qst.getPrimaryId());
        draft.setRemark(getText(inputText));
        // Priority is the recorded length cast to int, e.g. 5 seconds gives 5, or 0 for a post
        // with no recording.
        draft.setPriority((int)elapsedSeconds); //权重为录音时长

        // The reply to this request arrives in onResponse's talk branch; the dialog opened here is
        // closed by onUploadDone or checkUploadStatus.
        NetRequest req = ApiRequests.createFaqQuestionTalkRequest(this, draft);
        if (req != null)
        {
            LoadingDialog.show(activity, "请稍候,提交中...", 0L);
        }
        else
        {
            // A null request means nothing went out, so only a toast is shown.
            Toast.makeText(activity, "提交失败(无法发送网络请求)!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 完成上传操作
     */
    public void onUploadDone(FeedbackDraft draft, boolean ok, String text)
    {
        // ok is true only from onResponse, after code 0 and a positive rs_questionid.
        if (ok)
        {
            // The draft is reset and its file uploads queued; each of their replies later runs
            // checkUploadStatus.
            draft.reset(activity);
            Vector<NetRequest> reqLst = ApiRequests.createQuestionUploadRequests(this, draft);

            // The recording is cleared and message 1605 sent right away, without waiting for the
            // files.
            resetRecording(); //重置录音
            sendMessage(1605, this); //通知提交成功
            // With no queued uploads no later reply will close the dialog, so it is closed now.
            if (reqLst.size() <= 0)
            {
                LoadingDialog.dismiss();
            }
        }
        else
        {
            // Failure closes the dialog and toasts text, the server message with the code
            // appended, e.g. "-1" when the load itself failed.
            LoadingDialog.dismiss();
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 校验上传状态
     */
    public void checkUploadStatus(FeedbackDraft draft)
    {
        // nextPriority becomes the largest priority across all photo and audio files, or 0 when
        // there are none.
        int nextPriority = 0;
        boolean allPhotoReleased = true;
        boolean allPhotoDone = true;
        boolean allAudioReleased = true;
        boolean allAudioDone = true;
        Vector<CacheFile> photoLst = draft.getPhotos();
        Vector<CacheFile> audioLst = draft.getAudios();
        for (int i = 0; i < photoLst.size(); i++)
        {
            CacheFile file = photoLst.elementAt(i);
            // release() is called only on non-null sources, and one false result marks the whole
            // list as not released.
            if (file.source == null || !file.source.release())
            {
                allPhotoReleased = false;
            }
            if (!file.completed)
            {
                allPhotoDone = false;
            }
            if (nextPriority < file.priority)
            {
                nextPriority = file.priority;
            }
        }
        for (int j = 0; j < audioLst.size(); j++)
        {
            CacheFile file = audioLst.elementAt(j);
            if (file.source == null || !file.source.release())
            {
                allAudioReleased = false;
            }
            if (!file.completed)
            {
                allAudioDone = false;
            }
            if (nextPriority < file.priority)
            {
                nextPriority = file.priority;
            }
        }
        // All files completed, or no files at all: the dialog is closed and the notification
        // released. While some source is not yet released nothing happens until another upload
        // reply arrives.
        if (allPhotoDone && allAudioDone)
        {
            LoadingDialog.dismiss();
            draft.releaseNotification(activity);
        }
        else if (allPhotoReleased && allAudioReleased)
        {
            // All sources are released but work is left. Files are re-queued while the highest
            // priority is under 2, e.g. 1 after one reply; at 2 the upload is given up and the
            // dialog closed.
            if (nextPriority < 2)
            {
                ApiRequests.createQuestionUploadRequests(this, draft); //开始或重试
            }
            else
            {
                LoadingDialog.dismiss();
                draft.releaseNotification(activity);
            }
        }
    }

    /**
     * 请求结果返回(这是一个字符串的结果)
     *
     * @param fromCache  是否来自缓存
     * @param loadTask   加载任务
     * @param status     加载任务状态
     * @param result     加载结果(字符串)
     * @param request    网络请求
     * @param parameter  自定义参数
     * @param targetView 目标展示视图
     */
    @Override
    public void onResponse(
            boolean fromCache, LoadTask loadTask, boolean status,
            String result, NetRequest request, Object parameter, View targetView)
    {
        // The defaults -1 and empty text are what a failed talk load reports through onUploadDone.
        int code = -1;
        String text = "";
        // Each reply is matched to an endpoint by comparing its URL, ignoring case, with the built
        // URL; every if is checked in turn.
        if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("faq_question_audio_upload")))
        {
            // Audio and image uploads pass their CacheFile as parameter, whose item field points
            // back to the owning draft.
            CacheFile file = (CacheFile)parameter;
            FeedbackDraft draft = file.item;
            // Incremented for every reply, success or failure, so priority counts the attempts
            // seen by checkUploadStatus.
            file.priority++;

            if (status)
            {
                try
                {
                    JSONObject jRoot = new JSONObject(result);
                    code = jRoot.getInt("code");
                    text = trimOrEmpty(jRoot.getString("message"));
                    // Only code 0 sets completed and calls deleteFile; any other outcome leaves
                    // the file incomplete for the next status check.
                    if (code == 0)
                    {
                        file.completed = true;
                        file.deleteFile();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Runs on every audio reply to decide whether to retry, finish or wait.
            checkUploadStatus(draft);
        }
        // Image replies follow the same steps as audio replies.
        if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("faq_question_images_upload")))
        {
            CacheFile file = (CacheFile)parameter;
            FeedbackDraft draft = file.item;
            file.priority++;

            if (status)
            {
                try
                {
                    JSONObject jRoot = new JSONObject(result);
                    code = jRoot.getInt("code");
                    text = trimOrEmpty(jRoot.getString("message"));
                    if (code == 0)
                    {
                        file.completed = true;
                        file.deleteFile();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            checkUploadStatus(draft);
        }
        if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("faq_question_talk")))
        {
            // The parameter here is the draft that sendVoice posted.
            FeedbackDraft draft = (FeedbackDraft)parameter;
            if (status)
            {
                try
                {
                    JSONObject jRoot = new JSONObject(result);
                    code = jRoot.getInt("code");
                    text = trimOrEmpty(jRoot.getString("message"));
                    if (code == 0)
                    {
                        long rs_id = jRoot.getLong("rs_questionid");
                        // The status value is unused, but getInt throws when question_status is
                        // missing, which sends the reply to the failure path.
                        jRoot.getInt("question_status");
                        // Both lists are required; a missing one throws JSONException, caught
                        // below as a failure.
                        JSONArray rsLst1 = jRoot.getJSONArray("audio_list"); //添加语音文件Id
                        JSONArray rsLst2 = jRoot.getJSONArray("image_list"); //添加图片文件Id
                        // A positive rs_questionid is required; it becomes the draft's start time
                        // before the files are matched.
                        if (rs_id > 0)
                        {
                            draft.setStartTime(rs_id); //设置主键Id
                            if (rsLst1.length() > 0)
                            {
                                // For example, an entry with resources_id 42 and index 1 assigns
                                // id 42 to the audio at index 1.
                                for (int i = 0; i < rsLst1.length(); i++)
                                {
                                    JSONObject rsData = rsLst1.getJSONObject(i);
                                    long res_id = rsData.getLong("resources_id");
                                    int item_idx = rsData.getInt("index");
                                    draft.assignResource(ResourceType.RT_AUDIO, res_id, item_idx); //指定记录位置
                                }
                            }
                            if (rsLst2.length() > 0)
                            {
                                for (int i = 0; i < rsLst2.length(); i++)
                                {
                                    JSONObject rsData = rsLst2.getJSONObject(i);
                                    long res_id = rsData.getLong("resources_id");
                                    int item_idx = rsData.getInt("index");
                                    draft.assignResource(ResourceType.RT_IMAGE, res_id, item_idx); //指定记录位置
                                }
                            }

                            // The return skips the failure report below.
                            onUploadDone(draft, true, "");
                            return;
                        }
                    }
                }
                catch (JSONException e)
                {
                    // The exception message replaces text and is shown with the code appended.
                    text = e.getMessage();
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    text = e.getMessage();
                    e.printStackTrace();
                }
            }
            // Reached on a failed load, a nonzero code, a non-positive id or a parse error.
            onUploadDone(draft, false, text + code);
        }
    }

    /**
     * 界面变更
     *
     * @param from 离开的界面
     * @param to   当前的界面
     */
    @Override
    public void onSwitch(Screen from, Screen to)
    {
        super.onSwitch(from, to);
    }

    /**
     * 页面事件
     */
    @Override
    public void onLeave(Screen screen)
    {
        super.onLeave(screen);
        // Leaving the screen resets the recording after the base leave handling.
        resetRecording();
    }

    /**
     * 页面事件后
     */
    @Override
    public void onEnter(Screen screen)
    {
        super.onEnter(screen);
    }
}
