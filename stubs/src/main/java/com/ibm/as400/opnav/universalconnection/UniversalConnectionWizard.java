// Stand-in for the console host's connection wizard (the host program cannot be had here).
// The code only keeps a reference of this type.
package com.ibm.as400.opnav.universalconnection;

public class UniversalConnectionWizard {
}
