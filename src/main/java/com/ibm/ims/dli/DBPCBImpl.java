/*
 * Keeps the database name taken from a returned PCB buffer, with its blank padding trimmed.
 */
package com.ibm.ims.dli;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * A database PCB, read from the PCB a call returned.
 */
public class DBPCBImpl implements DBPCB {
	private String dbName;

	/**
	 * The PCB starts with its 8-byte database name.
	 */
	public void setPCBDataFromDirectByteBuffer(ByteBuffer pcbBuffer, int offset) throws UnsupportedEncodingException {
		byte[] name = new byte[8];
		// This is an absolute read from offset, so the buffer's position stays where it was.
		pcbBuffer.get(offset, name);
		dbName = new String(name, "Cp1047").trim(); //$NON-NLS-1$
	}

	public String getDBName() {
		return dbName;
	}
}
