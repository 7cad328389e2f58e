package app.about;

import android.view.View;

/**
 * Forwards clicks on the attached view to AboutPage.showDebugInfo.
 */
class ClickRelay implements View.OnClickListener
{
	final AboutPage owner;

	ClickRelay(AboutPage outer)
	{
		owner = outer;
	}

	public void onClick(View v)
	{
		owner.showDebugInfo(v);
	}
}
