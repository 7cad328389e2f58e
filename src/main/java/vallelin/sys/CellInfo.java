package vallelin.sys;

/**
 * Cell id, area code, MCC/MNC, wifi MAC and the first IPv4/IPv6 address.
 */
public class CellInfo {
	public int cellId = 0;
	public int areaCode = 0;
	public int mcc = 0;
	public int mnc = 0;
	public String macAddress = "";
	public String ipv4Address = "";
	public String ipv6Address = "";
}
