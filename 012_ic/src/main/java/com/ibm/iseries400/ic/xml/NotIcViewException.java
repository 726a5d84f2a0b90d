package com.ibm.iseries400.ic.xml;

/**
 * Thrown from the SAX callbacks when a navigation document's root element is not icview. It is
 * unchecked, as startElement declares none; callers switch to the V5R1 parser on it.
 */
public class NotIcViewException extends RuntimeException
{
    public NotIcViewException(String message)
    {
        super(message);
    }
}
