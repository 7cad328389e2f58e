/*
 * Drives the scan activity under Robolectric: one test draws a QR code into a grey preview frame,
 * feeds it to the activity's preview callback and waits for it to finish with the decoded text;
 * the other presses cancel.
 */
package com.zbar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan screen decodes a camera frame holding a QR code, and cancels. */
@RunWith(RobolectricTestRunner.class)
public class ZBarActivityTest {

	@Test
	public void aFrameWithAQrCodeReturnsItsText() throws Exception {
		ZBarActivity scan = Robolectric.buildActivity(ZBarActivity.class).setup().get();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a grey (Y800) frame: white, with the QR code in the middle
		BitMatrix qr = new QRCodeWriter().encode("yssh-scan-1", BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
		// NV21-sized buffer: width×height luminance bytes come first, row-major, so pixel (x, y)
		// sits at y*width+x; only that plane is drawn on.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++)
			for (int x = 0; x < qr.getWidth(); x++)
				if (qr.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
		scan.previewCallback.onPreviewFrame(frame, camera);
		// Each pass idles the main looper so work posted there, such as finishing, can run; after
		// 100 passes of 50 ms (about 5 s) the asserts run anyway.
		for (int i = 0; i < 100 && !scan.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("yssh-scan-1", shadowOf(scan).getResultIntent().getStringExtra("zbar-result"));
	}

	@Test
	public void cancelReturnsCanceled() {
		ZBarActivity scan = Robolectric.buildActivity(ZBarActivity.class).setup().get();
		scan.findViewById(R.id.ui_zbar_btnScanCancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
	}
}
