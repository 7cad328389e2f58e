// Stand-in for the ZBar native library's scanner (net.sourceforge.zbar.ImageScanner), whose
// native code does not load here. Decoding of the crop window of the frame's luminance plane is
// handed on to ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	/**
	 * The scan density (X_DENSITY, Y_DENSITY) has no ZXing counterpart: ZXing scans every line.
	 */
	public void setConfig(int symbology, int config, int value) {
	}

	/**
	 * Returns the number of symbols found (0 or 1 here).
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		if (image.data == null || image.cropWidth <= 0 || image.cropHeight <= 0) return 0;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		LuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				image.cropX, image.cropY, image.cropWidth, image.cropHeight, false);
		MultiFormatReader reader = new MultiFormatReader();
		Result result = null;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (Exception e) {
			return 0;
		}
		results.addSymbol(new Symbol(typeOf(result.getBarcodeFormat()), result.getText()));
		return 1;
	}

	public SymbolSet getResults() {
		return results;
	}

	/**
	 * ZXing's format as the library would number it.
	 */
	private static int typeOf(BarcodeFormat format) {
		switch (format) {
			case QR_CODE: return Symbol.QRCODE;
			case CODE_128: return Symbol.CODE128;
			case CODABAR: return 38;
			case EAN_13: return 13;
			case EAN_8: return 8;
			case UPC_A: return 12;
			case UPC_E: return 9;
			case ITF: return 25;
			case CODE_39: return 39;
			case CODE_93: return 93;
			case PDF_417: return 57;
			default: return Symbol.NONE;
		}
	}
}
