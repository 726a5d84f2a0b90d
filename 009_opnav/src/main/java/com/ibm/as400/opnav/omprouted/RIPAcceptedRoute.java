package com.ibm.as400.opnav.omprouted;

import java.lang.reflect.Field;

/**
 * The route's only data is its IP address, which serves as identifier, unique id and CL command
 * argument. getRIPCmd gives an add command only when new and not removed, and a remove command
 * only when removed and not new. Both or neither gives NONE.
 */
public class RIPAcceptedRoute extends RIPASObject
{
    /**
     * m_sIPAddress-String the IP address of this accepted route
     */
    private String m_sIPAddress;
    {
        // Starts as an empty string, not null, so the unique id and the formatted command never
        // hold null.
        m_sIPAddress = "";
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#initialize()
     */
    @Override
    public void initialize()
    {
        /* Set the data back to empty */
        m_sIPAddress = "";
    }

    /**
     * Sets the router internet address
     * 
     * @param sAddress the new internet address of this router neighbor
     */
    public void setRouterInternetAddress(String sAddress)
    {
        /* Set this address to the identifier */
        setIdentifier(sAddress);
    }

    /**
     * Returns the internet address of this neighbor
     * 
     * @return m_sIPAddress the string version of the IP address
     */
    public String getRouterInternetAddress()
    {
        // Goes through getIdentifier so the address is read from one place.
        return getIdentifier();
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#getRIPCmd()
     */
    @Override
    public String getRIPCmd()
    {
        /* If it is new and not removed */
        if (isNew() && !isRemove())
        {
            /* Server side add statement */
            return String.format(RIPConstant.ADDRIPACP.VALUE, m_sIPAddress);
        }
        /* If this is removed and not new */
        else if (isRemove() && !isNew())
        {
            /* Return the server side CL command to remove */
            return String.format(RIPConstant.RMVRIPACP.VALUE, m_sIPAddress);
        }
        /* Otherwise no CL command is needed */
        return RIPConstant.NONE.VALUE;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASGeneric#getIdentifier()
     */
    @Override
    public String getIdentifier()
    {
        return m_sIPAddress;
    }

    /*
     * 
     * @see com.ibm.as400.opnav.omprouted.RIPASGeneric#setIdentifier(java.lang.String)
     */
    @Override
    public void setIdentifier(String sIdentifier)
    {
        // Changing the address also changes the unique id. An object already in a nested map stays
        // under its old key.
        m_sIPAddress = sIdentifier;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#getUniqueId()
     */
    @Override
    public String getUniqueId()
    {
        // Two routes with the same address share a key, and addNested keeps the first one added.
        return m_sIPAddress;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPASGeneric#setDeclaredField(java.lang.reflect.Field, java.lang.Object)
     */
    @Override
    public void setDeclaredField(Field field, Object target) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException
    {
        /* Grab the field with the name provided */
        Field myField = this.getClass().getDeclaredField(field.getName());
        /* Set the field to the target */
        myField.set(this, target);
    }

    /* 
     * @see com.ibm.as400.opnav.omprouted.RIPASGeneric#getDeclaredField(java.lang.reflect.Field)
     */
    @Override
    public Object getDeclaredField(Field field) throws IllegalArgumentException, IllegalAccessException
    {
        // Reads the field from this object, so the field must belong to this class. copyInto
        // passes this class's own declared fields.
        return field.get(this);
    }
}
