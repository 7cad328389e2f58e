// Stand-in for the ZBar native library's image (net.sourceforge.zbar.Image): a grey frame (Y800,
// or the luminance plane that starts an NV21 preview frame) with a crop window.
package net.sourceforge.zbar;

public class Image {
	int width;
	int height;
	int cropX;
	int cropY;
	int cropWidth;
	int cropHeight;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.cropWidth = width;
		this.cropHeight = height;
	}

	/**
	 * Like the library, the window is clipped to the image.
	 */
	public void setCrop(int x, int y, int w, int h) {
		x = Math.max(0, Math.min(x, width));
		y = Math.max(0, Math.min(y, height));
		this.cropX = x;
		this.cropY = y;
		this.cropWidth = Math.max(0, Math.min(w, width - x));
		this.cropHeight = Math.max(0, Math.min(h, height - y));
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
