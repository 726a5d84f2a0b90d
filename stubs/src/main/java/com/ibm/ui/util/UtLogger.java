// Stand-in for the UI framework (headless): base class of the framework's loggers.
package com.ibm.ui.util;

public class UtLogger
{
}
