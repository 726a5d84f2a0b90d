// Stand-in for the UI framework (headless): what a data bean can do; the beans here all return null.
package com.ibm.ui.framework;

public class Capabilities
{
}
