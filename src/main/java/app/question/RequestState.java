package app.question;

import android.content.Context;

import app.about.InputDialog;

import com.lorverix.phone.yssh.RequestHolder;

import java.util.Vector;

/**
 * Context of one posting flow. The user-list response reads request, account, detail and page to
 * replay the post.
 */
public class RequestState {

	public Context context = null;
	public InputDialog request = null;
	public QuestionListener page = null;
	public RequestHolder account = null;
	public QuestionBase detail = null;
	public long answerId = 0;
	public long questionId = 0;
	public long accountId = 0;
	private Vector rows = new Vector();
	
	public RequestState(Context context) {
		this.context = context;
	}
	
	public Vector getRows() {
		return this.rows;
	}
	
	/**
	 * An exception from one row stops the resets of the rows after it, but the list and fields are
	 * still cleared.
	 */
	public void clear() {
		try {
			ConversationView pageView;
			
			for (int i = 0; i < this.rows.size(); i++) {
				pageView = (ConversationView)this.rows.get(i);
				pageView.reset();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		this.rows = new Vector();
		this.request = null;
		this.page = null;
		this.account = null;
		this.detail = null;
		this.answerId = 0;
		this.questionId = 0;
		this.accountId = 0;
	}
	
}
