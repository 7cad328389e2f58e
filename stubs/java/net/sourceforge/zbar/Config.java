// Stand-in for the ZBar native library's config constants (net.sourceforge.zbar.Config); values
// as the library numbers them.
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
