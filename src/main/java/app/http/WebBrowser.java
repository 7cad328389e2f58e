/*
 * Sets up a WebView for browsing and passes its events to one WebViewEventListener. init stores
 * the activity, view and listener and then calls setupWebView. That method enables JavaScript,
 * automatic window opening, default caching, plugins and zoom. It then attaches touch, page,
 * chrome and key handlers, each holding this object. If a settings call throws, the message is
 * kept in lastError and no handlers are attached.
 */
package app.http;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebBrowser
{
    public String lastError = "";
    
    protected WebView webView = null;
    protected Activity activity = null;
    protected WebViewEventListener listener = null;

    public long cacheSize = 50*1024*1024;
    protected boolean enabled = true;
    protected boolean pluginsEnabled = true;
    
    public boolean cacheEnabled = false;
    
    public String userAgent = "Chrome/14.0.835.186";

    public String alertTitle = "";
    public String confirmTitle = "";

    public boolean backConsumed = false;

    private HtmlSourceInjector sourceInjector = null;

    public void setError(Exception ex)
    {
	this.lastError = ex.toString();
    }

    public boolean init(Activity owner, WebView view, WebViewEventListener eventListener)
    {
	// The fields are stored before the null checks, so they stay set even when init returns false.
	this.webView = view;
	this.activity = owner;
	this.listener = eventListener;

	if(webView == null) return false;
	if(activity == null) return false;

	this.alertTitle = activity.getString(android.R.string.dialog_alert_title);
	// Both titles take the same system alert-title string.
	this.confirmTitle = activity.getString(android.R.string.dialog_alert_title);

	return setupWebView();
    }

    public WebViewEventListener getListener()
    {
	return this.listener;
    }
    
    public boolean setupWebView()
    {
	// check
	if(webView == null) return false;
	if(activity == null) return false;

	// needed
	try
	{
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    
	    // use default
	    int cacheMode = WebSettings.LOAD_DEFAULT;
	    webSettings.setCacheMode(cacheMode);
	    
	    webSettings.setPluginsEnabled(pluginsEnabled);
	    webSettings.setSupportZoom(true);
	}
	catch (Exception ex)
	{
	    this.setError(ex);
	    return false;
	}

	webView.setOnTouchListener(new WebTouchListener(this));
	webView.setWebViewClient(new WebClient(this));
	webView.setWebChromeClient(new BrowserChromeClient(this));
	webView.setOnKeyListener(new BackKeyListener(this));

	return true;
    }

    protected void injectPageSource()
    {
	// Does nothing while sourceInjector is null.
	if(sourceInjector != null)
	{
	    // WebClient calls this method after each page finishes loading.
	    sourceInjector.injectHtmlSource(this.webView);
	}
    }
}
