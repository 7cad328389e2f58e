/*
 * A serializable holder for a Vector of objects that starts empty.
 */
package app.cache;

import java.io.Serializable;
import java.util.Vector;

public class ItemList implements Serializable {

	private static final long serialVersionUID = -5943073893501436138L;

	private Vector<Object> items;

	public ItemList() {
		items = new Vector<Object>();
	}

}
