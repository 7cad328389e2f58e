package app.about;

import android.view.View;

/**
 * Copies the clicked cell's SelectionItem into the page and closes the tip panel. Views with no
 * tag do nothing.
 */
class TagClickListener implements View.OnClickListener {
	final FaqQuestionPage page;

	TagClickListener(FaqQuestionPage p) {
		page = p;
	}

	@Override
	public void onClick(View v) {
		try {
			SelectionItem tag = (SelectionItem) v.getTag();
			if (tag != null) {
				page.selection = tag;
				page.hideTip();
			}
		} catch (Exception exx) {
			// the tag is not a selection; ignore the click
		}
	}
}
