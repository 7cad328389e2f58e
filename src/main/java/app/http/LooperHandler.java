/*
 * Handler that forwards each message it handles to its owning LooperThread's dispatchMessage. The
 * two-argument constructor binds it to a given looper instead of the current thread's.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LooperHandler extends Handler {

	LooperThread owner = null;

	public LooperHandler(LooperThread owner)
	{
		this.owner = owner;
	}
	
	public LooperHandler(LooperThread owner, Looper looper)
	{
		super(looper);
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		if(owner != null)
			owner.dispatchMessage(msg);
	}	
}
