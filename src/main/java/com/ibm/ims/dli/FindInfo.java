/*
 * Takes a snapshot of the FIND result from the call's AIB when it is built: resource name 1 as the
 * PCB name, and the attached DB PCB, which is null for the IOPCB.
 */
package com.ibm.ims.dli;

import com.ibm.ims.dli.t2.INQYCallImpl;

/**
 * The PCB an INQY FIND call found: its name, and the DB PCB unless it is the IOPCB.
 */
public class FindInfo {
	private final String pcbName;
	private final DBPCB dbPCB;

	public FindInfo(INQYCallImpl inqyCall) {
		AIBImpl aib = inqyCall.getAIB();
		pcbName = aib.getResourceName();
		dbPCB = aib.getDBPCB();
	}

	public String getPCBName() {
		return pcbName;
	}

	public DBPCB getDBPCB() {
		return dbPCB;
	}
}
