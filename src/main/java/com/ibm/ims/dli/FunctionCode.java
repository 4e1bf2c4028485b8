/*
 * An enum's toString() is the constant's name, so INQY is passed as INQY.
 */
package com.ibm.ims.dli;

/**
 * DL/I function codes; toString() gives the code the call passes.
 */
public enum FunctionCode {
	INQY
}
