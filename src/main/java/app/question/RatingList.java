package app.question;

import java.util.Iterator;
import java.util.Vector;

/**
 * Rating groups, each holding its own rating items.
 */
public class RatingList {

	/***** members *****/
	
	protected Vector items = new Vector();
	protected boolean loaded = false;
	
	/***** interface *****/
	
	/* Interface: return true if list is loaded */
	public boolean isLoaded() { return this.loaded; }
	public void setLoaded(boolean value) { this.loaded = value; }
	
	/* Interface: return item list object */
	public Vector getItems() { return this.items; }
	
	/* Interface: add an item */
	public int addItem(RatingGroup item) {
		if(item != null) {
			this.items.add(item);
			return this.items.size();
		}
		return 0;
	}
	
	/* Interface: clear all items */
	public void clear() {
		// Each group is emptied too, so groups still referenced elsewhere lose their items.
		for(Iterator i = this.items.iterator(); i.hasNext(); ) {
			RatingGroup item = (RatingGroup)i.next();
			item.clear();
		}
		this.items.clear();
		this.items = new Vector();
		this.setLoaded(false);
	}
	
	/* Interface: return item by id */
	public RatingItem findById(long ratingItemId) {
		// Searches every group by rating item id and returns the first match. Any exception is
		// logged and gives null.
		try {
			for(Iterator i = this.items.iterator(); i.hasNext(); ) {
				RatingItem item = ((RatingGroup)i.next()).findItem(ratingItemId);
				if(item != null) return item;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
}
