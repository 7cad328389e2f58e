/*
 * Click listener that hands the clicked view to its AboutPage's showDebugInfo.
 */
package app.about;

import android.view.View;

class DebugInfoClickListener implements View.OnClickListener
{
	final AboutPage owner;

	DebugInfoClickListener(AboutPage outer)
	{
		owner = outer;
	}

	public void onClick(View v)
	{
		owner.showDebugInfo(v);
	}
}
