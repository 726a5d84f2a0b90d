// Stand-in for the console host: the universal connection wizard, which sets up how the system
// reaches the service and documentation servers. The code here only holds one.
package com.ibm.as400.opnav.universalconnection;

public class UniversalConnectionWizard
{
}
