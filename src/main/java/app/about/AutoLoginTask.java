/*
 * Runnable that LoginPage.onEnter posts to a Handler so the page's login runs after entry.
 */
package app.about;

class AutoLoginTask implements Runnable
{
    final LoginPage owner;

    AutoLoginTask(LoginPage outer)
    {
        owner = outer;
    }

    public void run()
    {
        owner.login();
    }
};
