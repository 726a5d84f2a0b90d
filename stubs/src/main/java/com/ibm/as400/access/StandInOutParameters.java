// Stand-in for the managed server: the OUT parameters of its procedures. A procedure (an H2 Java alias, which
// has no OUT parameters) sets them here by index while it runs; AS400JDBCCallableStatement reads them after the
// call. The call runs on the caller's thread (embedded database), so the values are kept per thread.
package com.ibm.as400.access;

import java.util.HashMap;
import java.util.Map;

public final class StandInOutParameters
{
    private static final ThreadLocal<Map<Integer, Object>> s_values = new ThreadLocal<Map<Integer, Object>>();

    private StandInOutParameters() {}

    /** The procedure's value of OUT parameter index (1-based, as in the CALL). */
    public static void set(int index, Object value)
    {
        Map<Integer, Object> m = s_values.get();
        if (m == null)
            s_values.set(m = new HashMap<Integer, Object>());
        m.put(Integer.valueOf(index), value);
    }

    static void clear()
    {
        s_values.remove();
    }

    /** The values set since clear(); none are kept afterwards. */
    static Map<Integer, Object> take()
    {
        Map<Integer, Object> m = s_values.get();
        s_values.remove();
        return (m == null) ? new HashMap<Integer, Object>() : m;
    }
}
