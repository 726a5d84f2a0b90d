package com.ibm.as400.opnav.dbfunction;

/**
 * Declares no members, so it holds no state and has no behaviour.
 */
public class DBF_MyConnectionsBean
  {
  }

// end of DBF_MyConnectionsBean
