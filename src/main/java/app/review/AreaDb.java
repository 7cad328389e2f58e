package app.review;

/**
 * The dialog result an ActionContext carries into the response callback. Nothing in the code
 * reads a member of it, so it has none.
 */
public class AreaDb
{
}
