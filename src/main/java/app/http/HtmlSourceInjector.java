/*
 * Runs script in the page that passes the document's full HTML to showSource on the JavaScript
 * interface named interfaceName, which must be set first.
 */
package app.http;

import android.webkit.WebView;

class HtmlSourceInjector 
{
	public String interfaceName;
	public void injectHtmlSource(WebView view)
	{ 
		view.loadUrl("javascript:window."+interfaceName+".showSource(document.documentElement.outerHTML);"); 
	}
}
