/*
 * Click listener for LoginPage's forgot-password text that sends message 1703 with no data and
 * ignores any exception the send throws.
 */
package app.about;

import android.view.View;

class ForgotPasswordListener implements View.OnClickListener
{
    final LoginPage owner;

    ForgotPasswordListener(LoginPage page)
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
