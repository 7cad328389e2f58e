/*
 * Forwards a click on the first tab cell of ReplyListPage as message code 1803 with the page as
 * argument, swallowing any exception.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class AskClickListener implements View.OnClickListener {
  final ReplyListPage owner;

  AskClickListener(ReplyListPage owner) {
      this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    try {
      owner.sendMessage(1803, owner);
    }
    catch (Exception ex) {
      // Ignore any issue.
    }
  }
}
