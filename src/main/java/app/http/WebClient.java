/*
 * Passes WebView page events to the owner's listener, when one is set, and keeps each link
 * navigation inside the same WebView.
 */
package app.http;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebClient extends WebViewClient
{
    final WebBrowser owner;

    WebClient(WebBrowser owner)
    {
	this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
	WebViewEventListener listener = owner.getListener();
	if(listener != null)
	{
	    // url: the page is about to load it
	    listener.onLoadResource(owner, view, url);
	}
	
	// Loading the URL here and returning true means the WebView never hands the link to another
	// app; the listener is told about the URL before it loads.
	view.loadUrl(url);
	return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
	// Injection is started before the listener hears that the page finished, and super runs last.
	owner.injectPageSource();
	
	WebViewEventListener listener = owner.getListener();
	if(listener != null)
	{
	    // url
	    listener.onPageFinished(owner, view, url);
	}
	
	// do super last
	super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
	WebViewEventListener listener = owner.getListener();
	if(listener != null)
	{
	    // url
	    listener.onPageStarted(owner, view, url, favicon);
	}

	// do super last
	super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
    	    String description, String failingUrl)
    {
	WebViewEventListener listener = owner.getListener();
	if(listener != null)
	{
	    // url
	    listener.onReceivedError(owner, view, errorCode, description, failingUrl);
	}
    }
}
