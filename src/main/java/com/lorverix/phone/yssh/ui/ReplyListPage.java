/*
 * Builds a list screen with three coloured tabs and one list; tabMode (1, 2 or any other non-zero
 * value) decides which tab is drawn as selected and which panel and adapter pair fills the list.
 * Items arrive through the append methods, which page backwards by question id with lastId as the
 * cursor and pass the askers' ids to UserSession.submitRequest. Loader results refresh a row's
 * media or report downloads, and the screen hooks save and restore the scroll position. initPage
 * must build the page before the hooks or appends run, since they use listView and adapter.
 */
package com.lorverix.phone.yssh.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverix.phone.yssh.ActivityMain;
import com.lorverix.phone.yssh.R;

import api.NetRequest;
import app.cache.AppResources;
import app.http.Screen;
import app.question.AnswerInfo;
import app.question.MediaGroup;
import app.question.MediaItem;
import app.question.PendingRequest;
import app.question.QuestionBase;
import app.question.QuestionDetail;
import app.question.QuestionInfo;
import app.question.QuestionListener;
import app.question.QuestionLoader;
import app.question.UserSession;
import app.review.AnswerDetailView;
import app.review.AnswerListAdapter;
import app.review.QuestionListAdapter;
import app.review.ReviewDetailView;
import app.review.ReviewDialogView;
import app.review.ReviewListAdapter;
import app.review.SetListViewHolder;
import app.review.ViewHolderBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * [回答]->列表窗口.
 */
public class ReplyListPage extends BaseTitleActivity
  implements QuestionListener, ListEventHandler {
  
  public ReplyListPage() {
    super();
  }
  
  /**
   * Builds the page body once; a repeat call only sets current and returns true, and tabMode 0
   * returns false before anything else. setupTitle must succeed, and activity must be an
   * ActivityMain for the handler lookup further down.
   */
  public boolean initPage(String caption) {
    boolean ret = false;
    if (tabMode == 0) {
      return false; // do-nothing.
    }
    // Set before the already-initialized check, so a repeat call also makes this the static
    // current page.
    current = this;
    if (hasRoot()) {
      ret = true; // already initialized.
    }
    else if (setupTitle(caption)) {
      bodyLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
      Point rsBack = measureBitmap(activity, R.drawable.head_bg);
      getScreenSize();
      Point rsTab = BaseDialog.measureBitmap(activity, R.drawable.line_02);
      Point rsCaption = BaseDialog.measureBitmap(activity, R.drawable.ico1_point);
      // Spacing unit taken from the header image: a 100-px-tall head_bg gives tqh 20, so 10-px
      // gaps above and below a 100-px tab row and 20-px outer spacers.
      int tqh = rsBack.y / 5;
      int tqlh = rsBack.y;
      // Build blank-box layout.
      buildLinearLayout(activity, bodyLayout, 0, tqh/2);
      LinearLayout tabLayout = buildLinearLayout(activity,
        bodyLayout, 0, tqlh);
      buildLinearLayout(activity, bodyLayout, 0, tqh/2);
      // build tab-layout.
      tabLayout.setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout ictabLayout = buildLinearLayout(activity,
        bodyLayout, 0, rsCaption.y);
      LinearLayout bmptabLayout = buildLinearLayout(activity,
        bodyLayout, 0, rsTab.y);
      LinearLayout captionLayout = buildLinearLayout(activity,
        bmptabLayout, 0, 0);
      // [icon]:horizontal layout.
      ictabLayout.setOrientation(LinearLayout.HORIZONTAL);
      // [bmp]:horizontal layout.
      bmptabLayout.setOrientation(LinearLayout.HORIZONTAL);
      ictabLayout.setPadding(tqh, 0, tqh, 0);
      bmptabLayout.setPadding(tqh, 0, tqh, 0);
      // three icon cells, separated by spacers.
      LinearLayout iclayout1, iclayout2, iclayout3;
      // Each row is an outer spacer, three cells of equal weight 1.0 separated by rsTab.y-wide
      // spacers, and another outer spacer; the selected tab's icon goes into the matching cell.
      buildLinearLayout(activity, ictabLayout, tqh, 0);
      iclayout1 = buildLinearLayout(activity,
        ictabLayout, 0, 0, 1.0f, 0);
      buildLinearLayout(activity, ictabLayout, rsTab.y, 0);
      iclayout2 = buildLinearLayout(activity,
        ictabLayout, 0, 0, 1.0f, 0);
      buildLinearLayout(activity, ictabLayout, rsTab.y, 0);
      iclayout3 = buildLinearLayout(activity,
        ictabLayout, 0, 0, 1.0f, 0);
      buildLinearLayout(activity, ictabLayout, tqh, 0);
      // three tab cells, separated by spacers.
      LinearLayout layout1, layout2, layout3;
      buildLinearLayout(activity, tabLayout, tqh, 0);
      layout1 = buildLinearLayout(activity,
        tabLayout, 0, 0, 1.0f, 0);
      buildLinearLayout(activity, tabLayout, rsTab.y, 0);
      layout2 = buildLinearLayout(activity,
        tabLayout, 0, 0, 1.0f, 0);
      buildLinearLayout(activity, tabLayout, rsTab.y, 0);
      layout3 = buildLinearLayout(activity,
        tabLayout, 0, 0, 1.0f, 0);
      buildLinearLayout(activity, tabLayout, tqh, 0);
      // set backgrounds.
      layout1.setBackgroundColor(AppResources.colorTeal);
      layout2.setBackgroundColor(AppResources.colorGold);
      layout3.setBackgroundColor(AppResources.colorSalmon);
      // create hint labels.
      TextView tab_tab1, tab_tab2, tab_tab3;
      // tabMode picks the highlighted tab: its label uses colorRedAlt2 and the others
      // colorWhiteAlt, its point icon goes into the matching icon cell, and captionLayout takes
      // that tab's colour.
      if (tabMode == 1) {
        tab_tab1 = createLabel(0, createStyledText(
          AppResources.colorRedAlt2, 1.3f, "末答的"));
        tab_tab2 = createLabel(0, createStyledText(
          AppResources.colorWhiteAlt, 1.3f, "答过的"));
        tab_tab3 = createLabel(0, createStyledText(
          AppResources.colorWhiteAlt, 1.3f, "我说的"));
        ImageView icon = createImage(R.drawable.ico1_point);
        iclayout1.addView(icon, BaseTitleActivity.wrapParams);
        captionLayout.setBackgroundColor(AppResources.colorTeal);
      }
      else if (tabMode == 2) {
        tab_tab1 = createLabel(0, createStyledText(
          AppResources.colorWhiteAlt, 1.3f, "末答的"));
        tab_tab2 = createLabel(0, createStyledText(
          AppResources.colorRedAlt2, 1.3f, "答过的"));
        tab_tab3 = createLabel(0, createStyledText(
          AppResources.colorWhiteAlt, 1.3f, "我说的"));
        ImageView icon = createImage(R.drawable.ico2_point);
        iclayout2.addView(icon, BaseTitleActivity.wrapParams);
        captionLayout.setBackgroundColor(AppResources.colorGold);
      }
      else {
        tab_tab1 = createLabel(0, createStyledText(
          AppResources.colorWhiteAlt, 1.3f, "末答的"));
        tab_tab2 = createLabel(0, createStyledText(
          AppResources.colorWhiteAlt, 1.3f, "答过的"));
        tab_tab3 = createLabel(0, createStyledText(
          AppResources.colorRedAlt2, 1.3f, "我说的"));
        ImageView icon = createImage(R.drawable.ico3_point);
        iclayout3.addView(icon, BaseTitleActivity.wrapParams);
        captionLayout.setBackgroundColor(AppResources.colorSalmon);
      }
      layout1.addView(tab_tab1, BaseDialog.matchParams);
      layout2.addView(tab_tab2, BaseDialog.matchParams);
      layout3.addView(tab_tab3, BaseDialog.matchParams);
      // save the tab-items.
      messageBadge = createBadge(tab_tab1);
      noticeBadge = createBadge(tab_tab2);
      systemBadge = createBadge(tab_tab3);
      ListPanel.setIdSeed(BaseDialog.nextId());
      BaseDialog.idCounter += 100; // skip more ids.
      // build adapter and detail-view.
      if (tabMode == 1) {
        ReviewDialogView view = new ReviewDialogView(activity);
        ReviewListAdapter adapter = new ReviewListAdapter(
          activity.getBaseContext(), view);
        view.setAdapter(adapter);
        this.adapter = adapter;
        panel = view;
      }
      else if (tabMode == 2) {
        ReviewDetailView view = new ReviewDetailView(activity);
        AnswerListAdapter adapter = new AnswerListAdapter(
          activity.getBaseContext(), view);
        view.setAdapter(adapter);
        this.adapter = adapter;
        panel = view;
      }
      else {
        AnswerDetailView view = new AnswerDetailView(activity);
        QuestionListAdapter adapter = new QuestionListAdapter(
          activity.getBaseContext(), view);
        view.setAdapter(adapter);
        this.adapter = adapter;
        panel = view;
      }
      // The adapter reports back to this page and to ActivityMain's messageHandler; the cast fails
      // unless activity is an ActivityMain.
      this.adapter.info = this;
      this.adapter.listener = ((ActivityMain)activity).messageHandler;
      ViewGroup.LayoutParams plst = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // attach places the list inside bodyLayout and returns its ListView, which onLeave and
      // onSwitch later read.
      listView = panel.attach(this, bodyLayout, plst, false);
      // setListView properties.
      listView.setDividerHeight(0);
      listView.setFooterDividersEnabled(false);
      listView.setScrollingCacheEnabled(false);
      listView.setCacheColorHint(Color.TRANSPARENT);
      // autoLoad defaults to true, so fillSampleData runs on the first build unless the field is
      // changed before initPage.
      if (autoLoad) adapter.fillSampleData();
      // install event-handlers.
      layout1.setOnClickListener(new AskClickListener(this));
      layout2.setOnClickListener(new AnswerClickListener(this));
      layout3.setOnClickListener(new MyPostsClickListener(this));
      ret = true;
    }
    return ret;
  }
  
  /**
   * Each typed getter casts the shared fields and is valid only for the matching tabMode: 1 for
   * ReviewDialogView and ReviewListAdapter, 2 for ReviewDetailView and AnswerListAdapter, any
   * other for AnswerDetailView and QuestionListAdapter; a mismatch throws ClassCastException.
   */
  protected ReviewDialogView getReviewDialogView() {
    return (ReviewDialogView)(panel);
  }
  
  protected ReviewListAdapter getReviewListAdapter() {
    return (ReviewListAdapter)(adapter);
  }
  
  protected ReviewDetailView getReviewDetailView() {
    return (ReviewDetailView)(panel);
  }
  
  protected AnswerListAdapter getAnswerListAdapter() {
    return (AnswerListAdapter)(adapter);
  }
  
  protected AnswerDetailView getAnswerDetailView() {
    return (AnswerDetailView)(panel);
  }
  
  protected QuestionListAdapter getQuestionListAdapter() {
    return (QuestionListAdapter)(adapter);
  }
  
  /**
   * Appends QuestionDetail items older than the cursor and returns the list size afterwards, not
   * the number added; null or empty input returns 0 and leaves the adapter alone. The cursor is
   * read once, so each item is checked against the old lastId while lastId ends at the last
   * accepted id. Example: lastId 40 with ids 45, 38, 35 adds 38 and 35 and leaves lastId 35; with
   * lastId 0 all three are added and lastId also ends at 35.
   */
  public int appendQuestions(Vector questions) {
    int ret = 0;
    // Works on a copy and replaces the adapter's items in one setItems call.
    ArrayList datas = adapter.copyItems(); // push current data-list.
    if (questions != null && questions.size() > 0) {
      long last = this.lastId; // last-record.
      Iterator iter = questions.iterator();
      QuestionLoader.getInstance();
      while (iter.hasNext()) {
        // append question-items.
        QuestionDetail qbase = (QuestionDetail)(iter.next());
        // ignore read-ed questions.
        if (last <= 0 || qbase.getQuestionId() < last) {
          this.lastId = qbase.getQuestionId();
          datas.add(QuestionLoader.wrapData(qbase));
        }
      }
      ret = datas.size();
      adapter.setItems(datas);
    }
    return ret;
  }
  
  /**
   * Same cursor rule and return value as appendQuestions for QuestionInfo items, also collecting
   * each accepted asker id; the ids go to UserSession.submitRequest only when at least one item
   * was accepted.
   */
  public int appendInfos(Vector ainfos) {
    int ret = 0;
    ArrayList datas = adapter.copyItems(); // push current data-list.
    Vector aids = new Vector();
    if (ainfos != null && ainfos.size() > 0) {
      long last = this.lastId; // last-record.
      Iterator iter = ainfos.iterator();
      QuestionLoader.getInstance();
      while (iter.hasNext()) {
        // append question-items.
        QuestionInfo qinfo = (QuestionInfo)(iter.next());
        // ignore read-ed questions.
        if (last <= 0 || qinfo.getQuestionId() < last) {
          this.lastId = qinfo.getQuestionId();
          datas.add(QuestionLoader.wrapData(qinfo));
          aids.add(qinfo.getAskerId());
        }
      }
      ret = datas.size();
      adapter.setItems(datas);
      Long[] ids = (Long[])(aids.toArray(new Long[0]));
      if (ids.length > 0) {
        UserSession session = UserSession.getInstance();
        session.submitRequest(ids, null, null);
      }
    }
    return ret;
  }
  
  /**
   * Same as appendInfos for AnswerInfo items; the cursor still compares question ids.
   */
  public int appendAnswers(Vector ainfos) {
    int ret = 0;
    ArrayList datas = adapter.copyItems(); // push current data-list.
    Vector aids = new Vector();
    if (ainfos != null && ainfos.size() > 0) {
      long last = this.lastId; // last-record.
      Iterator iter = ainfos.iterator();
      QuestionLoader.getInstance();
      while (iter.hasNext()) {
        // append question-items.
        AnswerInfo ainfo = (AnswerInfo)(iter.next());
        // ignore read-ed questions.
        if (last <= 0 || ainfo.getQuestionId() < last) {
          this.lastId = ainfo.getQuestionId();
          datas.add(QuestionLoader.wrapData(ainfo));
          aids.add(ainfo.getAskerId());
        }
      }
      ret = datas.size();
      adapter.setItems(datas);
      Long[] ids = (Long[])(aids.toArray(new Long[0]));
      if (ids.length > 0) {
        UserSession session = UserSession.getInstance();
        session.submitRequest(ids, null, null);
      }
    }
    return ret;
  }
  
  /**
   * Clears the list and resets the paging state.
   */
  public int resetList() {
    // Returns what QuestionLoader.releaseAll reports for the adapter; the release runs before the
    // list is cleared.
    int ret = QuestionLoader.releaseAll(adapter);
    adapter.setItems((ArrayList)null);
    this.page = 1;
    // lastId 0 lets the next append accept every item, and scrollPosition 0 keeps onSwitch from
    // restoring an old position.
    this.lastId = 0;
    this.needsRefresh = false;
    this.scrollPosition = 0;
    return ret;
  }
  
  /**
   * Stops the pull-to-refresh spinner once a load has been answered.
   */
  public void resetLoading() {
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(false);
    }
  }
  
  @Override
  public void onItemClick(ListPanel panel, ListView lv,
    MapListAdapter adapter, Map map, int index) {
  }
  
  @Override
  public void onTouch(ListPanel panel, ListView listv,
    MapListAdapter adapter, MotionEvent e, float x, float y, int index) {
  }
  
  @Override
  public void onCreateContextMenu(ListPanel panel,
    ListView listView, MapListAdapter adapter,
    ContextMenu menu, ContextMenu.ContextMenuInfo menuInfo) {
  }
  
  @Override
  public boolean shouldLoadMore(ListPanel panel, ListView listView,
    MapListAdapter adapter, int firstVisibleItem, int visibleItemCount,
    int totalItemCount) {
    // Answers yes for every scroll state.
    return true;
  }
  
  @Override
  public void onScroll(ListPanel panel, ListView listView,
    MapListAdapter adapter, int firstVisibleItem,
    int visibleItemCount, int totalItemCount, int scrollState) {
  }
  
  @Override
  public void onRefresh(ListPanel panel, ListView listv,
    MapListAdapter adapter, boolean pullToRefresh) {
    // Only stops the spinner; no reload is started from here.
    if (pullToRefresh) {
      SwipeRefreshLayout rl = panel.getRefreshLayout();
      rl.setRefreshing(false);
    }
  }
  
  @Override
  public void onAskListResult(boolean success,
    int mode, int memberId, NetRequest request,
    int index, int whence, int page, long lastAskId,
    long minAskId, long maxAskId) {
  }
  
  @Override
  public void onQuestionResult(boolean success, PendingRequest prequest,
    QuestionBase qbase) {
    // A failed reply leaves the row as it is: rebinding a row without media asks again at once.
    if (success && qbase != null) { // question information has been loaded.
      // The row's view holder is found through the image group's tag; a null tag means no row is
      // bound to it, and the result is dropped.
      MediaGroup group = qbase.getImageItems();
      SetListViewHolder holder = (SetListViewHolder)(group.tag);
      if (holder != null) {
        MediaItem audioItem = qbase.getFirstAudioItem();
        holder.setMediaGroup(group, qbase, false);
        holder.bindTrack(audioItem, qbase);
      }
    }
  }
  
  /**
   * success: indicates whether request has succeeded.
   * isImage: the bitmap is set from the item directly, no toast shown.
   */
  @Override
  public void onResourceResult(boolean success, boolean isImage,
    boolean cached, PendingRequest prequest, QuestionBase qbase,
    MediaItem mediaItem) {
    try {
      // Images set the bitmap directly without a toast. Other completed requests always toast,
      // and on success they re-run the view's click handler.
      if (isImage) {
        if (mediaItem.view != null && mediaItem.loadBitmap()) {
          ((ImageView)(mediaItem.view)).setImageBitmap(
            mediaItem.bitmap);
        }
      }
      else { // request has been completed.
        String message = success?"下载成功":"下载失败";
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        if (success && mediaItem != null && mediaItem.view != null) {
          mediaItem.view.performClick();
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public void onPageChanged(int page, int pcount) {
  }
  
  public boolean isPagingEnabled(boolean flag) {
    // Ignores flag and always reports false.
    return false;
  }
  
  @Override
  public void onSwitch(Screen current, Screen next) {
    super.onSwitch(current, next);
    // Unless next is one of the four main-controller dialogs, paging is reported off,
    // onPageChanged(1, 1) runs and the saved scroll position is restored. Example: scrollPosition
    // 12 is restored with 20 items but not with 12 or fewer.
    if (next != getMainController().getRechargeDialog() &&
    next != getMainController().getReplyInputDialog() &&
    next != getMainController().getReplyInputDialogAlt() &&
    next != getMainController().getContinueDialog()) {
      isPagingEnabled(false);
      onPageChanged(1, 1);
      // restore the last scroll position.
      if (scrollPosition > 0 && adapter.getCount() > scrollPosition) {
        listView.setSelection(scrollPosition);
      }
    }
  }
  
  @Override
  public void onLeave(Screen current) {
    super.onLeave(current);
    // stop playing audios.
    SetListViewHolder.stopPlayback(activity);
    needsRefresh = false;
    // Saved here for onSwitch to restore; needs listView, so initPage must have built the list.
    scrollPosition = listView.getFirstVisiblePosition();
  }
  
  @Override
  public void onEnter(Screen current) {
    super.onEnter(current);
    // Entering from anything but the four dialogs with a missing or empty adapter resets paging,
    // so the next load starts at page 1 with no cursor.
    if (current != getMainController().getRechargeDialog() &&
    current != getMainController().getReplyInputDialog() &&
    current != getMainController().getReplyInputDialogAlt() &&
    current != getMainController().getContinueDialog()) {
      ViewHolderBase adapter = this.adapter;
      if (adapter == null || adapter.getCount() <= 0) {
        page = 1; // reset for next.
        lastId = 0; // reset to not-read.
        needsRefresh = false;
      }
    }
  }
  
  /**
   * data-fields
   */
  public static ReplyListPage current = null;
  /**
   * Reset to 1 by resetList and by onEnter on an empty list.
   */
  protected int page = 1; // paging-support.
  protected boolean needsRefresh = false;
  protected boolean requesting = false; // a server page is on its way.
  /**
   * Id of the last appended item; 0 or less means no cursor, so any id is accepted.
   */
  protected long lastId = 0; // for paging.
  /**
   * First visible row saved by onLeave, restored by onSwitch and cleared by resetList.
   */
  private int scrollPosition = 0;
  /**
   * Holds one of three panel types chosen by tabMode in initPage.
   */
  protected ListPanel panel = null; // list-view panel.
  protected ViewHolderBase adapter = null;
  protected boolean autoLoad = true;
  protected ListView listView = null;
  /**
   * 0 makes initPage do nothing; 1 and 2 select the first two tabs and any other value the third.
   */
  protected int tabMode = 0;
  /**
   * resetLoading stops its spinner only when this field has been set.
   */
  protected SwipeRefreshLayout refreshLayout = null;
  
}
