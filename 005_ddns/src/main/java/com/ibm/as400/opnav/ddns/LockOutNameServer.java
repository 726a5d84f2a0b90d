package com.ibm.as400.opnav.ddns;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Hashtable;

/**
 * The lock that a running local name server holds. Whoever holds it is the name server (or keeps
 * it out); getNameServerLock answers -1 when another process or object holds it. The lock is an
 * exclusive lock on the file ddns.lock in the temporary directory (system property java.io.tmpdir).
 */
public class LockOutNameServer
{
  private static Hashtable m_locks = new Hashtable();
  private static int       m_iNextHandle = 1;

  public LockOutNameServer()
  {
  }

  /**
   * Takes the name server lock. Returns a handle (greater than 0) for releaseNameServerLock, or -1
   * when the lock is held elsewhere.
   */
  public int getNameServerLock()
  {
    try
    {
      File f = new File(System.getProperty("java.io.tmpdir"), "ddns.lock");
      RandomAccessFile raf = new RandomAccessFile(f, "rw");
      FileChannel channel = raf.getChannel();
      FileLock lock = null;
      try
      {
        lock = channel.tryLock();
      }
      catch (OverlappingFileLockException e)
      {
        // held by this process already
      }
      if (lock == null)
      {
        raf.close();
        return -1;
      }
      synchronized (m_locks)
      {
        int handle = m_iNextHandle++;
        m_locks.put(Integer.valueOf(handle), raf);
        return handle;
      }
    }
    catch (IOException e)
    {
      DDNSUtility.logError(e);
      return -1;
    }
  }

  /**
   * Releases the lock taken under this handle. Any other handle (0, -1, one already released) is
   * ignored.
   */
  public void releaseNameServerLock(int handle)
  {
    RandomAccessFile raf = (RandomAccessFile) m_locks.remove(Integer.valueOf(handle));
    if (raf == null)
      return;
    try
    {
      raf.close();
    }
    catch (IOException e)
    {
      DDNSUtility.logError(e);
    }
  }
}
