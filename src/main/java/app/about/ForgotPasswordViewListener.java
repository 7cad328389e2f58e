/*
 * Click listener for LoginRegisterPage's forgot-password text; it sends message 1703 with null
 * data and drops any exception from sending.
 */
package app.about;

import android.view.View;

class ForgotPasswordViewListener implements View.OnClickListener
{
    final LoginRegisterPage owner;

    ForgotPasswordViewListener(LoginRegisterPage page)
    {
        owner = page;
    }

    public void onClick(View v)
    {
        try
        {
            owner.sendMessage(1703, null);
        }
        catch (Exception e)
        {
        }
    }
}
