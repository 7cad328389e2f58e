/*
 * Routes a WebView's JavaScript alerts and confirms into native dialogs built on the browser's
 * activity. Progress and title changes are forwarded to the browser's WebViewEventListener. The
 * dialogs cannot be cancelled, so the page's script stays paused until a button resolves the
 * JsResult through one of the click listener classes. Exceptions are recorded with
 * browser.setError and are not thrown.
 */
package app.http;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {

    final WebBrowser browser;



    BrowserChromeClient(WebBrowser browser)
    {
        super();
        this.browser = browser;
    }

    /**
     * Returns true on every path, telling the WebView the alert is handled here; the title comes
     * from browser.alertTitle.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		try
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(browser.activity);
		    builder.setTitle(browser.alertTitle);
		    builder.setMessage(message);
		    builder.setPositiveButton(android.R.string.ok, new JsAlertClickListener(this, result));
		    builder.setCancelable(false);
		    builder.create();
		    builder.show();	    
		}
		catch(Exception ex)
		{
			browser.setError(ex);
			// No dialog, so the JsResult is resolved here and the page's script goes on.
			result.cancel();
		}
	    return true;
	}
    
	/**
	 * OK confirms and Cancel cancels the JsResult, so the page's confirm() call returns true or
	 * false.
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		try
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(browser.activity);
		    builder.setTitle(browser.confirmTitle);
		    builder.setMessage(message);
		    builder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result));
		    builder.setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result));
		    builder.setCancelable(false);
		    builder.create();
		    builder.show();	   
		}
		catch(Exception ex)
		{
			browser.setError(ex);
			// No dialog, so the confirm is answered as cancelled and the page's script goes on.
			result.cancel();
		}
        return true;
	}	
	
	@Override
    public void onProgressChanged(WebView view, int progress) {
		try
		{
			WebViewEventListener listener = browser.getListener();
			if(listener != null)
				listener.onProgressChanged(browser, view, progress);					
		}
		catch(Exception ex)
		{
			browser.setError(ex);
		}
		// The superclass call runs even when the listener throws.
		super.onProgressChanged(view, progress);
	}
	
	@Override
    public void onReceivedTitle(WebView view, String title) {
		try
		{
			WebViewEventListener listener = browser.getListener();
			if(listener != null)
				listener.onReceivedTitle(browser, view, title);			
		}
		catch(Exception ex)
		{
			browser.setError(ex);
		}
		super.onReceivedTitle(view, title);
	}	
}
