// Stand-in for the ZBar native library's result symbol (net.sourceforge.zbar.Symbol). Type
// constants as the library numbers them (38 is its CODABAR).
package net.sourceforge.zbar;

public class Symbol {
	public static final int NONE = 0;
	public static final int ISBN10 = 10;
	public static final int ISBN13 = 14;
	public static final int QRCODE = 64;
	public static final int CODE128 = 128;

	private final int type;
	private final String data;

	Symbol(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
