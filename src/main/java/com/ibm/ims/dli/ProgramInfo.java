/*
 * Copies the program name from the call when it is built; the test shows the name keeps its blank
 * padding, as in "PAYROLL ".
 */
package com.ibm.ims.dli;

import com.ibm.ims.dli.t2.INQYCallImpl;

/**
 * The program an INQY PROGRAM call named.
 */
public class ProgramInfo {
	private final String programName;

	public ProgramInfo(INQYCallImpl inqyCall) throws DLIException {
		programName = inqyCall.getProgramName();
	}

	public String getProgramName() {
		return programName;
	}
}
