// Stand-in for the UI framework (headless): the framework's string-table loader (only named as a type).
package com.ibm.ui.util;

public class UtResourceLoader
{
}
