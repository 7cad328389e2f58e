/*
 * Holds one in-flight request's identifiers and the objects its response is delivered to, with
 * createdAt stamped at construction. matches compares question id and type, and matchesResource
 * also compares answerId, which resource requests fill with the item's duration.
 */
package app.question;

import api.NetRequest;
import com.lorverix.phone.yssh.ui.QuestionItemView;

public class PendingRequest {
	protected long createdAt = System.currentTimeMillis();
	public int type = 801;
	public long questionId = 0;
	public long answerId = 0;
	public long userId = 0;
	public long parentId = 0;
	public NetRequest netRequest = null;
	public QuestionListener listener = null;
	public QuestionBase listData = null;
	public QuestionItemView itemView = null;
	public MediaItem resourceData = null;
	
	
	public PendingRequest() {
	}
	
	public boolean matches(long questionId, int type) {
		return this.questionId == questionId && this.type == type;
	}
	
	public boolean matchesResource(long sequenceNo, int resourceType, long value) {
		return this.questionId == sequenceNo && this.type == resourceType && this.answerId == value;
	}
}
