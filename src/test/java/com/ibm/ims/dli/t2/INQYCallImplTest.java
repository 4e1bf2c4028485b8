/*
 * Runs INQYCallImpl against HostRegion descriptions and checks each subfunction's decoded result,
 * the refusal messages, status judging and the return of buffers. Every helper builds a new
 * region, whose constructor sets the region-type system property and whose attach gives a new
 * token. The region built last therefore decides the type a call sees. run fixes the order:
 * subfunction, then PCB name, then execute.
 */
package com.ibm.ims.dli.t2;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.ims.dli.AIBImpl;
import com.ibm.ims.dli.DLIException;
import com.ibm.ims.dli.EnvironInfo;
import com.ibm.ims.dli.t2.INQYCallImpl.Subfunction;

import host.HostRegion;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

class INQYCallImplTest {
	// The host's part: a region whose PSB has two DB PCBs, the second one's database available or not
	private static T2DLICall region(String regionType, boolean available) {
		return new T2DLICall(new HostRegion("SYS1", 15, "DBDC", regionType, 7, "PAYROLL", "PAYPSB", "PAYTRAN", "CLERK01", "ACCTS",
				"SYS2", new HostRegion.PCB("EMPPCB", "EMPDB", true), new HostRegion.PCB("DEPTPCB", "DEPTDB", available)).attach());
	}

	private static INQYCallImpl run(T2DLICall call, Subfunction subfunction, String pcb) throws Exception {
		INQYCallImpl inqy = new INQYCallImpl(call);
		inqy.setSubfunction(subfunction);
		inqy.setPCB(pcb);
		inqy.execute();
		return inqy;
	}

	private static INQYCallImpl run(Subfunction subfunction, String pcb) throws Exception {
		return run(region("JMP", true), subfunction, pcb);
	}

	/**
	 * region() runs inside the lambda, so the region type is set just before the call that
	 * assertThrows checks.
	 */
	private static String failure(String regionType, Subfunction subfunction, String pcb) {
		return assertThrows(DLIException.class, () -> run(region(regionType, true), subfunction, pcb)).getMessage();
	}

	@Test
	void environ() throws Exception {
		EnvironInfo e = run(Subfunction.ENVIRON, null).getEnvironInfo();
		assertEquals(List.of("SYS1", 15, "DBDC", "JMP", 7, "PAYROLL", "PAYPSB", "PAYTRAN", "CLERK01", "ACCTS"),
				List.of(e.getSystemID(), e.getReleaseLevel(), e.getControlRegionType(), e.getApplicationRegionType(), e.getRegionID(),
						e.getProgramName(), e.getPSBName(), e.getTransactionName(), e.getUserID(), e.getGroupName()));
	}

	@Test
	void program() throws Exception {
		INQYCallImpl inqy = run(Subfunction.PROGRAM, null);
		// The program name keeps its blank padding to 8 characters.
		assertEquals("PAYROLL ", inqy.getProgramName());
		assertEquals("PAYROLL ", inqy.getProgramInfo().getProgramName());
	}

	@Test
	void msginfo() throws Exception {
		assertEquals("SYS2", run(Subfunction.MSGINFO, null).getMessageInfo().getOriginSystemID());
	}

	@Test
	void find() throws Exception {
		INQYCallImpl inqy = run(Subfunction.FIND, "DEPTPCB");
		// A successful FIND makes the found DB PCB the first entry of getDBPCBs().
		assertEquals("DEPTDB", inqy.getDBPCBs().get(0).getDBName());
		assertEquals("DEPTPCB", inqy.getFindInfo().getPCBName());
		assertEquals("DEPTDB", inqy.getFindInfo().getDBPCB().getDBName());
		// The IOPCB is found by name too, and it has an I/O PCB but no DB PCB.
		inqy = run(Subfunction.FIND, "IOPCB");
		assertEquals("IOPCB", inqy.getAIB().getResourceName());
		assertNotNull(inqy.getAIB().getIOPCB());
		assertNull(inqy.getFindInfo().getDBPCB());
	}

	@Test
	void dbquery() throws Exception {
		// The default region has every database available, so the status is blank.
		assertEquals((short) 0x4040, run(Subfunction.DBQUERY, null).getAIB().getIOPCB().getStatusCode());
		// NA: a database of the PSB is not available
		assertEquals((short) 0xD5C1, run(region("JMP", false), Subfunction.DBQUERY, null).getAIB().getIOPCB().getStatusCode());
	}

	@Test
	void lerunopt() throws Exception {
		AIBImpl aib = run(Subfunction.LERUNOPT, null).getAIB();
		assertEquals("IOPCB", aib.getResourceName());
		assertEquals(0, aib.getReturnCode());
		assertEquals((short) 0x4040, aib.getIOPCB().getStatusCode());
	}

	@Test
	void refusedCallsSayWhy() {
		// A null subfunction is checked against the whole message; the other cases check only the
		// ending, so any prefix may vary.
		assertEquals("The required property AIB_SUB_FUNCTION_CODE is not set (value: null).", failure("JMP", null, null));
		assertTrue(failure("JMP", Subfunction.FIND, "   ").endsWith("The FIND subfunction needs a PCB name, and none is set."));
		assertTrue(failure("JMP", Subfunction.FIND, "NOPCB").endsWith("INQY FIND found no PCB named NOPCB."));
		// Changing only the region type to JBP is enough to refuse MSGINFO.
		assertTrue(failure("JBP", Subfunction.MSGINFO, null).endsWith("The INQY (MSGINFO) call cannot be issued in a JBP region."));
	}

	@Test
	void errorStatusThrowsAndStateStatusDoesNot() throws Exception {
		AIBImpl aib = new AIBImpl();
		// A heap buffer with return code 0x104 at offset 64 and reason code 0x208 at offset 68
		// feeds the failure message.
		aib.populateFromAIBBuffer(ByteBuffer.allocate(128).putInt(64, 0x104).putInt(68, 0x208));
		T2DLICall call = region("JMP", true);
		// NA is a state status, so the check returns true instead of throwing.
		assertTrue(call.checkStatusCode("INQY", null, (short) 0xD5C1, aib));
		// AD: invalid function
		assertEquals("The INQY call failed with status code AD, AIB return code X'104', reason code X'208'.",
				assertThrows(T2DLIException.class, () -> call.checkStatusCode("INQY", null, (short) 0xC1C4, aib)).getMessage());
	}

	@Test
	void buffersGoBackAfterAFailedCall() throws Exception {
		T2DLICall call = region("JMP", true);
		// Seeds each pool with exactly one buffer.
		ByteBuffer aib = call.checkoutAibBuffer(), result = call.checkoutResultBuffer();
		call.checkinAibBuffer(aib);
		call.checkinResultBuffer(result);
		// The failing FIND must take the seeded buffers and give them back; if it kept either one,
		// the next checkout would allocate a new buffer and assertSame would fail.
		assertThrows(DLIException.class, () -> run(call, Subfunction.FIND, "NOPCB"));
		assertSame(aib, call.checkoutAibBuffer());
		assertSame(result, call.checkoutResultBuffer());
	}
}
