// Stand-in for the managed server's client library: the callable statement its JDBC driver returns.
package com.ibm.as400.access;

import java.sql.*;

/**
 * Hands every call to the stand-in database's callable statement. The database's procedures
 * (Java aliases) have no OUT parameters: an OUT parameter is passed to them as NULL, and what they
 * hand back through StandInOutParameters is read by the get methods of its index.
 */
public class AS400JDBCCallableStatement implements CallableStatement
{
    protected CallableStatement m_cs;
    private java.util.Set<Integer> m_outIndexes = new java.util.HashSet<Integer>();
    private java.util.Map<Integer, Object> m_out = new java.util.HashMap<Integer, Object>();

    private void registerOut(int i, int type) throws SQLException
    {
        m_outIndexes.add(Integer.valueOf(i));
        m_cs.setNull(i, type);
    }

    private boolean isOut(int i)
    {
        return m_outIndexes.contains(Integer.valueOf(i));
    }

    private Object out(int i)
    {
        return m_out.get(Integer.valueOf(i));
    }

    /** Runs the call and keeps the OUT values the procedure handed back. */
    private <T> T run(java.util.concurrent.Callable<T> call) throws SQLException
    {
        StandInOutParameters.clear();
        try
        {
            return call.call();
        }
        catch (SQLException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new SQLException(e);
        }
        finally
        {
            m_out = StandInOutParameters.take();
        }
    }

    AS400JDBCCallableStatement(CallableStatement cs)
    {
        m_cs = cs;
    }

    public void addBatch() throws SQLException { m_cs.addBatch(); }
    public void addBatch(String p0) throws SQLException { m_cs.addBatch(p0); }
    public void cancel() throws SQLException { m_cs.cancel(); }
    public void clearBatch() throws SQLException { m_cs.clearBatch(); }
    public void clearParameters() throws SQLException { m_cs.clearParameters(); }
    public void clearWarnings() throws SQLException { m_cs.clearWarnings(); }
    public void closeOnCompletion() throws SQLException { m_cs.closeOnCompletion(); }
    public void close() throws SQLException { m_cs.close(); }
    public String enquoteIdentifier(String p0, boolean p1) throws SQLException { return m_cs.enquoteIdentifier(p0, p1); }
    public String enquoteLiteral(String p0) throws SQLException { return m_cs.enquoteLiteral(p0); }
    public String enquoteNCharLiteral(String p0) throws SQLException { return m_cs.enquoteNCharLiteral(p0); }
    public int[] executeBatch() throws SQLException { return m_cs.executeBatch(); }
    public long[] executeLargeBatch() throws SQLException { return m_cs.executeLargeBatch(); }
    public long executeLargeUpdate() throws SQLException { return m_cs.executeLargeUpdate(); }
    public long executeLargeUpdate(String p0, int[] p1) throws SQLException { return m_cs.executeLargeUpdate(p0, p1); }
    public long executeLargeUpdate(String p0, String[] p1) throws SQLException { return m_cs.executeLargeUpdate(p0, p1); }
    public long executeLargeUpdate(String p0, int p1) throws SQLException { return m_cs.executeLargeUpdate(p0, p1); }
    public long executeLargeUpdate(String p0) throws SQLException { return m_cs.executeLargeUpdate(p0); }
    public ResultSet executeQuery() throws SQLException { return run(() -> m_cs.executeQuery()); }
    public ResultSet executeQuery(String p0) throws SQLException { return m_cs.executeQuery(p0); }
    public int executeUpdate(String p0, int[] p1) throws SQLException { return m_cs.executeUpdate(p0, p1); }
    public int executeUpdate(String p0, String[] p1) throws SQLException { return m_cs.executeUpdate(p0, p1); }
    public int executeUpdate(String p0, int p1) throws SQLException { return m_cs.executeUpdate(p0, p1); }
    public int executeUpdate(String p0) throws SQLException { return m_cs.executeUpdate(p0); }
    public boolean execute(String p0, int[] p1) throws SQLException { return m_cs.execute(p0, p1); }
    public boolean execute(String p0, String[] p1) throws SQLException { return m_cs.execute(p0, p1); }
    public boolean execute(String p0, int p1) throws SQLException { return m_cs.execute(p0, p1); }
    public boolean execute(String p0) throws SQLException { return m_cs.execute(p0); }
    public Array getArray(String p0) throws SQLException { return m_cs.getArray(p0); }
    public Array getArray(int p0) throws SQLException { return m_cs.getArray(p0); }
    public java.math.BigDecimal getBigDecimal(String p0) throws SQLException { return m_cs.getBigDecimal(p0); }
    public java.math.BigDecimal getBigDecimal(int p0, int p1) throws SQLException { return m_cs.getBigDecimal(p0, p1); }
    public java.math.BigDecimal getBigDecimal(int p0) throws SQLException { return m_cs.getBigDecimal(p0); }
    public Blob getBlob(String p0) throws SQLException { return m_cs.getBlob(p0); }
    public Blob getBlob(int p0) throws SQLException { return m_cs.getBlob(p0); }
    public boolean getBoolean(String p0) throws SQLException { return m_cs.getBoolean(p0); }
    public boolean getBoolean(int p0) throws SQLException { return m_cs.getBoolean(p0); }
    public byte getByte(String p0) throws SQLException { return m_cs.getByte(p0); }
    public byte getByte(int p0) throws SQLException { return m_cs.getByte(p0); }
    public byte[] getBytes(String p0) throws SQLException { return m_cs.getBytes(p0); }
    public byte[] getBytes(int p0) throws SQLException { return m_cs.getBytes(p0); }
    public java.io.Reader getCharacterStream(String p0) throws SQLException { return m_cs.getCharacterStream(p0); }
    public java.io.Reader getCharacterStream(int p0) throws SQLException { return m_cs.getCharacterStream(p0); }
    public Clob getClob(String p0) throws SQLException { return m_cs.getClob(p0); }
    public Clob getClob(int p0) throws SQLException { return m_cs.getClob(p0); }
    public Connection getConnection() throws SQLException { return m_cs.getConnection(); }
    public Date getDate(String p0, java.util.Calendar p1) throws SQLException { return m_cs.getDate(p0, p1); }
    public Date getDate(String p0) throws SQLException { return m_cs.getDate(p0); }
    public Date getDate(int p0, java.util.Calendar p1) throws SQLException { return m_cs.getDate(p0, p1); }
    public Date getDate(int p0) throws SQLException { return m_cs.getDate(p0); }
    public double getDouble(String p0) throws SQLException { return m_cs.getDouble(p0); }
    public double getDouble(int p0) throws SQLException { return isOut(p0) ? (out(p0) == null ? 0 : ((Number) out(p0)).doubleValue()) : m_cs.getDouble(p0); }
    public int getFetchDirection() throws SQLException { return m_cs.getFetchDirection(); }
    public int getFetchSize() throws SQLException { return m_cs.getFetchSize(); }
    public float getFloat(String p0) throws SQLException { return m_cs.getFloat(p0); }
    public float getFloat(int p0) throws SQLException { return m_cs.getFloat(p0); }
    public ResultSet getGeneratedKeys() throws SQLException { return m_cs.getGeneratedKeys(); }
    public int getInt(String p0) throws SQLException { return m_cs.getInt(p0); }
    public int getInt(int p0) throws SQLException { return isOut(p0) ? (out(p0) == null ? 0 : ((Number) out(p0)).intValue()) : m_cs.getInt(p0); }
    public long getLargeMaxRows() throws SQLException { return m_cs.getLargeMaxRows(); }
    public long getLargeUpdateCount() throws SQLException { return m_cs.getLargeUpdateCount(); }
    public long getLong(String p0) throws SQLException { return m_cs.getLong(p0); }
    public long getLong(int p0) throws SQLException { return isOut(p0) ? (out(p0) == null ? 0 : ((Number) out(p0)).longValue()) : m_cs.getLong(p0); }
    public int getMaxFieldSize() throws SQLException { return m_cs.getMaxFieldSize(); }
    public int getMaxRows() throws SQLException { return m_cs.getMaxRows(); }
    public ResultSetMetaData getMetaData() throws SQLException { return m_cs.getMetaData(); }
    public boolean getMoreResults() throws SQLException { return m_cs.getMoreResults(); }
    public boolean getMoreResults(int p0) throws SQLException { return m_cs.getMoreResults(p0); }
    public java.io.Reader getNCharacterStream(String p0) throws SQLException { return m_cs.getNCharacterStream(p0); }
    public java.io.Reader getNCharacterStream(int p0) throws SQLException { return m_cs.getNCharacterStream(p0); }
    public NClob getNClob(String p0) throws SQLException { return m_cs.getNClob(p0); }
    public NClob getNClob(int p0) throws SQLException { return m_cs.getNClob(p0); }
    public String getNString(String p0) throws SQLException { return m_cs.getNString(p0); }
    public String getNString(int p0) throws SQLException { return m_cs.getNString(p0); }
    public <T> T getObject(String p0, Class<T> p1) throws SQLException { return m_cs.getObject(p0, p1); }
    public Object getObject(String p0, java.util.Map<String, Class<?>> p1) throws SQLException { return m_cs.getObject(p0, p1); }
    public Object getObject(String p0) throws SQLException { return m_cs.getObject(p0); }
    public <T> T getObject(int p0, Class<T> p1) throws SQLException { return m_cs.getObject(p0, p1); }
    public Object getObject(int p0, java.util.Map<String, Class<?>> p1) throws SQLException { return m_cs.getObject(p0, p1); }
    public Object getObject(int p0) throws SQLException { return isOut(p0) ? out(p0) : m_cs.getObject(p0); }
    public ParameterMetaData getParameterMetaData() throws SQLException { return m_cs.getParameterMetaData(); }
    public int getQueryTimeout() throws SQLException { return m_cs.getQueryTimeout(); }
    public Ref getRef(String p0) throws SQLException { return m_cs.getRef(p0); }
    public Ref getRef(int p0) throws SQLException { return m_cs.getRef(p0); }
    public int getResultSetConcurrency() throws SQLException { return m_cs.getResultSetConcurrency(); }
    public int getResultSetHoldability() throws SQLException { return m_cs.getResultSetHoldability(); }
    public int getResultSetType() throws SQLException { return m_cs.getResultSetType(); }
    public ResultSet getResultSet() throws SQLException { return m_cs.getResultSet(); }
    public RowId getRowId(String p0) throws SQLException { return m_cs.getRowId(p0); }
    public RowId getRowId(int p0) throws SQLException { return m_cs.getRowId(p0); }
    public SQLXML getSQLXML(String p0) throws SQLException { return m_cs.getSQLXML(p0); }
    public SQLXML getSQLXML(int p0) throws SQLException { return m_cs.getSQLXML(p0); }
    public short getShort(String p0) throws SQLException { return m_cs.getShort(p0); }
    public short getShort(int p0) throws SQLException { return m_cs.getShort(p0); }
    public String getString(String p0) throws SQLException { return m_cs.getString(p0); }
    public String getString(int p0) throws SQLException { return isOut(p0) ? (out(p0) == null ? null : String.valueOf(out(p0))) : m_cs.getString(p0); }
    public Time getTime(String p0, java.util.Calendar p1) throws SQLException { return m_cs.getTime(p0, p1); }
    public Time getTime(String p0) throws SQLException { return m_cs.getTime(p0); }
    public Time getTime(int p0, java.util.Calendar p1) throws SQLException { return m_cs.getTime(p0, p1); }
    public Time getTime(int p0) throws SQLException { return m_cs.getTime(p0); }
    public Timestamp getTimestamp(String p0, java.util.Calendar p1) throws SQLException { return m_cs.getTimestamp(p0, p1); }
    public Timestamp getTimestamp(String p0) throws SQLException { return m_cs.getTimestamp(p0); }
    public Timestamp getTimestamp(int p0, java.util.Calendar p1) throws SQLException { return m_cs.getTimestamp(p0, p1); }
    public Timestamp getTimestamp(int p0) throws SQLException { return m_cs.getTimestamp(p0); }
    public java.net.URL getURL(String p0) throws SQLException { return m_cs.getURL(p0); }
    public java.net.URL getURL(int p0) throws SQLException { return m_cs.getURL(p0); }
    public int getUpdateCount() throws SQLException { return m_cs.getUpdateCount(); }
    public SQLWarning getWarnings() throws SQLException { return m_cs.getWarnings(); }
    public boolean isCloseOnCompletion() throws SQLException { return m_cs.isCloseOnCompletion(); }
    public boolean isClosed() throws SQLException { return m_cs.isClosed(); }
    public boolean isPoolable() throws SQLException { return m_cs.isPoolable(); }
    public boolean isSimpleIdentifier(String p0) throws SQLException { return m_cs.isSimpleIdentifier(p0); }
    public boolean isWrapperFor(Class<?> p0) throws SQLException { return m_cs.isWrapperFor(p0); }
    public void registerOutParameter(String p0, int p1, String p2) throws SQLException { m_cs.registerOutParameter(p0, p1, p2); }
    public void registerOutParameter(String p0, int p1, int p2) throws SQLException { m_cs.registerOutParameter(p0, p1, p2); }
    public void registerOutParameter(String p0, int p1) throws SQLException { m_cs.registerOutParameter(p0, p1); }
    public void registerOutParameter(String p0, SQLType p1, String p2) throws SQLException { m_cs.registerOutParameter(p0, p1, p2); }
    public void registerOutParameter(String p0, SQLType p1, int p2) throws SQLException { m_cs.registerOutParameter(p0, p1, p2); }
    public void registerOutParameter(String p0, SQLType p1) throws SQLException { m_cs.registerOutParameter(p0, p1); }
    public void registerOutParameter(int p0, int p1, String p2) throws SQLException { registerOut(p0, p1); }
    public void registerOutParameter(int p0, int p1, int p2) throws SQLException { registerOut(p0, p1); }
    public void registerOutParameter(int p0, int p1) throws SQLException { registerOut(p0, p1); }
    public void registerOutParameter(int p0, SQLType p1, String p2) throws SQLException { m_cs.registerOutParameter(p0, p1, p2); }
    public void registerOutParameter(int p0, SQLType p1, int p2) throws SQLException { m_cs.registerOutParameter(p0, p1, p2); }
    public void registerOutParameter(int p0, SQLType p1) throws SQLException { m_cs.registerOutParameter(p0, p1); }
    public void setArray(int p0, Array p1) throws SQLException { m_cs.setArray(p0, p1); }
    public void setAsciiStream(String p0, java.io.InputStream p1, int p2) throws SQLException { m_cs.setAsciiStream(p0, p1, p2); }
    public void setAsciiStream(String p0, java.io.InputStream p1, long p2) throws SQLException { m_cs.setAsciiStream(p0, p1, p2); }
    public void setAsciiStream(String p0, java.io.InputStream p1) throws SQLException { m_cs.setAsciiStream(p0, p1); }
    public void setAsciiStream(int p0, java.io.InputStream p1, int p2) throws SQLException { m_cs.setAsciiStream(p0, p1, p2); }
    public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException { m_cs.setAsciiStream(p0, p1, p2); }
    public void setAsciiStream(int p0, java.io.InputStream p1) throws SQLException { m_cs.setAsciiStream(p0, p1); }
    public void setBigDecimal(String p0, java.math.BigDecimal p1) throws SQLException { m_cs.setBigDecimal(p0, p1); }
    public void setBigDecimal(int p0, java.math.BigDecimal p1) throws SQLException { m_cs.setBigDecimal(p0, p1); }
    public void setBinaryStream(String p0, java.io.InputStream p1, int p2) throws SQLException { m_cs.setBinaryStream(p0, p1, p2); }
    public void setBinaryStream(String p0, java.io.InputStream p1, long p2) throws SQLException { m_cs.setBinaryStream(p0, p1, p2); }
    public void setBinaryStream(String p0, java.io.InputStream p1) throws SQLException { m_cs.setBinaryStream(p0, p1); }
    public void setBinaryStream(int p0, java.io.InputStream p1, int p2) throws SQLException { m_cs.setBinaryStream(p0, p1, p2); }
    public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException { m_cs.setBinaryStream(p0, p1, p2); }
    public void setBinaryStream(int p0, java.io.InputStream p1) throws SQLException { m_cs.setBinaryStream(p0, p1); }
    public void setBlob(String p0, java.io.InputStream p1, long p2) throws SQLException { m_cs.setBlob(p0, p1, p2); }
    public void setBlob(String p0, java.io.InputStream p1) throws SQLException { m_cs.setBlob(p0, p1); }
    public void setBlob(String p0, Blob p1) throws SQLException { m_cs.setBlob(p0, p1); }
    public void setBlob(int p0, java.io.InputStream p1, long p2) throws SQLException { m_cs.setBlob(p0, p1, p2); }
    public void setBlob(int p0, java.io.InputStream p1) throws SQLException { m_cs.setBlob(p0, p1); }
    public void setBlob(int p0, Blob p1) throws SQLException { m_cs.setBlob(p0, p1); }
    public void setBoolean(String p0, boolean p1) throws SQLException { m_cs.setBoolean(p0, p1); }
    public void setBoolean(int p0, boolean p1) throws SQLException { m_cs.setBoolean(p0, p1); }
    public void setByte(String p0, byte p1) throws SQLException { m_cs.setByte(p0, p1); }
    public void setByte(int p0, byte p1) throws SQLException { m_cs.setByte(p0, p1); }
    public void setBytes(String p0, byte[] p1) throws SQLException { m_cs.setBytes(p0, p1); }
    public void setBytes(int p0, byte[] p1) throws SQLException { m_cs.setBytes(p0, p1); }
    public void setCharacterStream(String p0, java.io.Reader p1, int p2) throws SQLException { m_cs.setCharacterStream(p0, p1, p2); }
    public void setCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setCharacterStream(p0, p1, p2); }
    public void setCharacterStream(String p0, java.io.Reader p1) throws SQLException { m_cs.setCharacterStream(p0, p1); }
    public void setCharacterStream(int p0, java.io.Reader p1, int p2) throws SQLException { m_cs.setCharacterStream(p0, p1, p2); }
    public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setCharacterStream(p0, p1, p2); }
    public void setCharacterStream(int p0, java.io.Reader p1) throws SQLException { m_cs.setCharacterStream(p0, p1); }
    public void setClob(String p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setClob(p0, p1, p2); }
    public void setClob(String p0, java.io.Reader p1) throws SQLException { m_cs.setClob(p0, p1); }
    public void setClob(String p0, Clob p1) throws SQLException { m_cs.setClob(p0, p1); }
    public void setClob(int p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setClob(p0, p1, p2); }
    public void setClob(int p0, java.io.Reader p1) throws SQLException { m_cs.setClob(p0, p1); }
    public void setClob(int p0, Clob p1) throws SQLException { m_cs.setClob(p0, p1); }
    public void setCursorName(String p0) throws SQLException { m_cs.setCursorName(p0); }
    public void setDate(String p0, Date p1, java.util.Calendar p2) throws SQLException { m_cs.setDate(p0, p1, p2); }
    public void setDate(String p0, Date p1) throws SQLException { m_cs.setDate(p0, p1); }
    public void setDate(int p0, Date p1, java.util.Calendar p2) throws SQLException { m_cs.setDate(p0, p1, p2); }
    public void setDate(int p0, Date p1) throws SQLException { m_cs.setDate(p0, p1); }
    public void setDouble(String p0, double p1) throws SQLException { m_cs.setDouble(p0, p1); }
    public void setDouble(int p0, double p1) throws SQLException { m_cs.setDouble(p0, p1); }
    public void setEscapeProcessing(boolean p0) throws SQLException { m_cs.setEscapeProcessing(p0); }
    public void setFetchDirection(int p0) throws SQLException { m_cs.setFetchDirection(p0); }
    public void setFetchSize(int p0) throws SQLException { m_cs.setFetchSize(p0); }
    public void setFloat(String p0, float p1) throws SQLException { m_cs.setFloat(p0, p1); }
    public void setFloat(int p0, float p1) throws SQLException { m_cs.setFloat(p0, p1); }
    public void setInt(String p0, int p1) throws SQLException { m_cs.setInt(p0, p1); }
    public void setInt(int p0, int p1) throws SQLException { m_cs.setInt(p0, p1); }
    public void setLargeMaxRows(long p0) throws SQLException { m_cs.setLargeMaxRows(p0); }
    public void setLong(String p0, long p1) throws SQLException { m_cs.setLong(p0, p1); }
    public void setLong(int p0, long p1) throws SQLException { m_cs.setLong(p0, p1); }
    public void setMaxFieldSize(int p0) throws SQLException { m_cs.setMaxFieldSize(p0); }
    public void setMaxRows(int p0) throws SQLException { m_cs.setMaxRows(p0); }
    public void setNCharacterStream(String p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setNCharacterStream(p0, p1, p2); }
    public void setNCharacterStream(String p0, java.io.Reader p1) throws SQLException { m_cs.setNCharacterStream(p0, p1); }
    public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setNCharacterStream(p0, p1, p2); }
    public void setNCharacterStream(int p0, java.io.Reader p1) throws SQLException { m_cs.setNCharacterStream(p0, p1); }
    public void setNClob(String p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setNClob(p0, p1, p2); }
    public void setNClob(String p0, java.io.Reader p1) throws SQLException { m_cs.setNClob(p0, p1); }
    public void setNClob(String p0, NClob p1) throws SQLException { m_cs.setNClob(p0, p1); }
    public void setNClob(int p0, java.io.Reader p1, long p2) throws SQLException { m_cs.setNClob(p0, p1, p2); }
    public void setNClob(int p0, java.io.Reader p1) throws SQLException { m_cs.setNClob(p0, p1); }
    public void setNClob(int p0, NClob p1) throws SQLException { m_cs.setNClob(p0, p1); }
    public void setNString(String p0, String p1) throws SQLException { m_cs.setNString(p0, p1); }
    public void setNString(int p0, String p1) throws SQLException { m_cs.setNString(p0, p1); }
    public void setNull(String p0, int p1, String p2) throws SQLException { m_cs.setNull(p0, p1, p2); }
    public void setNull(String p0, int p1) throws SQLException { m_cs.setNull(p0, p1); }
    public void setNull(int p0, int p1, String p2) throws SQLException { m_cs.setNull(p0, p1, p2); }
    public void setNull(int p0, int p1) throws SQLException { m_cs.setNull(p0, p1); }
    public void setObject(String p0, Object p1, int p2, int p3) throws SQLException { m_cs.setObject(p0, p1, p2, p3); }
    public void setObject(String p0, Object p1, int p2) throws SQLException { m_cs.setObject(p0, p1, p2); }
    public void setObject(String p0, Object p1, SQLType p2, int p3) throws SQLException { m_cs.setObject(p0, p1, p2, p3); }
    public void setObject(String p0, Object p1, SQLType p2) throws SQLException { m_cs.setObject(p0, p1, p2); }
    public void setObject(String p0, Object p1) throws SQLException { m_cs.setObject(p0, p1); }
    public void setObject(int p0, Object p1, int p2, int p3) throws SQLException { m_cs.setObject(p0, p1, p2, p3); }
    public void setObject(int p0, Object p1, int p2) throws SQLException { m_cs.setObject(p0, p1, p2); }
    public void setObject(int p0, Object p1, SQLType p2, int p3) throws SQLException { m_cs.setObject(p0, p1, p2, p3); }
    public void setObject(int p0, Object p1, SQLType p2) throws SQLException { m_cs.setObject(p0, p1, p2); }
    public void setPoolable(boolean p0) throws SQLException { m_cs.setPoolable(p0); }
    public void setQueryTimeout(int p0) throws SQLException { m_cs.setQueryTimeout(p0); }
    public void setRef(int p0, Ref p1) throws SQLException { m_cs.setRef(p0, p1); }
    public void setRowId(String p0, RowId p1) throws SQLException { m_cs.setRowId(p0, p1); }
    public void setRowId(int p0, RowId p1) throws SQLException { m_cs.setRowId(p0, p1); }
    public void setSQLXML(String p0, SQLXML p1) throws SQLException { m_cs.setSQLXML(p0, p1); }
    public void setSQLXML(int p0, SQLXML p1) throws SQLException { m_cs.setSQLXML(p0, p1); }
    public void setShort(String p0, short p1) throws SQLException { m_cs.setShort(p0, p1); }
    public void setShort(int p0, short p1) throws SQLException { m_cs.setShort(p0, p1); }
    public void setString(String p0, String p1) throws SQLException { m_cs.setString(p0, p1); }
    public void setTime(String p0, Time p1, java.util.Calendar p2) throws SQLException { m_cs.setTime(p0, p1, p2); }
    public void setTime(String p0, Time p1) throws SQLException { m_cs.setTime(p0, p1); }
    public void setTime(int p0, Time p1, java.util.Calendar p2) throws SQLException { m_cs.setTime(p0, p1, p2); }
    public void setTime(int p0, Time p1) throws SQLException { m_cs.setTime(p0, p1); }
    public void setTimestamp(String p0, Timestamp p1, java.util.Calendar p2) throws SQLException { m_cs.setTimestamp(p0, p1, p2); }
    public void setTimestamp(String p0, Timestamp p1) throws SQLException { m_cs.setTimestamp(p0, p1); }
    public void setTimestamp(int p0, Timestamp p1, java.util.Calendar p2) throws SQLException { m_cs.setTimestamp(p0, p1, p2); }
    public void setTimestamp(int p0, Timestamp p1) throws SQLException { m_cs.setTimestamp(p0, p1); }
    public void setURL(String p0, java.net.URL p1) throws SQLException { m_cs.setURL(p0, p1); }
    public void setURL(int p0, java.net.URL p1) throws SQLException { m_cs.setURL(p0, p1); }
    public void setUnicodeStream(int p0, java.io.InputStream p1, int p2) throws SQLException { m_cs.setUnicodeStream(p0, p1, p2); }
    public <T> T unwrap(Class<T> p0) throws SQLException { return m_cs.unwrap(p0); }
    public boolean wasNull() throws SQLException { return m_cs.wasNull(); }
    public boolean execute() throws SQLException { return run(() -> m_cs.execute()); }
    public int executeUpdate() throws SQLException { return run(() -> m_cs.executeUpdate()); }
    public void setString(int p0, String p1) throws SQLException { m_cs.setString(p0, p1); }
    public void setObject(int p0, Object p1) throws SQLException { m_cs.setObject(p0, p1); }
}
