/*
 * Callbacks for the host of a WebBrowser. The chrome client forwards progress and title changes.
 * The back-key listener calls onBackPressed first, and on a false result goes back in history if
 * it can.
 */
package app.http;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewEventListener 
{
	void onReceivedError(WebBrowser browser, WebView webView, int errorCode, String description, String failingUrl);
	void onPageFinished(WebBrowser browser, WebView webView, String url);
	void onPageStarted(WebBrowser browser, WebView webView ,String url,Bitmap favicon);
	void onProgressChanged(WebBrowser browser, WebView webView, int progress);
	void onReceivedTitle(WebBrowser browser, WebView webView, String title);
	/**
	 * Return true to consume the back key. The result is stored in browser.backConsumed.
	 */
	boolean onBackPressed(WebBrowser browser, WebView webView);
	/**
	 * Called only when onBackPressed returned false, after the view has gone back if it could.
	 */
	void onBackHandled(WebBrowser browser, WebView webView);
	void onLoadResource(WebBrowser browser,WebView webView, String url);
}
