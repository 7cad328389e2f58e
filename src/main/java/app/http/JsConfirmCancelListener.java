/*
 * Cancel-button handler for a JavaScript confirm dialog; cancelling the JsResult makes the page's
 * confirm() call return false.
 */
package app.http;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient chromeClient;
	private final JsResult jsResult;
	JsConfirmCancelListener(BrowserChromeClient chrome,final JsResult result)
	{
		this.chromeClient = chrome;
		this.jsResult = result;
	}
    public void onClick(DialogInterface dialog, int which){
    	jsResult.cancel();
    }
}
