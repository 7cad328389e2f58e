/*
 * One rating choice, filled from each rating group entry of FaqManager's rating reply.
 */
package app.question;

public class RatingItem {
	
	/***** members *****/
	
	public long id = 0;
	public long ratingId = 0;
	public double value = 0.0;
	public boolean enabled = false;
	
}
