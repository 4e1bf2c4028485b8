/*
 * Names the DL/I call properties; only the AIB subfunction code is defined.
 */
package com.ibm.ims.dli;

/**
 * Properties of a DL/I call.
 */
public class DLICallProperty {
	public enum Property {
		AIB_SUB_FUNCTION_CODE
	}
}
