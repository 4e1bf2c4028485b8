/*
 * Prints one line per INQY subfunction for a fixed region description whose DEPTPCB database is
 * marked unavailable. main attaches the region, wraps its token in a T2DLICall, and reuses one
 * INQYCallImpl for every subfunction, changing only the subfunction before each execute. The PCB
 * name, set once up front, serves FIND. Each subfunction's answer is read through its own
 * accessor, and a DLIException from any call becomes that line's text, so the loop goes on.
 */
import com.ibm.ims.dli.DLIException;
import com.ibm.ims.dli.EnvironInfo;
import com.ibm.ims.dli.FindInfo;
import com.ibm.ims.dli.t2.INQYCallImpl;
import com.ibm.ims.dli.t2.INQYCallImpl.Subfunction;
import com.ibm.ims.dli.t2.T2DLICall;

import host.HostRegion;

/**
 * Runs each INQY subfunction in a stand-in region whose PSB has two DB PCBs; FIND looks for the PCB named
 * by the first argument.
 */
public class InqyExample {
	public static void main(String[] args) throws Exception {
		// The host's part: describe the region
		HostRegion region = new HostRegion("SYS1", 15, "DBDC", "JMP", 7, "PAYROLL", "PAYPSB", "PAYTRAN", "CLERK01",
				"ACCOUNTS", "SYS2", new HostRegion.PCB("EMPPCB", "EMPDB", true), new HostRegion.PCB("DEPTPCB", "DEPTDB", false));

		INQYCallImpl inqy = new INQYCallImpl(new T2DLICall(region.attach()));
		inqy.setPCB(args.length > 0 ? args[0] : "");
		for (Subfunction subfunction : Subfunction.values()) {
			inqy.setSubfunction(subfunction);
			String result;
			try {
				inqy.execute();
				if (subfunction == Subfunction.ENVIRON) {
					EnvironInfo e = inqy.getEnvironInfo();
					result = String.join(" ", e.getSystemID(), "release " + e.getReleaseLevel(), e.getControlRegionType(),
							e.getApplicationRegionType(), "region " + e.getRegionID(), e.getProgramName(), e.getPSBName(),
							e.getTransactionName(), e.getUserID(), e.getGroupName());
				} else if (subfunction == Subfunction.PROGRAM) {
					result = "program " + inqy.getProgramInfo().getProgramName();
				} else if (subfunction == Subfunction.MSGINFO) {
					result = "message from " + inqy.getMessageInfo().getOriginSystemID();
				} else if (subfunction == Subfunction.FIND) {
					FindInfo find = inqy.getFindInfo();
					// The IOPCB has no DB PCB, so the database part is left off.
					result = "PCB " + find.getPCBName() + (find.getDBPCB() == null ? "" : ", database " + find.getDBPCB().getDBName());
				} else {
					// DBQUERY, LERUNOPT and any other subfunction land here; %04X prints the short
					// unsigned, so a blank status shows as X'4040' and NA as X'D5C1'.
					result = String.format("status X'%04X', return code %d", inqy.getAIB().getIOPCB().getStatusCode(), inqy.getAIB().getReturnCode());
				}
			} catch (DLIException e) {
				result = e.getMessage();
			}
			System.out.println(subfunction + ": " + result);
		}
	}
}
