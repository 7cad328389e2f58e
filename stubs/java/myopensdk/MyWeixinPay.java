// Stand-in for the pay SDK wrapper (myopensdk.MyWeixinPay), which cannot be had. No pay app is
// reached: every callback screen answers "not paid" and hands on to the app's entry screen.
package myopensdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MyWeixinPay {
	public static final String EXTRA_PAID = "wxpay-paid";

	public static abstract class WXPayEntryActivityCallback extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(getContentView());
			handOn();
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			setIntent(intent);
			handOn();
		}

		protected View getContentView() {
			TextView view = new TextView(this);
			view.setText("未支付");
			return view;
		}

		protected abstract Intent getEntryIntent();

		protected abstract boolean shouldRestartApp();

		private void handOn() {
			Intent entry = getEntryIntent();
			if (entry != null) {
				entry.putExtra(EXTRA_PAID, false);	// the stand-in never completes a payment
				if (shouldRestartApp()) {
					entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				startActivity(entry);
			}
			finish();
		}
	}
}
