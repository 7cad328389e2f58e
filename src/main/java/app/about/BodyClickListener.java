package app.about;

import android.view.View;

import app.util.ActivityHelper;

/**
 * A click on the empty body of the login form hides the soft keyboard.
 */
class BodyClickListener implements View.OnClickListener
{
    final LoginPage owner;

    BodyClickListener(LoginPage outer)
    {
        owner = outer;
    }

    public void onClick(View v)
    {
        try
        {
            ActivityHelper.hideKeyboard(owner.activity, v);
        }
        catch (Exception e)
        {
        }
    }
}
