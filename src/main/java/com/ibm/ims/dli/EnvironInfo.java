/*
 * Decodes the ENVIRON I/O area as fixed fields: 8-byte EBCDIC names at 0, 12, 20, 32, 40, 48, 56
 * and 64, and big-endian ints for the release at 8 and the region ID at 28. The whole area is
 * decoded once in the constructor, and each getter cuts its own slice. The area must hold at least
 * 72 bytes, or the later getters throw.
 */
package com.ibm.ims.dli;

import com.ibm.ims.dli.t2.INQYCallImpl;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * The region's environment, decoded from the I/O area of an INQY ENVIRON call.
 */
public class EnvironInfo {
	private final String text;
	private final ByteBuffer binary;

	public EnvironInfo(byte[] ioArea, INQYCallImpl inqyCall) throws UnsupportedEncodingException {
		// Cp1047 is one byte a character, so string offsets match the I/O area's.
		text = new String(ioArea, "Cp1047"); //$NON-NLS-1$
		binary = ByteBuffer.wrap(ioArea);
	}

	// An 8-byte character field, blanks trimmed
	private String field(int offset) {
		// For example, bytes 32 to 39 holding "PAYROLL " give PAYROLL.
		return text.substring(offset, offset + 8).trim();
	}

	public String getSystemID() {
		return field(0);
	}

	public int getReleaseLevel() {
		return binary.getInt(8);
	}

	public String getControlRegionType() {
		return field(12);
	}

	public String getApplicationRegionType() {
		return field(20);
	}

	public int getRegionID() {
		return binary.getInt(28);
	}

	public String getProgramName() {
		return field(32);
	}

	public String getPSBName() {
		return field(40);
	}

	public String getTransactionName() {
		return field(48);
	}

	public String getUserID() {
		return field(56);
	}

	public String getGroupName() {
		return field(64);
	}
}
