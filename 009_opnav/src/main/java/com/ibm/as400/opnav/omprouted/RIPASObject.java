package com.ibm.as400.opnav.omprouted;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.opnav.util.MessageViewer;
import com.ibm.as400.util.api.MRILoader;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class provides a generic implementation of the RIPDMObject
 * interface.
 * 
 * When append a command to the OMP config file
 * set the value of RIPCmd, this might be a generator method
 * or it might be a constant.
 * 
 * @see RIPDMObject
 * @see RIPASGeneric
 */
abstract public class RIPASObject extends RIPASGeneric implements RIPDMObject {
    /**
     * m_ripStm-RIPStatement the type of stmt this rip object is
     */
    private RIPDMStatement m_ripStm;
    /**
     * m_ripNested-Map List of RIPDMObjects that are nested in this RIPObject
     */
    private Map<String, RIPDMObject> m_ripNested;
    {
        // TreeMap keeps the nested objects sorted by unique id. The synchronized wrapper locks
        // each single call. Steps that check and then write, and any iteration over the map, must
        // hold the lock on this map object.
        m_ripNested = Collections.synchronizedMap(new TreeMap<String, RIPDMObject>());
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#copyInto(com.ibm.as400.opnav.omprouted.RIPDMObject)
     */
    /**
     * Clones this RIPDMObject
     * <ul>
     * <li>Set it to the <code>target</code></li>
     * </ul>
     */
    @Override
    public void copyInto(RIPDMObject target) {
        /*
         * Then copy this object into a RIPASObject type the cast.
         * The nested objects will be taken care of by the 
         * implementation of the RIPDMObject interface, these will
         * always be RIPASObjects
         */
        /* The fields of the extending Class are copied by iterating
         * through its declared fields.
         */
        ((RIPASObject) target).m_config = m_config;
        ((RIPASObject) target).m_cciContext = m_cciContext;
        ((RIPASObject) target).m_system = m_system;
        ((RIPASObject) target).m_iRIPType = m_iRIPType;
        ((RIPASObject) target).m_bNew = m_bNew;
        ((RIPASObject) target).m_bRemove = m_bRemove;
        ((RIPASObject) target).m_bIsEditing = m_bIsEditing;
        ((RIPASObject) target).m_ripStm = m_ripStm;
        /* Clone the nested list */
        RIPUtility.cloneMap(m_ripNested, target.getNestedMap());
        /* Copy the fields declared by the extending class */
        Field[] fields = this.getClass().getDeclaredFields();
        // getDeclaredFields on the runtime class returns only fields the concrete subclass
        // declares, not inherited ones. That is why the base fields above are copied by hand. The
        // test compares the whole modifier mask, so only a field whose sole modifier is final (16)
        // or static (8) is skipped. A private field such as RIPAcceptedRoute's address (2) is
        // copied.
        for (int i = 0; i < fields.length; i++) {
            // Each field has its own try. A failing field is logged and the loop goes on, which
            // can leave the target partly copied. setDeclaredField looks the field up by name on
            // the target's class, so the target should be the same class as this object.
            try {
                /* Skip fields whose modifiers are only final (16) or only static (8) */
                if (fields[i].getModifiers() != 16 && fields[i].getModifiers() != 8)
                    target.setDeclaredField(fields[i], this.getDeclaredField(fields[i]));
            } catch (IllegalArgumentException iae) /* Didn't get a valid field */
            {
                // The failure is only logged; copyInto never reports it to the caller.
                RIPUtility.traceWarning(this, ".copyInto(RIPDMObject): " + iae.getLocalizedMessage());
                iae.printStackTrace();
            } catch (SecurityException se) /* Didn't have permission to Invoke this field */
            {
                RIPUtility.traceWarning(this, ".copyInto(RIPDMObject): " + se.getLocalizedMessage());
                se.printStackTrace();
            } catch (NoSuchFieldException nsfe) /* The requested field has mutated to a non-existent field. */
            {
                RIPUtility.traceWarning(this, ".copyInto(RIPDMObject): " + nsfe.getLocalizedMessage());
                nsfe.printStackTrace();
            } catch (IllegalAccessException iae) /* Not allowed to access the field */
            {
                RIPUtility.traceWarning(this, ".copyInto(RIPDMObject): " + iae.getLocalizedMessage());
                iae.printStackTrace();
            }
        }
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#runRIPCmd(com.ibm.as400.opnav.util.MessageViewer)
     */
    /**
     * Runs this command via the CommandCall
     * The use of CommandCall should allow the change to be committed.
     * <ul>
     * <li>Set the restart to <code>true</code> iff you successfully ran the command</li>
     * </ul>
     * 
     * @return boolean true was saved on the system ,false otherwise
     * @see MessageViewer
     */
    @Override
    public boolean runRIPCmd(MessageViewer messageViewer) {
        /* Define the command */
        String sCmd = getRIPCmd();
        /* If the command returns empty or null */
        if (null == sCmd || RIPConstant.EMPTY_STR.VALUE.equals(sCmd)) {
            // An empty or null command counts as success so a save over many objects goes on. No
            // command runs, and the new, edit and remove flags are left as they were.
            RIPUtility.traceWarning(this, "CL command is empty or null");
            /* Return true to continue */
            return true;
        }
        /* If the command doesn't require a CL command */
        else if (RIPConstant.NONE.VALUE.equals(sCmd)) {
            /* Return true to continue */
            return true;
        }
        /* Otherwise fire the CL command */
        else {
            /* Trace some information */
            RIPUtility.traceInfo(this, " " + sCmd);
            /* Create a CommandCall */
            CommandCall cmdCall = new CommandCall(m_system);
            /* Run the command in a try block */
            try {
                /* Here is the command call */
                if (cmdCall.run(sCmd)) {
                    /* Restart */
                    this.getConfiguration().setRestart(true);
                } else {
                    /* Put a title */
                    messageViewer.addMessage(RIPUtility.getTitleString(this, getContext()));
                    /* Add a CL return message to the Message Viewer */
                    AS400Message[] messages = cmdCall.getMessageList();
                    /* If we have a list of messages */
                    if (null != messages) {
                        /* Iterate over the messages to trace them */
                        for (int i = 0; i < messages.length; i++)
                            /* Trace with this class */
                            RIPUtility.traceError(this, RIPUtility.getTitleString(this, getContext()) + ":" + messages[i].getText());
                        /* Show the messages in the message viewer */
                        messageViewer.addMessages(messages);
                    } else {
                        /* Create a NLS string */
                        String sMsg = RIPUtility.getString(MRILoader.NETSTAT, "IDS_STRING_AS400COMMUNICATIONSERROR", getContext());
                        /* Trace the message */
                        RIPUtility.traceError(this, RIPUtility.getTitleString(this, getContext()) + ":" + sMsg);
                        /* Put this message in the viewer */
                        messageViewer.addMessage(RIPUtility.getTitleString(this, getContext()) + ":" + sMsg);
                    }
                    /* Return false to end here */
                    return false;
                }
                /* Set the creation to false */
                setNew(false);
                /* Turn off the editing flags */
                setEditing(false);
                // These flags are cleared only after a successful run, following setRestart(true).
                // A failed run returns earlier with them still set, so getRIPCmd builds the same
                // command on the next attempt.
                setRemove(false);
                /* Trace some information */
                RIPUtility.traceInfo(this, " CL command ran successful : " + this.getUniqueId());
                // Reached only when CommandCall.run returned true.
                return true;
            } catch (Exception exc) {
                // Any exception, such as a lost connection, is traced at info level only. Nothing
                // is added to the message viewer and the flags stay unchanged.
                RIPUtility.traceInfo(this, " error while running command : " + this.getUniqueId() + " : " + exc.toString());
                return false;
            }
        }
    }

    /*
     * 
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#setRIPStatement(com.ibm.as400.opnav.omprouted.RIPDMStatement)
     */
    @Override
    public void setRIPStatement(RIPDMStatement ripStatement) {
        /* Set the statement */
        m_ripStm = ripStatement;
    }

    /*
     * 
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#getRIPStatement()
     */
    @Override
    public RIPDMStatement getRIPStatement() {
        /* Return the type of statement it is */
        return m_ripStm;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#addNested(com.ibm.as400.opnav.omprouted.RIPDMObject)
     */
    @Override
    public boolean addNested(RIPDMObject ripObject) {
        /* Synchronize the map */
        synchronized (m_ripNested) {
            /* If this object needs to be added */
            if (!m_ripNested.containsKey(ripObject.getUniqueId())) {
                /* Add it to the Map */
                m_ripNested.put(ripObject.getUniqueId(), ripObject);
                /* Return true */
                return true;
            }
        }
        /* Return false */
        return false;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#updateNested(com.ibm.as400.opnav.omprouted.RIPDMObject, com.ibm.as400.opnav.omprouted.RIPDMObject)
     */
    /**
     * Updates the RIPDMObject
     * <ul>
     * <li>Check if this list conatins this RIPDMObject</li>
     * <li>Remove the RIPDMObject from the list</li>
     * <li>Add this object to the list</li>
     * <li>Return the previous RIPDMObject, else return null</li>
     * </ul>
     * 
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#updateNested(com.ibm.as400.opnav.omprouted.RIPDMObject,com.ibm.as400.opnav.omprouted.RIPDMObject)
     * @param RIPDMObject
     *        newObject the RIPDMObject that will replace
     *        the previous RIPDMObject in this List
     * @return the RIPDMObject that was previously the
     *         equivalence to <code>newObject</code>
     * @return null if the RIPDMObject is not listed
     */
    @Override
    public RIPDMObject updateNested(RIPDMObject newObject, RIPDMObject oldObject) {
        /* If the map contains the key to the old data */
        if (m_ripNested.containsKey(oldObject.getUniqueId())) {
            /* Define a return value */
            RIPDMObject ripRetVal = null;
            /* Put the data in the data structure */
            synchronized (m_ripNested) {
                /* Remove the data */
                ripRetVal = m_ripNested.remove(oldObject.getUniqueId());
                /* Add the new data */
                m_ripNested.put(newObject.getUniqueId(), newObject);
            }
            /* Return the RIPDMObject */
            return ripRetVal;
        }
        /* Indicate that nothing was found and returned */
        RIPUtility.traceWarning(this, ".updateNested(RIPDMObject, RIPDMObject): no update returning null");
        /* Return null */
        return null;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#getNested(java.lang.String)
     */
    @Override
    public RIPDMObject getNested(String sKey) {
        /* Call get on the map */
        return m_ripNested.get(sKey);
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#getNested(com.ibm.as400.opnav.omprouted.RIPDMObject)
     */
    @Override
    public RIPDMObject getNested(RIPDMObject ripObject) {
        // Lookup goes by unique id, so another object with the same id returns the stored
        // instance.
        return getNested(ripObject.getUniqueId());
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#removeNested(com.ibm.as400.opnav.omprouted.RIPDMObject)
     */
    @Override
    public RIPDMObject removeNested(RIPDMObject ripObject) {
        // Locks the map itself so the removal can't interleave with the locked put in addNested or
        // the remove-then-put in updateNested.
        synchronized (m_ripNested) {
            // Returns the removed object, or null if no entry had that id.
            return m_ripNested.remove(ripObject.getUniqueId());
        }
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#getNestedMap()
     */
    @Override
    public Map<String, RIPDMObject> getNestedMap() {
        // Returns the live map, not a copy. copyInto relies on this when cloneMap fills the
        // target's map. Callers that iterate must synchronize on it.
        return m_ripNested;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#hasNested()
     */
    @Override
    public boolean hasNested() {
        // True when at least one nested object is present.
        return !m_ripNested.isEmpty();
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#setNestedMap(java.util.Map)
     */
    @Override
    public void setNestedMap(Map<String, RIPDMObject> nestedRIPMap) {
        // The given map is used as is. It keeps the synchronized wrapper only if the caller passes
        // one. Later synchronized blocks lock this new object.
        m_ripNested = nestedRIPMap;
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#clearNestedMap()
     */
    @Override
    public void clearNestedMap() {
        // Drops the entries from this map only; the nested objects are not reset.
        m_ripNested.clear();
    }

    /*
     * @see com.ibm.as400.opnav.omprouted.RIPDMObject#backUpConfiguration()
     */
    @Override
    public void backUpConfiguration() {
    }
}
