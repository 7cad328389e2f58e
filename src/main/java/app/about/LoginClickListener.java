/*
 * Click listener for LoginPage's login button that calls the page's login and silently drops any
 * exception it throws.
 */
package app.about;

import android.view.View;

class LoginClickListener implements View.OnClickListener
{
    final LoginPage owner;

    LoginClickListener(LoginPage outer)
    {
        owner = outer;
    }

    public void onClick(View v)
    {
        try
        {
            owner.login();
        }
        catch (Exception e)
        {
        }
    }
}
