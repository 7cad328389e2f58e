/*
 * Holds one city record (id, name, initial letter, province id and name, and name hashes) filled
 * in by CityList. CityList also uses this type for the index header rows and the leading location
 * row, marked by id 0 and Long.MAX_VALUE.
 */
package app.question;

public class City {

	protected CityGroup group = null;
	protected String name = "";
	protected long id = 0;
	protected String initial = "";
	/**
	 * CityList sets this to the name's String.hashCode for real cities, and to the row's index
	 * position for header rows.
	 */
	protected long nameHash = 0;
	protected long provinceId = 0;
	protected String provinceName = "";
	protected long provinceNameHash = 0;
	
	public long getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(long provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public void setProvinceNameHash(long h) {
		this.provinceNameHash = h;
	}
	public long getNameHash() {
		return nameHash;
	}
	public void setNameHash(long h) {
		this.nameHash = h;
	}
	public void setGroup(CityGroup new_group) {
		this.group = new_group;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getId() {
		return id;
	}
	public void setId(long new_id) {
		this.id = new_id;
	}
	public String getInitial() {
		return initial;
	}
	public void setInitial(String new_initial) {
		this.initial = new_initial;
	}
	
}
