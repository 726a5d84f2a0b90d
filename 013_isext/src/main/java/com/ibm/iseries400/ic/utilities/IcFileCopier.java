package com.ibm.iseries400.ic.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Copies files and directory trees, showing its progress: the progress bar's value grows with
 * the bytes copied (a running total over every copy this copier makes, measured against the
 * total bytes given to the call), and the status label (or, in console mode, the status stream)
 * names the file being copied. With a file and stream factory the targets are files of the
 * server's integrated file system. A failed file either stops the copy (the default) or is
 * listed in the result while the copy goes on (setLogFailedFileAndContinue(true)).
 * fireCancelFileCopy stops a running copy from another thread.
 */
public class IcFileCopier
{
   private static final int BUFFER_SIZE = 32768;

   private JProgressBar m_progressBar = null;
   private int m_maximum = 100;
   private JLabel m_statusLabel = null;
   private PrintStream m_statusOut = null;
   private IcJavaToIFSFileAndStreamFactory m_factory = null;
   private boolean m_logFailedFileAndContinue = false;
   private volatile boolean m_cancelled = false;

   private long m_bytesCopied = 0;
   private long m_totalBytes = 0;
   private int m_scale = 100;
   private Vector m_failedFiles = null;

   /** A console copier: no progress bar; the status goes to the stream given to setStatusLbl. */
   public IcFileCopier()
   {
   }

   /**
    * @param progressBar gets values from 0 to maximum as the bytes are copied
    * @param statusLabel gets the path of the file being copied
    */
   public IcFileCopier(JProgressBar progressBar, int maximum, JLabel statusLabel)
   {
      this(progressBar, maximum, statusLabel, null);
   }

   /** As above, with the targets on the server through the factory. */
   public IcFileCopier(JProgressBar progressBar, int maximum, JLabel statusLabel, IcJavaToIFSFileAndStreamFactory factory)
   {
      m_progressBar = progressBar;
      m_maximum = maximum;
      m_statusLabel = statusLabel;
      m_factory = factory;
      if (m_progressBar != null)
      {
         m_progressBar.setMinimum(0);
         m_progressBar.setMaximum(maximum);
         m_progressBar.setValue(0);
      }
   }

   /** true: a file that cannot be copied is listed in the result and the copy goes on. */
   public void setLogFailedFileAndContinue(boolean logAndContinue)
   {
      m_logFailedFileAndContinue = logAndContinue;
   }

   /** The stream that gets a line per copied file (console mode). */
   public void setStatusLbl(PrintStream out)
   {
      m_statusOut = out;
   }

   /** Stops the copy: the running copy call throws once the current block is written. */
   public void fireCancelFileCopy()
   {
      m_cancelled = true;
   }

   /**
    * Copies each source (a file or a directory) to the target of the same index. A directory is
    * copied into its target directory, with its subdirectories when the flag of its index is
    * true; a file is copied to its target path, or into it when the target is a directory.
    * @param totalBytes the bytes that make the full bar; 0 or less: the size of the sources plus the bytes copied by earlier calls
    * @param scale the share of the bar (out of the maximum) this copy fills
    * @param listener told when each source starts; may be null
    * @return the files that failed ("source -> target: reason"), or null when all were copied
    */
   public String[] copyFile(String[] sources, String[] targets, int totalBytes, boolean[] copySubDirs, int scale,
                            IcFileCopierMultiFileListener listener) throws Exception
   {
      File[] src = new File[sources.length];
      File[] dst = new File[sources.length];
      for (int i = 0; i < sources.length; i++)
      {
         src[i] = new File(sources[i]);
         dst[i] = targetFile(targets[i]);
      }
      long total = totalBytes;
      if (total <= 0)
      {
         total = m_bytesCopied;
         for (int i = 0; i < src.length; i++)
            total += sizeOf(src[i], copySubDirs[i]);
      }
      start(total, scale);
      for (int i = 0; i < src.length; i++)
      {
         if (listener != null)
            listener.copyStartedOfFileAtIndex(i);
         File target = dst[i];
         if (src[i].isFile() && (target.isDirectory() || targets[i].endsWith("/") || targets[i].endsWith(File.separator)))
            target = child(target, src[i].getName());
         copy(src[i], target, copySubDirs[i]);
      }
      return result();
   }

   /**
    * Copies one source (a file or a directory) to the target (a local File or an IFSJavaFile).
    * totalBytes is the total of all the copies this copier makes; the bar grows from the bytes
    * copied by the earlier calls.
    */
   public String[] copyFile(File source, File target, int totalBytes, boolean copySubDirs) throws Exception
   {
      start(totalBytes <= 0 ? sizeOf(source, copySubDirs) + m_bytesCopied : totalBytes, m_maximum);
      copy(source, target, copySubDirs);
      return result();
   }

   private void start(long totalBytes, int scale)
   {
      m_totalBytes = totalBytes;
      m_scale = scale;
      m_failedFiles = new Vector();
   }

   private String[] result()
   {
      if (m_failedFiles.isEmpty())
         return null;
      String[] failed = new String[m_failedFiles.size()];
      m_failedFiles.copyInto(failed);
      return failed;
   }

   private void copy(File source, File target, boolean copySubDirs) throws Exception
   {
      checkCancel();
      if (source.isDirectory())
      {
         if (!target.isDirectory() && !target.mkdirs())
         {
            failed(source, target, "the directory cannot be created", null);
            return;
         }
         String[] names = source.list();
         if (names == null)
         {
            failed(source, target, "the directory cannot be read", null);
            return;
         }
         Arrays.sort(names);
         for (int i = 0; i < names.length; i++)
         {
            File s = new File(source, names[i]);
            if (s.isDirectory() && !copySubDirs)
               continue;
            copy(s, child(target, names[i]), copySubDirs);
         }
      }
      else if (source.isFile())
      {
         copyOneFile(source, target);
      }
      else
      {
         failed(source, target, "not found", null);
      }
   }

   private void copyOneFile(File source, File target) throws Exception
   {
      if (m_statusLabel != null)
         m_statusLabel.setText(source.getPath());
      if (m_statusOut != null)
         m_statusOut.println("  " + percent() + "%  " + source.getPath());
      InputStream in = null;
      OutputStream out = null;
      try
      {
         File parent = target.getParentFile();
         if (parent != null && !parent.isDirectory())
            parent.mkdirs();
         in = new FileInputStream(source);
         out = (m_factory != null) ? m_factory.createOutputStream(target) : new FileOutputStream(target);
         byte[] buffer = new byte[BUFFER_SIZE];
         int n;
         while ((n = in.read(buffer)) > 0)
         {
            checkCancel();
            out.write(buffer, 0, n);
            m_bytesCopied += n;
            showProgress();
         }
         // a local copy of a program stays a program (the servlet engine's scripts are run)
         if (m_factory == null && source.canExecute())
            target.setExecutable(true, false);
      }
      catch (CancelledException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         failed(source, target, e.getMessage(), e);
      }
      finally
      {
         if (in != null)
            try { in.close(); } catch (Exception e) { }
         if (out != null)
            try { out.close(); } catch (Exception e) { }
      }
   }

   private void failed(File source, File target, String reason, Exception e) throws Exception
   {
      String text = source.getPath() + " -> " + target.getPath() + ": " + reason;
      if (!m_logFailedFileAndContinue)
         throw (e != null) ? e : new java.io.IOException(text);
      m_failedFiles.addElement(text);
   }

   private void checkCancel() throws CancelledException
   {
      if (m_cancelled)
         throw new CancelledException();
   }

   private int percent()
   {
      if (m_totalBytes <= 0)
         return m_scale;
      return (int)Math.min(m_scale, m_bytesCopied * m_scale / m_totalBytes);
   }

   private void showProgress()
   {
      if (m_progressBar != null)
         m_progressBar.setValue(Math.min(m_maximum, percent()));
   }

   private File targetFile(String path)
   {
      return (m_factory != null) ? m_factory.createFile(path) : new File(path);
   }

   private File child(File parent, String name)
   {
      return (m_factory != null) ? m_factory.createFile(parent, name) : new File(parent, name);
   }

   private long sizeOf(File f, boolean subDirs)
   {
      if (f.isFile())
         return f.length();
      long size = 0;
      File[] files = f.listFiles();
      if (files != null)
      {
         for (int i = 0; i < files.length; i++)
         {
            if (files[i].isFile() || subDirs)
               size += sizeOf(files[i], subDirs);
         }
      }
      return size;
   }

   /** Thrown by a copy that fireCancelFileCopy stopped. */
   public static class CancelledException extends Exception
   {
      public CancelledException()
      {
         super("The file copy was cancelled.");
      }
   }
}
