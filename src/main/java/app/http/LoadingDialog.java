/*
 * Shows one shared, non-cancelable spinner dialog for the app and closes it through dismiss() or
 * when a delayed timeout fires. The static show methods create a single instance on first use.
 * showDialog builds the dialog and posts that same instance as a Runnable to a Handler, and run()
 * hides the dialog when the delay passes. hide() removes any pending timeout before closing, so a
 * timer left from an earlier dialog cannot close the next one. The caller gives the timeout
 * directly or lets computeTimeout pick it from the Wi-Fi state.
 */
package app.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Handler;

public class LoadingDialog implements Runnable
{
    private static LoadingDialog sInstance = null;
    private ProgressDialog dialog = null;
    private Activity activity = null;
    private long timeout = 0;
    private Handler handler = null;
    private boolean timedOut = false;

    public LoadingDialog()
    {

    }

    public static ProgressDialog show(Activity owner, String message, long time)
    {
	// The instance is kept for the life of the process; whether its dialog field is null decides
	// if a show builds anything.
	if(sInstance == null)
	{
	    sInstance = new LoadingDialog();
	}
	return sInstance.showDialog(owner, message, time);
    }

    public static ProgressDialog show(Activity owner, String message, boolean longTimeout)
    {
	return show(owner, message, computeTimeout(owner, longTimeout));
    }

    public static void dismiss()
    {
	// Does nothing before the first show.
	if(sInstance != null)
	{
	    sInstance.hide();
	}
    }

    /**
     * On Wi-Fi the timeout is 5 s, or 10 s when longTimeout. Otherwise it is 10 s, or 20 s when
     * longTimeout.
     */
    private static long computeTimeout(Context context, boolean longTimeout)
    {
	long time = 0;
	boolean connected = isWifiConnected(context);
	// wifi
	if(connected)
	{
	    if(!longTimeout)
	    {
		time = 5000;
	    }
	    else
	    {
		time = 10000;
	    }
	}
	else
	{
	    if(!longTimeout)
	    {
		time = 10000;
	    }
	    else
	    {
		time = 20000;
	    }
	}
	return time;
    }

    public static boolean isWifiConnected(Context context)
    {
	try
	{
	    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(manager != null)
	    {
		State wifiState = State.DISCONNECTED;
		try
		{
		    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    // A null wifiInfo makes this call throw; the catch leaves wifiState DISCONNECTED, so
		    // the result is false.
		    wifiState = wifiInfo.getState();
		}
		catch (Exception ex) { ex.printStackTrace(); }

		if(wifiState != null)
		{
		    // CONNECTED, CONNECTING and SUSPENDED, the states not named here, count as connected
		    // and return true.
		    if(wifiState == State.DISCONNECTING) { }
		    else if(wifiState == State.DISCONNECTED) { }
		    else if(wifiState == State.UNKNOWN) { }
		    else
		    {
			return true;
		    }
		}
	    }
	}
	catch (Exception ex) { ex.printStackTrace(); }
	return false;
    }

    public long getTimeout()
    {
	return this.timeout;
    }

    public void setTimeout(long milliseconds)
    {
	this.timeout = milliseconds;
    }

    public ProgressDialog showDialog(Activity owner, String message, long timeout)
    {
	try
	{
	    activity = owner;
	    // A dialog that is already up is returned as it is, with its old message and timer, and
	    // the new message and timeout are ignored.
	    if(dialog == null)
	    {
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// Not cancelable, so the back key can't close it; only hide, dismiss or the timeout can.
		dialog.setCancelable(false);


		// The timer is armed before show(). A time of 0 or less arms none, and the dialog then
		// stays up until dismiss.
		startTimeout(timeout);
		dialog.show();
	    }
	}
	catch(Exception ex)
	{
	}
	return dialog;
    }

    protected void cancelTimeout()
    {
	timedOut = false;
	if(handler != null)
	{
	    try
	    {
		handler.removeCallbacks(this);
	    }
	    catch (Exception ex) { ex.printStackTrace(); }
	}
    }

    protected void startTimeout(long time)
    {
	// Removing any pending run first keeps at most one timeout queued.
	cancelTimeout();
	if(time > 0)
	{
	    try
	    {
		setTimeout(time);
		// new Handler() binds to the calling thread's Looper, so run() later executes on that
		// thread. On a thread without a Looper it throws, the catch prints it, and no timeout is
		// set.
		if(handler == null) handler = new Handler();
		long timeout = getTimeout();
		if(timeout > 0)
		{
		    handler.postDelayed(this, timeout);
		}
	    }
	    catch (Exception ex) { ex.printStackTrace(); }
	}
    }

    @Override
    public void run()
    {
	try
	{
	    timedOut = true;
	    hide();
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}
    }

    public void hide()
    {
	cancelTimeout();
	if(dialog != null)
	{
	    try { dialog.hide(); dialog.cancel(); }
	    catch (Exception ex) { }
	    // dialog is set to null even when closing throws, so the next show builds a fresh dialog.
	    dialog = null;
	}
    }
}
