/*
 * Turns row menu messages into option dialogs and sends the chosen action to the server.
 * handleMessage checks the entity's status and opens an OptionDialog with an option array and a
 * dialog code from 1 to 7; it acts only on 1807, 1809, 1825 and 1826. onChoiceSelected maps the
 * dialog code and the picked index to an action type, and requestAction sends that type.
 * onResponse reads the reply's code and shows its message unless the code is 0. One shared
 * instance is set by init, and getInstance returns null until init has run.
 */
package app.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.cache.CacheManager;
import app.http.ChoiceDialog;
import app.http.ChoiceListener;
import app.http.LoadingDialog;
import app.question.AnswerInfo;
import app.question.QuestionDetail;
import app.question.QuestionInfo;
import app.question.UserSession;
import app.util.LoadTask;
import app.util.OptionDialog;

import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.RequestHolder;
import com.lorverix.phone.yssh.ui.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDialogHandler implements ResponseListener,ChoiceListener
{
	/**
	 * Dialog code 1: indexes 0, 1 and 2 map to action types 4, 3 and 1.
	 */
	public static final String[] answerReviewOptions=new String[] {"满意(完成)","不满意(换人)","冻结(再等等)"};
	//冻结中，可选择“解除冻结”
	public static final String[] resolveReviewOptions=new String[] {"满意(完成)","解除冻结"};
	/**
	 * Dialog code 3: its one entry gives action 5.
	 */
	public static final String[] cancelOptions=new String[] {"撤销"};
	/**
	 * Dialog code 4: index 0 gives 11 and index 1 gives 5.
	 */
	public static final String[] complaintOptions=new String[] {"投诉(举报)","撤销"};
	public static final String[] answerRejectReasons=new String[] {"回答不满意","有满意的结果","其它原因"};
	/**
	 * Used for dialog codes 5 and 6; its one entry gives 11.
	 */
	public static final String[] complaintOnly=new String[] {"投诉(举报)"};
	/**
	 * Dialog code 7: indexes 0, 1 and 2 give 7, 6 and 11.
	 */
	public static final String[] revokeOptions=new String[] {"同意撤销","不同意撤销","投诉(举报)"};
	protected static ReviewDialogHandler instance=null;
	protected Activity activity=null;
	/**
	 * Holds the dialog handleMessage opened last; each new dialog replaces it.
	 */
	protected OptionDialog optionDialog=null;
	private ReviewDialogHandler(Activity activity) {this.activity=activity;}
	public static void init(Activity activity) {instance=new ReviewDialogHandler(activity);}
	public static ReviewDialogHandler getInstance() {return instance;}
	public NetRequest requestAction(RequestHolder target, int action)
	{
		// Any open loading dialog is closed first. A new one is shown only if a request was built,
		// so a null request leaves no spinner.
		LoadingDialog.dismiss();
		ActionContext context=new ActionContext();
		context.target=target;
		context.action=action;
		context.dialogResult=null;
		// The context travels as request data, and onResponse casts its data argument back to
		// ActionContext.
		NetRequest request=ApiRequests.createFaqQuestionActiveRequest(this,target.request.getPrimaryId(),action, context,0);
		if(request!=null) LoadingDialog.show(activity,"请稍候...",false);
		return request;
	}
	@Override
	//Answer review results(action)
	public void onResponse(boolean cached,LoadTask loader,boolean success,String content,
			NetRequest request,Object data,View caller)
	{
		CacheManager cache=CacheManager.getInstance();UserSession user=UserSession.getInstance();
		int code=-1;String retmsg="";
		String questionActiveUrl=NetUrls.buildUrl("faq_question_active");
		// Responses for any other URL are ignored; the match ignores case.
		if(request.getUrl().equalsIgnoreCase(questionActiveUrl))
		{
			LoadingDialog.dismiss();
			ActionContext context=(ActionContext)data;
			// code stays -1 when the request failed or the JSON lacks a field, so a failure toasts
			// "(-1)!".
			if(success)
			{
				try {
					JSONObject json=new JSONObject(content);
					code=json.getInt("code");
					retmsg=BaseDialog.trimOrEmpty(json.getString("message"));
				}
				catch (JSONException e) {e.printStackTrace();}
				catch(Exception e) {e.printStackTrace();}
			}
			// For example, code 3 with message "x" toasts "x(3)!", while code 0 shows nothing.
			if(code!=0)
			{
				retmsg=retmsg+"("+Integer.toString(code)+")!";
				Toast.makeText(activity,retmsg,Toast.LENGTH_SHORT).show();
			}
			if(context!=null)
			{
				DialogResult dialogResult=context.dialogResult;
			}
		}
	}
	//Shows the option dialog that belongs to a menu message
	public void handleMessage(RequestHolder holder, Message msg, MainController controller, int flag)
	{
		//Review the answers of a question
		if(msg.what==1807)
		{
			QuestionDetail item=(QuestionDetail)holder.request;
			// A status in section 3's list, such as 8, opens no dialog. Status 5 is not in the
			// list, so it reaches the resolve options.
			if(isAllowedStatus(item.status, msg,3)) {}
			else if(item.status==1 || item.status==20)
			{
				Toast.makeText(activity,"没有任何回答!",Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(item.status!=5) optionDialog=OptionDialog.create("审核回答",answerReviewOptions,"取消",activity,this,holder,1);
				else optionDialog=OptionDialog.create("审核回答",resolveReviewOptions,"取消",activity,this,holder,2);
			}
		}
		else if(msg.what==1809)
		{
			QuestionDetail item=(QuestionDetail)holder.request;
			if(isAllowedStatus(item.status, msg,3)) {}
			else if(item.status==6)
			{
				Toast.makeText(activity,"正在撤消中!",Toast.LENGTH_SHORT).show();
			}
			else
			{
				// With no answering account (an id of 0 or less), only cancel is offered;
				// otherwise complaint is offered as well.
				if(item.answerAccountId<=0) optionDialog=OptionDialog.create("更多操作..",cancelOptions,"取消",activity,this,holder,3);
				else optionDialog=OptionDialog.create("更多操作..",complaintOptions,"取消",activity,this,holder,4);
			}
		}
		else if(msg.what==1825)
		{
			QuestionInfo item=(QuestionInfo)holder.request;
			if(isAllowedStatus(item.status, msg,1)) {}
			else optionDialog=OptionDialog.create("更多操作..",complaintOnly,"取消",activity,this,holder,5);
		}
		else if(msg.what==1826)
		{
			AnswerInfo item=(AnswerInfo)holder.request;
			// Section 2 also accepts the hidden status 6. answerStatus 8 is outside the list and
			// gets the revoke options.
			if(isAllowedStatus(item.answerStatus, msg,2)) {}
			else
			{
				if(item.answerStatus!=8) optionDialog=OptionDialog.create("更多操作..",complaintOnly,"取消",activity,this,holder,6);
				else optionDialog=OptionDialog.create("更多操作..",revokeOptions,"取消",activity,this,holder,7);
			}
		}
	}
	//Choice dialog callback: maps the selected option to the action code sent to the server
	@Override
	public void onChoiceSelected(ChoiceDialog choice,AlertDialog dialog,int selection,Object data,int action)
	{
		// 0 means no mapping matched, for example a selection beyond the array, and it leads to
		// the toast instead of a request.
		int actionType=0;
		RequestHolder holder=(RequestHolder)data;
		if(action==1)
		{
			if(selection==0) actionType=4;
			else if(selection==1) actionType=3;
			else if(selection==2) actionType=1;
		}
		else if(action==2)
		{
			if(selection==0) actionType=4;
			else if(selection==1) actionType=2;
		}
		else if(action==3)
		{
			if(selection==0) actionType=5;
		}
		else if(action==4)
		{
			if(selection==0) actionType=11;
			else if(selection==1) actionType=5;
		}
		else if(action==5)
		{
			if(selection==0) actionType=11;
		}
		else if(action==6)
		{
			if(selection==0) actionType=11;
		}
		else if(action==7)
		{
			if(selection==0) actionType=7;
			else if(selection==1) actionType=6;
			else if(selection==2) actionType=11;
		}
		if(actionType>0) this.getInstance().requestAction(holder,actionType);
		else Toast.makeText(activity,"不需要操作!",Toast.LENGTH_SHORT).show();
	}
	//Returns true if the status is listed for the given section
	public boolean isAllowedStatus(int status, Message msg,int section) {return isStatusAllowed(status,section);}
	public static boolean isStatusAllowed(int status, int section)
	{
		int[] reviewIds=null;
		int[] reviewHiddenIds=null;
		// Sections 1 and 3 share one list with no hidden ids. Any other section, such as 2, uses
		// the second list plus hidden id 6.
		if(section==1 || section==3)
		{
			reviewIds=new int[]{14,15,16,13,12,11,10,9,8,7};
			reviewHiddenIds=new int[]{};
		}
		else
		{
			reviewIds=new int[]{2,3,4,5,7,9,10,11,12,13,14,15,17,18,19};
			reviewHiddenIds=new int[]{6};
		}
		for(int i=0;reviewIds!=null && i<reviewIds.length;i++)
		{
			if(status==reviewIds[i]) return true;
		}
		for(int i=0;reviewHiddenIds!=null && i<reviewHiddenIds.length;i++)
		{
			if(status==reviewHiddenIds[i]) return true;
		}
		// For example, status 6 gives false for section 3 and true for section 2.
		return false;
	}

}
