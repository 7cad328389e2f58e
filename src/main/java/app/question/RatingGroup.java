package app.question;

import java.util.Iterator;
import java.util.Vector;

/**
 * One group from the rating list. ratingId is matched against the session's selected rating id.
 */
public class RatingGroup {
	
	/***** members *****/
	
	protected Vector items = new Vector();
	public long ratingId = 0;
	public String name = "";
	public boolean enabled = false;
	
	/***** interface *****/
	
	/* Interface: return item list object */
	public Vector getItems() { return this.items; }
	
	/* Interface: search item by id */
	public RatingItem findItem(long ratingItemId) {
		for(Iterator i = this.items.iterator(); i.hasNext(); ) {
			RatingItem item = (RatingItem)i.next();
			if(item.id == ratingItemId) return item;
		}
		return null;
	}
	
	/* Interface: add an item */
	public int addItem(RatingItem item) {
		if(item != null) {
			this.items.add(item);
			return this.items.size();
		}
		return 0;
	}
	
	/* Interface: clear all items */
	public void clear() {
		// Empties the vector and then replaces it, like the list classes do.
		this.items.clear();
		this.items = new Vector();
	}
	
}
