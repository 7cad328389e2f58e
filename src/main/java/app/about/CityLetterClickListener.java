/*
 * Passes a tapped letter view's String tag to CitySelectPage.selectCityByLetter; any exception,
 * such as a non-String tag, is swallowed.
 */
package app.about;

import android.view.View;

class CityLetterClickListener implements View.OnClickListener {
    final CitySelectPage owner;

    CityLetterClickListener(CitySelectPage page) {
        this.owner = page;
    }

    @Override
    public void onClick(View v) {
        try {
            String letter = (String) v.getTag();
            this.owner.selectCityByLetter(letter);
        } catch (Exception e) {
        }
    }
}
