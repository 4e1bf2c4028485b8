/*
 * Fills an AIB's request fields and reads the output-area length used, all by absolute offset, so
 * the buffer's position never moves.
 */
package com.ibm.ims.dli.t2;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Reads and writes the fields of an AIB buffer in place.
 */
public class AIBMap {
	private final ByteBuffer aibBuffer;

	public AIBMap(ByteBuffer aibBuffer) {
		this.aibBuffer = aibBuffer;
	}

	public void setAibSubFunctionCode(String subfunctionCode) throws UnsupportedEncodingException {
		aibBuffer.put(12, field(subfunctionCode));
	}

	public void setAibResourceName1(String resourceName) throws UnsupportedEncodingException {
		aibBuffer.put(20, field(resourceName));
	}

	public void setAibOutputAreaLength(int length) {
		aibBuffer.putInt(44, length);
	}

	public int getAibOutputAreaUsed() {
		return aibBuffer.getInt(48);
	}

	// An 8-byte character field: blank-padded or cut to 8
	private static byte[] field(String value) throws UnsupportedEncodingException {
		// "%-8.8s" left-justifies the value and cuts it to 8, so FIND becomes FIND plus four
		// blanks; a null value is written as the text null.
		return String.format("%-8.8s", value).getBytes(INQYCallImpl.EBCDIC); //$NON-NLS-1$
	}
}
