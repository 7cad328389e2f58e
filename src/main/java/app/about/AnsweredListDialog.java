package app.about;

import android.app.Activity;
import android.widget.ListView;

import com.lorverix.phone.yssh.ui.ListPanel;
import com.lorverix.phone.yssh.ui.MapListAdapter;
import com.lorverix.phone.yssh.ui.ReplyListPage;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;
import com.lorverix.phone.yssh.ui.TitleCaptionImage;

import java.util.Vector;

import api.NetRequest;
import app.cache.BadgeManager;
import app.cache.CacheManager;
import app.http.LoadingDialog;
import app.http.Screen;
import app.question.QuestionLoader;
import app.review.AnswerListAdapter;

/**
 * List of questions this user has answered (tab 2, 答过的). Items load from the local cache
 * (802), and server pages of get_question_answer_list are requested when more are needed.
 */
public class AnsweredListDialog extends ReplyListPage {
	public AnsweredListDialog(Activity a) {
		activity = a;

		titleMenuType = TitleButtonMenu.TitleButtonMenu_UserCenter;
		titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
		titleCaptionType = TitleCaptionImage.TitleCaptionImage_ManAnswered;
		tabMode = 2;
		autoLoad = false;
	}

	@Override
	public void onAskListResult(boolean success, int ret, int code,
			NetRequest request, int dir, int userSex, int requestAt,
			long requestId, long userId, long lastId) {
		super.onAskListResult(success, ret, code, request, dir, userSex,
				requestAt, requestId, userId, lastId);
		resetLoading();
		AnswerListAdapter listAdapter = getAnswerListAdapter();
		requesting = false;
		LoadingDialog.dismiss();
		if (success) {
			// After a successful reply, the list is reloaded from the cache in three cases: new
			// rows arrived, nothing was loaded yet, or the list is empty.
			if (ret > 0 || this.lastId <= 0 || listAdapter.getCount() <= 0) {
				resetList();
				// Passing false reloads from the cache only, with no further network request.
				isPagingEnabled(false);
			}
		}
	}

	/**
	 * Appends cached items after lastId. page advances only when something was added. With more
	 * true it also requests the next server page and returns false. Otherwise it returns true.
	 */
	@Override
	public boolean isPagingEnabled(boolean more) {
		CacheManager mgr = CacheManager.getInstance();
		Vector items = mgr.loadWorklistAnswers(1, 0, 802, this.lastId, this);
		if (items != null && items.size() > 0) {
			appendAnswers(items);
			++this.page;
		}
		if (more) {
			onPageChanged(page, 0);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onPageChanged(int pageIndex, int abort) {
		// Overlapping requests are dropped. The flag is cleared in onAskListResult.
		if (requesting) {
			return;
		}

		QuestionLoader loader = QuestionLoader.getInstance();
		// A blocking dialog shows only when abort > 0. It is dismissed at once if the request was
		// not sent.
		if (abort > 0) {
			LoadingDialog.show(activity, "请稍候...", false);
		}
		if (loader.requestAnswerList(pageIndex, this, abort)) {
			requesting = true;
		} else {
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void onRefresh(ListPanel panel, ListView view, MapListAdapter adapter,
		boolean dragDown) {
		super.onRefresh(panel, view, adapter, dragDown);
		// Only the upward drag (dragDown false) loads more.
		if (!dragDown) {
			resetLoading();
			if (!requesting) {
				isPagingEnabled(true);
			}
		}
	}

	@Override
	public void onLeave(Screen next) {
		BadgeManager mgr2 = BadgeManager.getInstance();
		// The notice flag is cleared before the base class leaves the page.
		mgr2.setNoticeFlag(false);
		super.onLeave(next);
	}
}
