/*
 * A tap sends message 1805 through the reply list page, passing the page itself; any exception
 * from sending is dropped.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class MyPostsClickListener implements View.OnClickListener
{
    final ReplyListPage controller;
    MyPostsClickListener(ReplyListPage ctrl)
    {
        controller = ctrl;
    }
	@Override
	public void onClick(View v)
	{
		try
		{
			controller.sendMessage(1805, controller);
		}
		catch (Exception e)
		{
		}
	}
}
