// Stand-in for the Gprinter SDK's EscCommand: builds the ESC/POS bytes of a receipt (text in GB18030,
// alignment, print modes, line feeds, QR code, raster image) for GpService.sendEscCommand.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
	private static final Charset GB18030 = Charset.forName("GB18030");
	private final Vector<Byte> command = new Vector<>();

	public enum JUSTIFICATION {
		LEFT(0), CENTER(1), RIGHT(2);
		final int value;

		JUSTIFICATION(int value) {
			this.value = value;
		}
	}

	public enum FONT {
		FONTA
	}

	public enum ENABLE {
		OFF, ON
	}

	private void add(int... bytes) {
		for (int b : bytes) {
			command.add((byte) b);
		}
	}

	private void add(byte[] bytes) {
		for (byte b : bytes) {
			command.add(b);
		}
	}

	/** ESC a n */
	public void addSelectJustification(JUSTIFICATION justification) {
		add(0x1B, 0x61, justification.value);
	}

	/** ESC ! n: font A, emphasized (bit 3), double height (bit 4), double width (bit 5), underline (bit 7). */
	public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
		int n = (emphasized == ENABLE.ON ? 0x08 : 0) | (doubleHeight == ENABLE.ON ? 0x10 : 0)
				| (doubleWidth == ENABLE.ON ? 0x20 : 0) | (underline == ENABLE.ON ? 0x80 : 0);
		add(0x1B, 0x21, n);
	}

	public void addText(String text) {
		add(text.getBytes(GB18030));
	}

	/** LF */
	public void addPrintAndLineFeed() {
		add(0x0A);
	}

	/** GS ( k: QR code module size. */
	public void addSelectSizeOfModuleForQRCode(byte size) {
		add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, size);
	}

	/** GS ( k: stores the QR code data. */
	public void addStoreQRCodeData(String content) {
		byte[] data = content.getBytes(GB18030);
		int len = data.length + 3;
		add(0x1D, 0x28, 0x6B, len & 0xFF, (len >> 8) & 0xFF, 0x31, 0x50, 0x30);
		add(data);
	}

	/** GS ( k: prints the stored QR code. */
	public void addPrintQRCode() {
		add(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
	}

	/** GS v 0: the bitmap scaled to width dots (rounded up to whole bytes), dark pixels printed. */
	public void addRastBitImage(Bitmap bitmap, int width, int mode) {
		int w = (width + 7) / 8 * 8;
		int h = Math.max(1, bitmap.getHeight() * w / bitmap.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int bytesPerRow = w / 8;
		add(0x1D, 0x76, 0x30, mode, bytesPerRow & 0xFF, (bytesPerRow >> 8) & 0xFF, h & 0xFF, (h >> 8) & 0xFF);
		for (int y = 0; y < h; y++) {
			for (int bx = 0; bx < bytesPerRow; bx++) {
				int b = 0;
				for (int bit = 0; bit < 8; bit++) {
					if (isDark(scaled.getPixel(bx * 8 + bit, y))) {
						b |= 0x80 >> bit;
					}
				}
				add(b);
			}
		}
	}

	static boolean isDark(int pixel) {
		if (Color.alpha(pixel) < 128) {
			return false;
		}
		return Color.red(pixel) * 0.299 + Color.green(pixel) * 0.587 + Color.blue(pixel) * 0.114 < 128;
	}

	public Vector<Byte> getCommand() {
		return command;
	}
}
