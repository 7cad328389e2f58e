package app.question;

import java.util.Iterator;
import java.util.Vector;

/**
 * Ordered faq items with a loaded flag; clear() resets the flag.
 */
public class FaqList {
	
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
	public FaqItem findById(long id) {
		for(Iterator i = this.items.iterator(); i.hasNext(); ) {
			FaqItem item = (FaqItem)i.next();
			if(item.id == id) return item;
		}
		return null;
	}
	
	/* Interface: add an item */
	public int addItem(FaqItem item) {
		// A null item is ignored and gives 0; otherwise the new size is returned.
		if(item != null) {
			this.items.add(item);
			return this.items.size();
		}
		return 0;
	}
	
	/* Interface: clear all items */
	public void clear() {
		// The old vector is emptied and replaced, so a vector obtained earlier from getItems stays
		// empty and never sees new items.
		this.items.clear();
		this.items = new Vector();
		this.setLoaded(false);
	}
	
}
