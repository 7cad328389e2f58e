/*
 * Click listener for LoginRegisterPage's login button; it sends message 1702 with null data and
 * silently drops any exception from sending.
 */
package app.about;

import android.view.View;

class LoginButtonListener implements View.OnClickListener
{
    final LoginRegisterPage owner;

    LoginButtonListener(LoginRegisterPage page)
    {
        owner = page;
    }

    public void onClick(View v)
    {
        try
        {
            owner.sendMessage(1702, null);
        }
        catch (Exception e)
        {
        }
    }
}
