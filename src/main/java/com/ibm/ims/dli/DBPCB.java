/*
 * Gives a database PCB's database name; FindInfo returns one, or null.
 */
package com.ibm.ims.dli;

/**
 * A database PCB.
 */
public interface DBPCB {
	String getDBName();
}
