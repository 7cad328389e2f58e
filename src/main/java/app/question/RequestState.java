/*
 * Shared by the controller and every ConversationView it builds; rows keeps those views in the
 * order they were added, and clear resets each one and every field except context.
 */
package app.question;

import android.content.Context;

import app.about.InputDialog;

import com.lorverix.phone.yssh.RequestHolder;

import java.util.Vector;

/**
 * Context of one posting flow. The user-list response reads inputDialog, holder, detail and
 * listener to replay the post.
 */
public class RequestState {

	public Context context = null;
	public InputDialog inputDialog = null;
	public QuestionListener listener = null;
	public RequestHolder holder = null;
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
	
	public void clear() {
		// An exception from one row's reset skips the remaining rows, but the list and the fields
		// below are still cleared.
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
		this.inputDialog = null;
		this.listener = null;
		this.holder = null;
		this.detail = null;
		this.answerId = 0;
		this.questionId = 0;
		this.accountId = 0;
	}
	
}
