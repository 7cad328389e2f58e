package app.question;

/**
 * The account's certification from the login reply; listId above 0 means certified, subtitle
 * is the local path of the badge image.
 */
public class Certification {
	public long listId = 0;
	public String name = "";
	public String subtitle = "";
}
