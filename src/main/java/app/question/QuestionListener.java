/*
 * Callbacks through which the loader reports a downloaded resource, a question's resource list, or
 * a page of list results. The ask, push and answer lists all arrive through onAskListResult.
 */
package app.question;

import api.NetRequest;

public abstract interface QuestionListener {
	public abstract void onResourceResult(boolean ok, boolean isImage, boolean cached, 
			PendingRequest request, QuestionBase listData, MediaItem item);
	public abstract void onQuestionResult(boolean ok, PendingRequest request, QuestionBase listData);
	public abstract void onAskListResult(boolean ok, int cntRet, int initFlag, NetRequest netRequest, 
			int absolutePage, int pageSize, int pageCount, long recordsetCount, long startIndex, long endIndex);
}
