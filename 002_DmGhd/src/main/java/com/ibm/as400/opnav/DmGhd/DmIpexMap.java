/*
 * Describes the "Ipex" hardware layout at location 12, with right and left tables; each row is a
 * label followed by six numeric strings.
 */
package com.ibm.as400.opnav.DmGhd;

public class DmIpexMap extends DmBaseHardwareMap
{
	private static String getCopyright() {
		return "(C) Copyright Example Systems 2000,2007";
	}

	public DmIpexMap()
	{
		name = new String("Ipex");
		location = 12;

		// Each right row keeps the fourth value equal to the second plus 11 and the fifth equal to
		// the third plus 44; for example, "3" gives 238 + 11 = 249 and 102 + 44 = 146.
		right = new String[][] { {"1", "264", "101", "275", "145", "11", "44"},
			                     {"2", "251", "101", "262", "145", "11", "44"},
			                     {"3", "238", "102", "249", "146", "11", "44"},
			                     {"4", "225", "101", "236", "145", "11", "44"}
		};

		// Left rows follow the same rule with 10 and 48; for example, "10" gives 19 + 10 = 29 and
		// 105 + 48 = 153, with second values stepping by 16.
		left = new String[][] { {"10", "19", "105", "29", "153", "10", "48"},
			                    {"11", "35", "105", "45", "153", "10", "48"},
			                    {"12", "51", "105", "61", "153", "10", "48"},
			                    {"13", "67", "105", "77", "153", "10", "48"},
			                    {"14", "83", "105", "93", "153", "10", "48"},
			                    {"15", "99", "105", "109", "153", "10", "48"},
			                    {"16", "115", "105", "125", "153", "10", "48"},
			                    {"17", "131", "105", "141", "153", "10", "48"}
		};
	}
}
