package com.ibm.ims.dli.t2;

import com.ibm.ims.dli.AIBImpl;
import com.ibm.ims.dli.DBPCB;
import com.ibm.ims.dli.DBPCBImpl;
import com.ibm.ims.dli.DLICallProperty;
import com.ibm.ims.dli.DLIException;
import com.ibm.ims.dli.EnvironInfo;
import com.ibm.ims.dli.FindInfo;
import com.ibm.ims.dli.FunctionCode;
import com.ibm.ims.dli.IOPCBImpl;
import com.ibm.ims.dli.MessageInfo;
import com.ibm.ims.dli.ProgramInfo;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * INQY class implements INQY calls and handles the "execution" of those calls. It is used by T2DLICall as a "helper" class. The class requires that setSubfunction() has been called to set the appropriate information for the call to be executed.
 * 
 */
public class INQYCallImpl {
	/**
	 * Code page used to decode the bytes returned by the call.
	 */
	static final String EBCDIC = "Cp1047"; //$NON-NLS-1$

	/**
	 * Enumeration for the subfunction values allows easy conversion to real values. The real subfunction values can be obtained by calling toString() on the enumeration.
	 * <p>
	 * DBQUERY - Database Query <br>
	 * ENVIRON - Get Environment Information <br>
	 * FIND - Find PCB <br>
	 * LERUNOPT - LE Runtime Options <br>
	 * PROGRAM - Get Program Specification Block Name <br>
	 * MSGINFO - Get Message Information <br>
	 * <p>
	 */
	public enum Subfunction {
		DBQUERY,
		
		ENVIRON,

		FIND, 
		
		LERUNOPT,

		PROGRAM,

		MSGINFO
	}

	// Used for the subfunction defined in the AIB
	private Subfunction subfunction = null;

	private final static Logger logger = Logger.getLogger("com.ibm.ims.db.opendb.dli.t2"); //$NON-NLS-1$

	// internal variables
	private T2DLICall t2DLICall;

	private byte[] ioArea;
	private String pcbName = null;
	private final String IOPCB = "IOPCB"; //$NON-NLS-1$
	private Vector<DBPCB> dbPCBs;
	private AIBImpl aib;

	/**
	 * Constructor
	 * 
	 */
	public INQYCallImpl(T2DLICall t2DLICall) {
		this.t2DLICall = t2DLICall;
	}
	
	/**
	 * Execute the INQY call. setSubfunction() must be called prior to calling this method.
	 * @throws Exception
	 */
	public void execute() throws Exception {
		
		// execute() cannot run until setSubfunction() has supplied a value.
		if (subfunction == null) {
			Object arguments[] = { DLICallProperty.Property.AIB_SUB_FUNCTION_CODE, subfunction };
			throw new T2DLIException(T2ErrorMessages.getIMSBundle().getString("REQUIRED_PROP_NOT_SET", arguments)); //$NON-NLS-1$
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Subfunction: " + subfunction); //$NON-NLS-1$
		}

		ByteBuffer aibBuffer = null;
		ByteBuffer ioBuffer = null;
		
		try {
			// get buffer from pool
			ByteBuffer functionCodeBuffer = t2DLICall.getFunctionCodeBuffer(FunctionCode.INQY);

			// Get the AIB buffer and convert to a map
			aibBuffer = t2DLICall.checkoutAibBuffer();
			AIBMap aibMap = new AIBMap(aibBuffer);
 

			// The result buffer should be 152 bytes
			aibMap.setAibOutputAreaLength(T2DLICall.RESULT_LENGTH);
			// The enum constant's name is written as the AIB subfunction code, so the names must
			// match the real subfunction values.
			aibMap.setAibSubFunctionCode(subfunction.toString());			
			
			switch (subfunction) {
			// MSGINFO has no break: after the JBP region check it falls through and also names the
			// IOPCB as the resource.
			case MSGINFO:
				// 	MSGINFO cannot be issued by a JBP app
				String regionType = System.getProperty("com.ibm.ims.regiontype");             //$NON-NLS-1$    
				if ( regionType.equals( "JBP" ) ) {                                       //$NON-NLS-1$    
					Object arguments[] = { "INQY (" + subfunction.name() + ")", "JBP"} ;//$NON-NLS-1$ //$NON-NLS-2$
						throw new T2DLIException( T2ErrorMessages.getIMSBundle().getString("INCOMPATIBLE_REGION_TYPE", arguments) ); //$NON-NLS-1$
				}

			case DBQUERY: // fall through is desired
			case ENVIRON: // fall through is desired
			case LERUNOPT: // fall through is desired
			case PROGRAM: // fall through is desired			
				// "IOPCB" is padded with three spaces to fill the 8-character resource name: 5 + 3
				// = 8.
				aibMap.setAibResourceName1(IOPCB + "   "); //$NON-NLS-1$
				break;
				
			case FIND:
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "PCB: " + pcbName); //$NON-NLS-1$
				}
				// A PCB name made only of blanks counts as unset and is rejected before any native
				// call.
				if ((pcbName!=null) && (pcbName.trim().length() >= 1)) {
					aibMap.setAibResourceName1(pcbName);
				} else {
					throw new T2DLIException(T2ErrorMessages.getIMSBundle().getString("REQUIRED_PCBNAME_NOT_SET")); //$NON-NLS-1$
				}
				break;
			default:
				throw new DLIException("Invalid sub-function code '" + subfunction + "' specified."); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// get the result buffer from pool
			ioBuffer = t2DLICall.checkoutResultBuffer();
			// The result buffer comes from a pool, so its position is reset to 0 before it is
			// handed to the native call.
			ioBuffer.position(0);

			ByteBuffer[] dliCallBuffers = {functionCodeBuffer, aibBuffer, ioBuffer};

			// Do the call to JNI
			if (logger.isLoggable(Level.FINEST)) {
				Object arguments[] = { "jniDliCall(long, ByteBuffer[])", "INQY" } ;   //$NON-NLS-1$ //$NON-NLS-2$
				logger.finest(T2ErrorMessages.getIMSBundle().getString("CALLING_JNI_WITH_DLI_CALL", arguments)); //$NON-NLS-1$
			}

			ByteBuffer ioPcbBuffer = t2DLICall.dliCall(dliCallBuffers, (byte) 1);

			if (logger.isLoggable(Level.FINEST)) {
				Object arguments[] = { "jniDliCall(long, ByteBuffer[])" };  //$NON-NLS-1$
				logger.finest(T2ErrorMessages.getIMSBundle().getString("RETURNING_FROM_JNI", arguments)); //$NON-NLS-1$
			}

			// A null PCB buffer, or one shorter than 10 bytes, is treated as a failed call. FIND
			// reports the PCB name it searched for, and the other subfunctions report the
			// subfunction.
			if ( (ioPcbBuffer == null) || (ioPcbBuffer.capacity() < 10) ) {
				if (subfunction==Subfunction.FIND) {
					Object arguments[] = { pcbName };  
					throw new T2DLIException( T2ErrorMessages.getIMSBundle().getString("INQY_FIND_FAIL", arguments)); //$NON-NLS-1$
				}

				Object arguments[] = { subfunction };  
				throw new T2DLIException( T2ErrorMessages.getIMSBundle().getString("INQY_CALL_FAIL", arguments)); //$NON-NLS-1$
		  	}
						
			// Analyze the IOPCB to get the StatusCode
			
			//Create a new IOPCB object from returned PCB buffer
			IOPCBImpl ioPCBImpl = new IOPCBImpl();
			
			//Set the IOPCB info into the object
			ioPCBImpl.setPCBDataFromDirectByteBuffer(ioPcbBuffer, 0, 60);
			
			// Pull the Status Code from the IOPCB
			short statusCode = ioPCBImpl.getStatusCode();
			
			//Create a new AIB object
			aib = new AIBImpl();
			
			//Set the updated AIB data into AIB object
			aib.populateFromAIBBuffer(aibBuffer);
			aib.setIOPCB(ioPCBImpl);
			
			// If the status code requires an exception or error message, it will be handled in checkStatusCode()
			if (t2DLICall.checkStatusCode("INQY", null, statusCode, aib)) {  //$NON-NLS-1$

				// Based on what subfunction was specified, keep the returned data for the caller
				byte[] ioArea = new byte[aibMap.getAibOutputAreaUsed()];
				// Only the bytes the AIB reports as used are copied, starting at offset 0 of the
				// result buffer.
				ioBuffer.position(0);
				ioBuffer.get(ioArea);

				switch (subfunction) {
				
					case MSGINFO:
						this.ioArea = ioArea;
					break;
					
					// DBQUERY keeps no I/O area, so this.ioArea keeps whatever an earlier call
					// stored.
					case DBQUERY:
						// Set the returned AIB/IOPCB  
						// Do not dump or return the result buffer
						aib.setIOPCB(ioPCBImpl);
					break;
					
					case ENVIRON:
						this.ioArea = ioArea;
					break;
					
					case PROGRAM:
						this.ioArea = ioArea;
					break;
					
					case FIND:
						// When FIND resolves to the IOPCB, the returned buffer is attached as an
						// IOPCB. Any other name is parsed as a DB PCB, which becomes the only
						// entry in dbPCBs.
						if (aib.getResourceName().equalsIgnoreCase(IOPCB)) {
							aib.setIOPCB(ioPCBImpl);
						}
						else {
							//Create a new DBPCB object from returned PCB buffer
							DBPCBImpl dbPCBImpl = new DBPCBImpl();
							
							//Set the DBPCB info into the object
							dbPCBImpl.setPCBDataFromDirectByteBuffer(ioPcbBuffer, 0);
							
							//Set the updated AIB data into AIB object
							aib.setDBPCB(dbPCBImpl);
							
							setDBPCB(dbPCBImpl);
						}
					break;
					default:
					break;
				} //end switch
				
				if (logger.isLoggable(Level.FINEST)) {
					// Only the first getOAUse() bytes are decoded, as EBCDIC, for the trace.
					logger.log(Level.FINEST, "*****IO Area: '" + new String(ioArea,0,aib.getOAUse(),EBCDIC)+"'");
				}

			} //end if

		} catch (Exception e) {
			
			// Every failure, including T2DLIException, reaches the caller wrapped in a
			// DLIException.
			throw new DLIException(e);

		} finally {
			// Both pooled buffers go back to their pools whether the call succeeded or threw.
			if (aibBuffer != null) {
				t2DLICall.checkinAibBuffer(aibBuffer);
				aibBuffer = null;
			}
			if (ioBuffer != null) {
				// return the buffer to the pool
				t2DLICall.checkinResultBuffer(ioBuffer);
				ioBuffer = null;
			}
		}
	}

	/**
	 * Set the subfunction.
	 * @param subfunction - subfunction of the INQY call
	 */
	public void setSubfunction(Subfunction subfunction) {
		// The subfunction stays set after execute(), so later calls reuse it until it is replaced.
		this.subfunction = subfunction;
	}

	public void setAIB(AIBImpl aib) {
		this.aib = aib;
	}

	public AIBImpl getAIB() {
		return aib;
	}

	public EnvironInfo getEnvironInfo() throws DLIException {
		EnvironInfo environInfo;
		try {
			environInfo = new EnvironInfo(ioArea ,this);
		} catch (UnsupportedEncodingException e) {
			if(logger.isLoggable(Level.FINEST))
				logger.throwing(getClass().getName(), "getEnvironInfo", e); //$NON-NLS-1$
			throw new T2DLIException(e);
		}
		return environInfo;
	}

	public String getProgramName() throws DLIException {
		String programName = null;
		// Returns null unless the current subfunction is PROGRAM. The name is the first 8 bytes of
		// the I/O area, decoded as EBCDIC.
		if(subfunction.equals(Subfunction.PROGRAM)){
			try {
				programName = new String(ioArea,0,8,EBCDIC);
			} catch (UnsupportedEncodingException e) {
				if(logger.isLoggable(Level.FINEST))
					logger.throwing(getClass().getName(), "getProgramName", e); //$NON-NLS-1$
				throw new DLIException(e);
			}
		}
		return programName;
	}

	public MessageInfo getMessageInfo() throws DLIException {
		MessageInfo messageInfo;
		try {
			messageInfo = new MessageInfo(ioArea, this);
		} catch (UnsupportedEncodingException e) {
			if(logger.isLoggable(Level.FINEST))
				logger.throwing(getClass().getName(), "getMessageInfo", e); //$NON-NLS-1$
			throw new T2DLIException(e);
		}
		return messageInfo;
	}

	public FindInfo getFindInfo() throws DLIException {
		FindInfo findInfo;
		try {
			findInfo = new FindInfo(this);
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST))
				logger.throwing(getClass().getName(), "getFindInfo", e); //$NON-NLS-1$
			throw new T2DLIException(e);
		}
		return findInfo;
	}

	public ProgramInfo getProgramInfo() throws DLIException {
		ProgramInfo programInfo;
		try {
			programInfo = new ProgramInfo(this);
		} catch (Exception e) {
			if(logger.isLoggable(Level.FINEST))
				logger.throwing(getClass().getName(), "getProgramInfo", e); //$NON-NLS-1$
			throw new T2DLIException(e);
		}
		return programInfo;
	}

	public void setIOArea(byte[] ioArea){
		this.ioArea = ioArea;
	}
	
	public Vector<DBPCB> getDBPCBs() throws DLIException {
		if (logger.isLoggable(Level.FINER))
			logger.entering(this.getClass().getName(), "getDBPCBs()"); //$NON-NLS-1$

		if (logger.isLoggable(Level.FINER))
			logger.exiting(this.getClass().getName(), "getDBPCBs()"); //$NON-NLS-1$
		
		return dbPCBs;
	}
		
	public void setDBPCB (DBPCB dbPCB) {
		
		// Each call replaces the list, so it never holds more than one PCB.
		dbPCBs = new Vector<DBPCB>();
		
		dbPCBs.addElement(dbPCB);
		
	}
		
	/**
	 * The name is used only by the FIND subfunction.
	 */
	public void setPCB(String pcb) {
		pcbName = pcb;
	}
} // end class
