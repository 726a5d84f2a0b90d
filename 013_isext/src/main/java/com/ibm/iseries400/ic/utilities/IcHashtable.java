package com.ibm.iseries400.ic.utilities;

import java.util.Hashtable;

/**
 * The hash table of the information center code (keys and values of any type).
 */
public class IcHashtable extends Hashtable
{
}
