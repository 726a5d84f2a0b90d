/*
 * Runs the part end to end on the system described by a default AS400 object. It creates a
 * hardware resource handle and prints its bytes. It then looks up the hardware fields of each
 * resource named after the DMML file, and deletes the handle. Next it parses the DMML file, keys
 * the IOP elements by number, groups the disks under each IOP, and prints the compression and
 * parity candidates. Finally it prints the hot spot labels of the two hardware pictures. args[0]
 * must be the DMML file; any further arguments are resource names.
 */
package com.ibm.as400.opnav.DmGhd;

import java.io.FileInputStream;

import com.ibm.as400.access.AS400;

/*
** Example start of this part: on the system of the settings, creates and
** deletes a hardware resource handle, looks up the hardware information of each resource named,
** lists the IOPs of the disks in a DMML file with their parity and compression
** candidates, and prints the hot spot tables of the hardware pictures.
**   ./run com.ibm.as400.opnav.DmGhd.DmGhdExample <dmml file> [resource ...]
*/
public class DmGhdExample
{
	public static void main(String[] args) throws Exception
	{
		// Boolean.getBoolean reads the system property, so tracing is on only when the program is
		// started with -Ddm.trace=true.
		DmServiceLog.isTraceOn = Boolean.getBoolean("dm.trace");

		AS400 as400 = new AS400();
		DmSystem system = new DmSystem(as400);

		DmHandleManager handleManager = new DmHandleManager(system);
		StringBuffer handle = new StringBuffer();
		// Prints two hex digits per byte. Formatter treats a negative byte as unsigned, so bytes
		// 0x0A and 0xFF print as "0aff".
		for(int i=0; i<handleManager.getHandle().length; i++)
			handle.append(String.format("%02x", handleManager.getHandle()[i]));
		System.out.println("handle " + handle);

		DmHardwareInfo hardwareInfo = new DmHardwareInfo(system);
		hardwareInfo.load();

		// Starts at 1 because args[0] is the DMML file, not a resource name.
		for(int i=1; i<args.length; i++)
		{
			hardwareInfo.getHardwareInfo(args[i]);
			// When no receiver has been filled, there are no fields to print for this resource.
			if(hardwareInfo.getReceiver() == null)
				continue;

			StringBuffer fields = new StringBuffer(args[i] + ":");
			// Fields 63 to 73 cover all eleven receiver fields; the numeric ones print through
			// getValue as decimal text.
			for(int field=63; field<=73; field++)
				fields.append(" " + field + "=" + hardwareInfo.getValue(field));
			System.out.println(fields);
		}

		handleManager.deleteHandle();

		FileInputStream in = new FileInputStream(args[0]);
		DmDataWrp data;
		// The finally block closes the file even when parsing throws.
		try
		{
			data = new DmDataWrp(in);
		}
		finally
		{
			in.close();
		}
		DmDmmlElementBase[] iopElements = data.getElements("IOP");
		DmIntegerMap byNumber = new DmIntegerMap();
		for(int i=0; i<iopElements.length; i++)
		{
			DmIOP iop = new DmIOP(iopElements[i]);
			System.out.println("IOP element " + iop.getValue(5) + " number " + iop.getValue(100) + " serial "
				+ iop.getValue(70) + " disks " + iop.getIntValue(24) + " parity type " + iop.getValue(173));
			// Keys each IOP name by the value printed as its number, parsed as an int. tailMap(2)
			// then keeps the keys from 2 up, 2 included.
			byNumber.put(Integer.parseInt(iop.getValue(100)), iop.getValue(5));
		}
		System.out.println("IOP numbers " + java.util.Arrays.toString(byNumber.getKeyArray()) + ", from 2 on "
			+ java.util.Arrays.asList(byNumber.tailMap(2).getValueArray()));

		DmIOP[] iops = new DmIOPList(data).getIOPList();
		// getIOPList gives null when the DMML has no Disk elements, and the loop guard then skips
		// the per-IOP part.
		if(iops == null)
			System.out.println("no disks");

		DmDasdData[] disks = data.getDiskInfo();
		for(int i=0; iops != null && i<iops.length; i++)
		{
			java.util.Vector own = new java.util.Vector();
			// A disk belongs to this IOP when its IopName equals the IOP's value 5, which is the
			// name the IOP was built from.
			for(int j=0; j<disks.length; j++)
				if(disks[j].getIopName().equals(iops[i].getValue(5)))
					own.addElement(disks[j]);
			DmDasdData[] ownDisks = new DmDasdData[own.size()];
			own.copyInto(ownDisks);

			// The system's VRM decides compression eligibility. The first false keeps configured
			// units in the lists; true drops them, as the model test shows.
			iops[i].setDasdList(ownDisks, as400.getVRM(), false, false);

			System.out.println("IOP " + iops[i].getValue(5) + ": disks " + names(iops[i].getDasdList())
				+ "; compression eligible " + names(iops[i].getDasdCompressionEligible())
				+ "; in existing parity " + names(iops[i].getDasdExistingParity()));

			DmParitySetData[] sets = iops[i].getDasdNewParity();
			for(int j=0; j<sets.length; j++)
				System.out.println("  new parity set " + (j + 1) + ": " + names(sets[j].getDasdList()));
			System.out.println("  new parity sets " + iops[i].getValue(1101) + ", units in them " + iops[i].getValue(1103));
		}

		// A view that a picture lacks is null, and spots prints "-" for it.
		DmBaseHardwareMap[] pictures = { new DmIpexMap(), new DmInvaderExpansionMap() };
		for(int i=0; i<pictures.length; i++)
		{
			System.out.println("picture " + pictures[i].name + " at " + pictures[i].location + ": front "
				+ spots(pictures[i].front) + " left " + spots(pictures[i].left) + " right " + spots(pictures[i].right));
		}
	}

	/**
	 * Joins the disk names inside brackets, separated by spaces, e.g. "[DD001 DD003]".
	 */
	private static String names(DmDasdData[] disks)
	{
		StringBuffer sb = new StringBuffer("[");
		for(int i=0; i<disks.length; i++)
			sb.append(i > 0 ? " " : "").append(disks[i].getName());
		return sb.append("]").toString();
	}

	private static String spots(String[][] rows)
	{
		if(rows == null)
			return "-";
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<rows.length; i++)
			sb.append(i > 0 ? "," : "").append(rows[i][0]);
		return sb.toString();
	}
}
