// STAND-IN for the host region: the transaction and database manager behind the native DL/I entry point,
// which can't be had here. It answers INQY calls from the region description its caller gives.
package host;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * A region described by its caller: system, release, region types and id, the scheduled program, PSB,
 * transaction, user and group, the system the current message came from, and the PSB's DB PCBs.
 */
public record HostRegion(String systemID, int release, String controlRegionType, String regionType, int regionID,
		String program, String psb, String transaction, String user, String group, String messageOrigin, PCB... pcbs) {

	/** A DB PCB of the PSB: its name, its database, and whether that database is available. */
	public record PCB(String name, String dbName, boolean available) {
	}

	private static final Charset EBCDIC = Charset.forName("Cp1047");
	private static final Vector<HostRegion> regions = new Vector<HostRegion>();

	public HostRegion {
		// As the real region does, tell the program the kind of region it runs in
		System.setProperty("com.ibm.ims.regiontype", regionType);
	}

	/** Binds a caller to this region: returns the token jniDliCall takes. */
	public long attach() {
		regions.add(this);
		return regions.size() - 1;
	}

	/** The native entry point: the buffers are the function code, the AIB and the I/O area. Returns the PCB, or null. */
	public static ByteBuffer jniDliCall(long token, ByteBuffer[] buffers) {
		return regions.get((int) token).call(buffers[0], buffers[1], buffers[2]);
	}

	private ByteBuffer call(ByteBuffer function, ByteBuffer aib, ByteBuffer ioArea) {
		String name = "IOPCB", dbName = "", status = "  ";
		ByteBuffer out = ByteBuffer.allocate(72);
		switch (text(function, 0, 4).equals("INQY") ? text(aib, 12, 8) : "") {
		case "ENVIRON":
			out.put(chars(systemID)).putInt(release).put(chars(controlRegionType)).put(chars(regionType)).putInt(regionID)
					.put(chars(program)).put(chars(psb)).put(chars(transaction)).put(chars(user)).put(chars(group));
			break;
		case "PROGRAM":
			out.put(chars(program));
			break;
		case "MSGINFO":
			out.putInt(1).put(chars(messageOrigin));
			break;
		case "DBQUERY":
			for (PCB pcb : pcbs) {
				if (!pcb.available) {
					status = "NA";
				}
			}
			break;
		case "LERUNOPT":
			// The description defines no runtime options, so none come back
			break;
		case "FIND":
			String wanted = text(aib, 20, 8);
			name = wanted.equalsIgnoreCase("IOPCB") ? "IOPCB" : null;
			for (PCB pcb : pcbs) {
				if (pcb.name.equalsIgnoreCase(wanted)) {
					name = pcb.name;
					dbName = pcb.dbName;
				}
			}
			if (name == null) {
				aib.putInt(48, 0).putInt(64, 0x104).putInt(68, 0x208);
				return null;
			}
			break;
		default:
			status = "AD";
		}
		// Never past the I/O area length the AIB gives
		int used = Math.min(out.position(), aib.getInt(44));
		ioArea.put(0, out.array(), 0, used);
		aib.put(20, chars(name)).putInt(48, used).putInt(64, 0).putInt(68, 0);
		return ByteBuffer.allocateDirect(60).put(chars(dbName)).put(10, status.getBytes(EBCDIC));
	}

	private static String text(ByteBuffer buffer, int offset, int length) {
		byte[] bytes = new byte[length];
		buffer.get(offset, bytes);
		return new String(bytes, EBCDIC).trim();
	}

	// An 8-byte character field, blank-padded
	private static byte[] chars(String value) {
		return String.format("%-8.8s", value).getBytes(EBCDIC);
	}
}
