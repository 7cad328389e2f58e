/*
 * Calls the activity's onMenuClick on each click and drops any exception that call throws.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

    final BaseTitleActivity target;

    MenuClickListener(BaseTitleActivity m) {
        target = m;
    }

    @Override
    public void onClick(View v) {
        try {
            target.onMenuClick();
        } catch (Exception ex) {


        }
    }

}
