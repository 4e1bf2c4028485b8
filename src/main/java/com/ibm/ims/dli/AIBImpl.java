/*
 * Holds what an AIB buffer said after a call, plus the I/O and DB PCBs attached through the
 * setters. populateFromAIBBuffer copies the fields once, and FindInfo later reads the resource
 * name and DB PCB from here.
 */
package com.ibm.ims.dli;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * The application interface block (AIB) of a call, as the call left it, with the PCBs it returned.
 */
public class AIBImpl {
	private String resourceName;
	private int oaUse;
	private int returnCode;
	private int reasonCode;
	private IOPCBImpl ioPCB;
	private DBPCBImpl dbPCB;

	/**
	 * Reads resource name 1 (offset 20), the I/O area used (48) and the return (64) and reason (68) codes.
	 */
	public void populateFromAIBBuffer(ByteBuffer aibBuffer) throws UnsupportedEncodingException {
		byte[] name = new byte[8];
		// This is an absolute get, so the buffer's position does not move and the same buffer can
		// be read again or reused.
		aibBuffer.get(20, name);
		resourceName = new String(name, "Cp1047").trim(); //$NON-NLS-1$
		oaUse = aibBuffer.getInt(48);
		returnCode = aibBuffer.getInt(64);
		reasonCode = aibBuffer.getInt(68);
	}

	public String getResourceName() {
		return resourceName;
	}

	public int getOAUse() {
		return oaUse;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public void setIOPCB(IOPCBImpl ioPCB) {
		this.ioPCB = ioPCB;
	}

	public IOPCBImpl getIOPCB() {
		return ioPCB;
	}

	public void setDBPCB(DBPCBImpl dbPCB) {
		this.dbPCB = dbPCB;
	}

	public DBPCBImpl getDBPCB() {
		return dbPCB;
	}
}
