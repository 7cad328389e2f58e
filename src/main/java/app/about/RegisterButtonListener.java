package app.about;

import android.view.View;

/**
 * Sends action 1701 (register) on click and swallows any exception.
 */
class RegisterButtonListener implements View.OnClickListener
{
    final LoginRegisterPage owner;

    RegisterButtonListener(LoginRegisterPage page)
    {
        owner = page;
    }

    public void onClick(View v)
    {
        try
        {
            owner.sendMessage(1701, null);
        }
        catch (Exception e)
        {
        }
    }
}
