/*
 * OK-button handler for a JavaScript alert dialog; confirming the JsResult lets the page's script
 * continue after alert().
 */
package app.http;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertClickListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient chromeClient;
	private final JsResult jsResult;
	JsAlertClickListener(BrowserChromeClient chrome, final JsResult result)
	{
		this.chromeClient = chrome;
		this.jsResult = result;
	}
    public void onClick(DialogInterface dialog, int which){
        jsResult.confirm();
    }
}
