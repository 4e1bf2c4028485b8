/*
 * Keeps its own copy of the returned I/O PCB's bytes and reads the big-endian status code from
 * that copy.
 */
package com.ibm.ims.dli;

import java.nio.ByteBuffer;

/**
 * The I/O PCB, read from the PCB a call returned.
 */
public class IOPCBImpl {
	private byte[] pcbData;

	/**
	 * Must run before getStatusCode, with a length of at least 12.
	 */
	public void setPCBDataFromDirectByteBuffer(ByteBuffer pcbBuffer, int offset, int length) {
		pcbData = new byte[length];
		pcbBuffer.get(offset, pcbData);
	}

	/**
	 * The 2-byte status code at offset 10; X'4040' (blanks) is success.
	 */
	public short getStatusCode() {
		return ByteBuffer.wrap(pcbData).getShort(10);
	}
}
