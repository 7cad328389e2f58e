/*
 * OK-button handler for a JavaScript confirm dialog; confirming the JsResult makes the page's
 * confirm() call return true.
 */
package app.http;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient chromeClient;
	private final JsResult jsResult;
	JsConfirmOkListener(BrowserChromeClient chrome, final JsResult result)
	{
		this.chromeClient = chrome;
		this.jsResult = result;
	}
    public void onClick(DialogInterface dialog, int which){
        jsResult.confirm();
    }
}
