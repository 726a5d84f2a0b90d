package com.ibm.ui.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class FrameworkLoggerTest
{
    /** The framework's logger logs the banner once, at SEVERE, when FrameworkLogger first loads. */
    @Test
    public void bannerIsLoggedOnceAtSevere() throws Exception
    {
        final Vector records = new Vector();
        // FrameworkLogger.getLogger must return this same instance, so the handler sees what the
        // class logs.
        Logger logger = Logger.getLogger("com.ibm.ui.framework");
        Handler handler = new Handler()
        {
            public void publish(LogRecord r) { records.add(r); }
            public void flush() { }
            public void close() { }
        };
        logger.addHandler(handler);
        try
        {
            // A fresh copy of the class, so its static banner runs here whatever ran before.
            URL classes = FrameworkLogger.class.getProtectionDomain().getCodeSource().getLocation();
            // With the platform loader as parent, the framework class is not found there and is
            // defined again by this loader, while java.util.logging stays shared, so both copies
            // reach the same logger.
            URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader());
            Class c = Class.forName("com.ibm.ui.framework.FrameworkLogger", true, loader);
            assertSame(logger, c.getMethod("getLogger").invoke(null));
            assertEquals(Boolean.TRUE, c.getMethod("isLoggable", Level.class).invoke(null, Level.SEVERE));
            // A second call must not add a record; the count of one checks that the banner is
            // logged only once.
            c.getMethod("getLogger").invoke(null);

            assertEquals(1, records.size());
            LogRecord banner = (LogRecord) records.get(0);
            assertEquals(Level.SEVERE, banner.getLevel());
            assertTrue(banner.getMessage().contains("Copyright"));
        }
        finally
        {
            // Removes the handler so later tests do not collect records here.
            logger.removeHandler(handler);
        }
    }
}
