/*
 * Collects cities sharing one province id and links each added city back to its group.
 */
package app.question;

import java.util.Vector;

public class CityGroup {

	protected long key = 0;
	protected Vector cities = new Vector();
	
	public int addCity(City c) {
		c.setGroup(this);
		cities.add(c);
		return cities.size();
	}
	
	public void setKey(long new_key) {
		this.key = new_key; 
	}
	
}
