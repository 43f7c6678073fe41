/*
 * Writes byte ranges into a file opened read-write at a chosen start offset, with writes
 * serialized on the instance.
 */
package com.miterex.framework.net;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SaveItemFile {
	private RandomAccessFile itemFile;

	public SaveItemFile() throws IOException {
		this("", 0);
	}

	public SaveItemFile(String fName, long startPos) throws IOException {
		this.itemFile = new RandomAccessFile(fName, "rw");
		itemFile.seek(startPos);
	}

	/**
	 * Returns the count written, or 0 when the write fails.
	 */
	public synchronized int write(byte[] byteArr, int byteS, int length) {
		try {
			itemFile.write(byteArr, byteS, length);
		} catch (IOException ee) {
			ee.printStackTrace();
			length = 0;
		}
		return length;
	}

	public void close() throws IOException {
		if (itemFile != null)
			itemFile.close();
	}
}
