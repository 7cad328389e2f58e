package app.question;

import java.util.Iterator;
import java.util.Vector;

/**
 * Account gifts with a loaded flag. A loaded empty list still counts as ready in FaqManager.
 */
public class GiftList {
	
	/***** members *****/
	
	protected Vector items = new Vector();
	protected boolean loaded = false;
	
	/***** interface *****/
	
	/* Interface: return true if list is loaded */
	public boolean isLoaded() { return this.loaded; }
	public void setLoaded(boolean value) { this.loaded = value; }
	
	/* Interface: return item list object */
	public Vector getItems() { return this.items; }
	
	/* Interface: return item by id */
	public GiftItem findById(long id) {
		for(Iterator i = this.items.iterator(); i.hasNext(); ) {
			GiftItem item = (GiftItem)i.next();
			// Matches on giftId, not on accountId.
			if(item.giftId == id) return item;
		}
		return null;
	}
	
	/* Interface: add an item */
	public int addItem(GiftItem item) {
		if(item != null) {
			this.items.add(item);
			return this.items.size();
		}
		return 0;
	}
	
	/* Interface: clear all items */
	public void clear() {
		this.items.clear();
		this.items = new Vector();
		this.setLoaded(false);
	}
	
}
