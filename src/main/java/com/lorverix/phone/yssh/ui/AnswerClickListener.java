/*
 * Forwards a click on its view to the owning ReplyListPage as message code 1804, passing the page
 * itself; any exception is swallowed.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class AnswerClickListener implements View.OnClickListener {
  final ReplyListPage owner;

  AnswerClickListener(ReplyListPage owner) {
      this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    try {
      owner.sendMessage(1804, owner);
    }
    catch (Exception ex) {
      // Ignore any issue.
    }
  }
}
