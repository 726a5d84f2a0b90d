// Stand-in for the managed server's client library: the messages in a job's log.
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads &lt;standin.root&gt;/joblogs/&lt;number&gt;.&lt;user&gt;.&lt;name&gt;.log, one message a line:
 * "MSGID text". No file means an empty log.
 */
public class JobLog
{
    private File m_file;
    private List<QueuedMessage> m_messages;

    public JobLog(AS400 system, String name, String user, String number)
    {
        m_file = new File(new File(StandIn.getRoot(), "joblogs"),
                          number.trim() + "." + user.trim().toUpperCase() + "." + name.trim().toUpperCase() + ".log");
    }

    private List<QueuedMessage> messages() throws IOException
    {
        if (m_messages == null)
        {
            m_messages = new ArrayList<QueuedMessage>();
            if (m_file.exists())
                for (String line : Files.readAllLines(m_file.toPath(), StandardCharsets.UTF_8))
                {
                    line = line.trim();
                    if (line.length() == 0)
                        continue;
                    int sp = line.indexOf(' ');
                    m_messages.add(sp < 0 ? new QueuedMessage(line, "")
                                          : new QueuedMessage(line.substring(0, sp), line.substring(sp + 1).trim()));
                }
        }
        return m_messages;
    }

    public int getLength() throws Exception
    {
        return messages().size();
    }

    /** Up to n messages from start (a start before the first message counts from the first). */
    public QueuedMessage[] getMessages(int start, int n) throws Exception
    {
        List<QueuedMessage> all = messages();
        int from = Math.max(0, start);
        int to = Math.min(all.size(), from + Math.max(0, n));
        return from >= to ? new QueuedMessage[0] : all.subList(from, to).toArray(new QueuedMessage[0]);
    }

    public void close() throws Exception
    {
        m_messages = null;
    }
}
