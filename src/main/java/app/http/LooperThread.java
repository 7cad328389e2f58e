package app.http;

import android.os.Looper;
import android.os.Message;

/**
 * A thread that either runs a callback's onRun or runs a message loop whose messages go to the
 * callback.
 */
public class LooperThread extends Thread
{

	protected volatile LooperHandler handler = null;
	protected volatile Looper looper = null;
	public String errorMessage = "";
    public Object data = null;
    public Object extra = null;
    public int workId = 0;
    public LooperCallback callback = null;
	public boolean running = false;
	
	public LooperThread()
	{
		super();
	}
	
	public void recordError(Exception ex)
	{
		errorMessage = ex.toString();
	}
	
	public void run()
	{
		try
		{
            if(callback != null){
                // With a callback, onRun replaces the message loop entirely.
                callback.onRun(this,workId);
            }
            else {
                loopMessages();
            }
		}
		catch(Exception ex)
		{
			recordError(ex);
		}
		// Cleared however run ends, including after a failure.
		running = false;
		Thread.yield();
	}
	
	public void loopMessages()
	{
		try
		{
			Looper.prepare();
			looper = Looper.myLooper();
			
			// Bound to this thread's looper; startLooper waits for it.
			handler = new LooperHandler(this,looper);

    		// Blocks until the looper quits.
    		Looper.loop();				
		}
		catch(Exception ex)
		{
			recordError(ex);
		}
	}
	public void dispatchMessage(Message msg)
	{
		if(callback != null){
			callback.onMessage(this,workId,msg);
		}
		else {
            int msgId = msg.what;
		}
	}
	
	/**
	 * A Thread can be started only once, so a second call throws here, lands in the catch and
	 * returns false.
	 */
	public boolean startLooper()
	{
		boolean result = false; 
		stopLooper();
		try
		{
			running = true;
			result = true;				
			start();// obtains the looper-thread
			// Without a callback, waits until loopMessages has made the handler on the new thread,
			// so a message posted next is handled there.
			while(callback == null && handler == null && isAlive()) Thread.yield();
		}
		catch(Exception ex)
		{
			running = false;
			recordError(ex);
			result = false;
		}
		return result;
	}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public void stopLooper()
	{
		try
		{
			running = false;
			// Ends Looper.loop on the looper thread; interrupt does not.
			if(looper != null) looper.quit();
			interrupt();
			if(isAlive()) stop();
		}
		catch(Exception ex)
		{
			recordError(ex);
		}		
		handler = null;
		looper = null;
	}
	
	public static void sleepQuietly(long duration_milliseconds)
	{
		try {
			// An interruption ends the sleep early, and the interrupt status stays cleared.
			Thread.sleep(duration_milliseconds);
		} catch (InterruptedException e) {
			
		}
		catch(Exception ex){
			//do nothing
		}
	}
}
