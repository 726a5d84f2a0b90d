// Stand-in for the UI framework (headless): turns a typed text into a value, or rejects it.
package com.ibm.ui.framework;

public abstract class DataFormatter
{
    public abstract Object parse(String input) throws IllegalUserDataException;
}
