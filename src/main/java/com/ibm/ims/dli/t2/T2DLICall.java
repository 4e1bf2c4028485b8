/*
 * Owns the buffers of the DL/I calls for one region token and passes them to
 * HostRegion.jniDliCall. A caller takes a function-code buffer, checks out an AIB buffer and an
 * I/O-area buffer, calls dliCall, then returns both buffers with the checkin methods.
 * checkStatusCode judges the returned status. All callers of one instance share the pools and the
 * function-code cache, so those methods are synchronized, because EnumMap and ArrayDeque are not
 * thread-safe.
 */
package com.ibm.ims.dli.t2;

import com.ibm.ims.dli.AIBImpl;
import com.ibm.ims.dli.FunctionCode;

import host.HostRegion;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.EnumMap;

/**
 * Makes DL/I calls through the host region's native entry point, with direct buffers taken from pools.
 */
public class T2DLICall {
	/**
	 * Serves both as the allocated size and as the length written into each new AIB after its
	 * eye-catcher.
	 */
	static final int AIB_LENGTH = 128;

	// The I/O area INQY asks for is 152 bytes
	static final int RESULT_LENGTH = 152;

	// Token of the host region the calls go to
	private final long regionToken;

	private final EnumMap<FunctionCode, ByteBuffer> functionCodeBuffers = new EnumMap<FunctionCode, ByteBuffer>(FunctionCode.class);
	/**
	 * push and poll both work at the head, so each pool hands back the most recently returned
	 * buffer first.
	 */
	private final ArrayDeque<ByteBuffer> aibPool = new ArrayDeque<ByteBuffer>();
	private final ArrayDeque<ByteBuffer> resultPool = new ArrayDeque<ByteBuffer>();

	public T2DLICall(long regionToken) {
		this.regionToken = regionToken;
	}

	/**
	 * The function code, blank-padded to 4 bytes, in a direct buffer kept for each code.
	 */
	public synchronized ByteBuffer getFunctionCodeBuffer(FunctionCode functionCode) throws UnsupportedEncodingException {
		ByteBuffer buffer = functionCodeBuffers.get(functionCode);
		if (buffer == null) {
			// Each buffer is built once per code and never rebuilt, so every call for that code
			// shares it.
			buffer = ByteBuffer.allocateDirect(4).put(String.format("%-4s", functionCode).getBytes(INQYCallImpl.EBCDIC)); //$NON-NLS-1$
			functionCodeBuffers.put(functionCode, buffer);
		}
		return buffer;
	}

	/**
	 * An AIB from the pool, or a new one that carries its eye-catcher and length.
	 */
	public synchronized ByteBuffer checkoutAibBuffer() throws UnsupportedEncodingException {
		ByteBuffer aibBuffer = aibPool.poll();
		if (aibBuffer == null) {
			// A pooled AIB is not cleared on check-in, so it still holds what its last call wrote;
			// only a new one is zero past the length.
			aibBuffer = ByteBuffer.allocateDirect(AIB_LENGTH).put("DFSAIB  ".getBytes(INQYCallImpl.EBCDIC)).putInt(AIB_LENGTH); //$NON-NLS-1$
		}
		return aibBuffer;
	}

	public synchronized void checkinAibBuffer(ByteBuffer aibBuffer) {
		aibPool.push(aibBuffer);
	}

	public synchronized ByteBuffer checkoutResultBuffer() {
		ByteBuffer resultBuffer = resultPool.poll();
		return resultBuffer != null ? resultBuffer : ByteBuffer.allocateDirect(RESULT_LENGTH);
	}

	public synchronized void checkinResultBuffer(ByteBuffer resultBuffer) {
		resultPool.push(resultBuffer);
	}

	/**
	 * Hands the function code, AIB and I/O area buffers to the host region's jniDliCall(long, ByteBuffer[]),
	 * and returns the PCB buffer it answers, or null when it found none.
	 * The call type is not needed by this entry point.
	 */
	public ByteBuffer dliCall(ByteBuffer[] dliCallBuffers, byte callType) {
		return HostRegion.jniDliCall(regionToken, dliCallBuffers);
	}

	/**
	 * True when the call did its work: a blank status, or NA or NU, which only report that a database is not
	 * available (or not for update). Any other status throws, naming the call, the status and the AIB's codes.
	 * The second parameter is not used for these calls.
	 */
	public boolean checkStatusCode(String call, Object callData, short statusCode, AIBImpl aib) throws Exception {
		// The short is split big-endian and decoded as EBCDIC, so 0x4040 gives two blanks, 0xD5C1
		// gives NA and 0xC1C4 gives AD.
		String status = new String(ByteBuffer.allocate(2).putShort(statusCode).array(), INQYCallImpl.EBCDIC);
		if (status.equals("  ") || status.equals("NA") || status.equals("NU")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		}
		// The codes go in as hex text, so a return code of 0x104 appears as 104 in the message.
		Object arguments[] = { call, status, String.format("%X", aib.getReturnCode()), String.format("%X", aib.getReasonCode()) }; //$NON-NLS-1$ //$NON-NLS-2$
		throw new T2DLIException(T2ErrorMessages.getIMSBundle().getString("DLI_CALL_FAILED", arguments)); //$NON-NLS-1$
	}
}
