// Stand-in for the Gprinter SDK's TscCommand: builds the TSC (TSPL) commands of a label (size, gap,
// direction, reference, clear, text in GB18030, QR code, bitmap, print, sound) for GpService.sendTscCommand.
package com.gprinter.command;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.Vector;

public class TscCommand {
	private static final Charset GB18030 = Charset.forName("GB18030");
	private final Vector<Byte> command = new Vector<>();

	public enum DIRECTION {
		FORWARD(0), BACKWARD(1);
		final int value;

		DIRECTION(int value) {
			this.value = value;
		}
	}

	public enum MIRROR {
		NORMAL(0);
		final int value;

		MIRROR(int value) {
			this.value = value;
		}
	}

	public enum FONTTYPE {
		SIMPLIFIED_CHINESE("TSS24.BF2");
		final String value;

		FONTTYPE(String value) {
			this.value = value;
		}
	}

	public enum ROTATION {
		ROTATION_0(0);
		final int value;

		ROTATION(int value) {
			this.value = value;
		}
	}

	public enum FONTMUL {
		MUL_1(1), MUL_2(2);
		final int value;

		FONTMUL(int value) {
			this.value = value;
		}
	}

	public enum EEC {
		LEVEL_L("L");
		final String value;

		EEC(String value) {
			this.value = value;
		}
	}

	public enum BITMAP_MODE {
		OVERWRITE(0);
		final int value;

		BITMAP_MODE(int value) {
			this.value = value;
		}
	}

	private void add(byte[] bytes) {
		for (byte b : bytes) {
			command.add(b);
		}
	}

	private void addLine(String line) {
		add((line + "\r\n").getBytes(GB18030));
	}

	public void addSize(int width, int height) {
		addLine("SIZE " + width + " mm," + height + " mm");
	}

	public void addGap(int gap) {
		addLine("GAP " + gap + " mm,0 mm");
	}

	public void addDirection(DIRECTION direction, MIRROR mirror) {
		addLine("DIRECTION " + direction.value + "," + mirror.value);
	}

	public void addReference(int x, int y) {
		addLine("REFERENCE " + x + "," + y);
	}

	public void addCls() {
		addLine("CLS");
	}

	public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
		addLine("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xMul.value + "," + yMul.value
				+ ",\"" + text + "\"");
	}

	public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
		addLine("QRCODE " + x + "," + y + "," + level.value + "," + cellWidth + ",A," + rotation.value + ",\"" + data + "\"");
	}

	/** BITMAP x,y,width in bytes,height,mode,data: the bitmap scaled to width dots; a 0 bit prints a dot. */
	public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) {
		int w = (width + 7) / 8 * 8;
		int h = Math.max(1, bitmap.getHeight() * w / bitmap.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int bytesPerRow = w / 8;
		add(("BITMAP " + x + "," + y + "," + bytesPerRow + "," + h + "," + mode.value + ",").getBytes(GB18030));
		byte[] data = new byte[bytesPerRow * h];
		for (int row = 0; row < h; row++) {
			for (int bx = 0; bx < bytesPerRow; bx++) {
				int b = 0xFF;
				for (int bit = 0; bit < 8; bit++) {
					if (EscCommand.isDark(scaled.getPixel(bx * 8 + bit, row))) {
						b &= ~(0x80 >> bit);
					}
				}
				data[row * bytesPerRow + bx] = (byte) b;
			}
		}
		add(data);
		add("\r\n".getBytes(GB18030));
	}

	public void addPrint(int sets, int copies) {
		addLine("PRINT " + sets + "," + copies);
	}

	public void addSound(int level, int interval) {
		addLine("SOUND " + level + "," + interval);
	}

	public Vector<Byte> getCommand() {
		return command;
	}
}
