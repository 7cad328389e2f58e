/*
 * Carries the target entity, the chosen action code and a dialog result through one server
 * request.
 */
package app.review;

import com.lorverix.phone.yssh.RequestHolder;

public class ActionContext
{
	public RequestHolder target=null;
	public int action=0;
	public DialogResult dialogResult=null;
}
