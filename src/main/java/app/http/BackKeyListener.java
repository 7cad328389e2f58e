package app.http;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	
	final WebBrowser browser;

	BackKeyListener(WebBrowser browser)
	{
		this.browser = browser;
	}
	
	@Override
	// Detect when the back button is pressed
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Let the host application handle it
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			try
			{
				WebViewEventListener listener = browser.getListener();
				// The listener's answer is kept in browser.backConsumed. With no listener, the previous
				// value stays.
				if(listener != null)
					browser.backConsumed = listener.onBackPressed(browser, browser.webView);
				if(browser.backConsumed)
					return true;
				if(browser.webView.canGoBack())
					browser.webView.goBack();
				if(listener != null)
					listener.onBackHandled(browser, browser.webView);			
				// The key is consumed even when there is no history to go back to.
				return true;
			}
			catch(Exception ex)
			{
				// After a failure this returns false, so the system handles the key.
				browser.setError(ex);
			}
		}
		return false;
	}
}
