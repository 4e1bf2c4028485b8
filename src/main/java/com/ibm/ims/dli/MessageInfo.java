/*
 * Decodes the MSGINFO I/O area at construction: a big-endian int version at offset 0, then the
 * origin system ID as 8 EBCDIC bytes at offset 4, with blanks trimmed.
 */
package com.ibm.ims.dli;

import com.ibm.ims.dli.t2.INQYCallImpl;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * The current message's information, decoded from the I/O area of an INQY MSGINFO call.
 */
public class MessageInfo {
	private final int version;
	private final String originSystemID;

	public MessageInfo(byte[] ioArea, INQYCallImpl inqyCall) throws UnsupportedEncodingException {
		version = ByteBuffer.wrap(ioArea).getInt(0);
		// An area shorter than 12 bytes throws here, in the constructor.
		originSystemID = new String(ioArea, 4, 8, "Cp1047").trim(); //$NON-NLS-1$
	}

	public int getVersion() {
		return version;
	}

	/**
	 * The identifier of the system the current message came from.
	 */
	public String getOriginSystemID() {
		return originSystemID;
	}
}
