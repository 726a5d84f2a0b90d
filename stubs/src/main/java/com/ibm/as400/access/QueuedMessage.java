// Stand-in for the managed server's client library: a message read from a job log or queue.
package com.ibm.as400.access;

public class QueuedMessage extends AS400Message
{
    public QueuedMessage(String id, String text)
    {
        super(id, text);
    }
}
