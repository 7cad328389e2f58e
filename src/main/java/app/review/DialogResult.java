package app.review;

/**
 * The dialog result an ActionContext carries into the response callback.
 */
public class DialogResult
{
}
