// Stand-in for the help system's update library: compares the features installed on the system
// with those of an update site, installs and removes them. Installed features are the feature
// files (see Feature) in <install dir>/features on the server's file system; an update site is a
// local folder (a file: URL) with its feature files in features/. The list of update sites, which
// the real library fetches from the web, is read from the folder named by the setting
// standin.ua.sites (default <standin.root>/updatesites): the file named like the address's last
// part (e.g. update.properties) maps keys to site addresses, relative to that folder or absolute.
package com.ibm.ua.install;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.access.StandIn;
import com.ibm.ua.install.actions.FeatureState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class UpdateManagerAS400
{
    private AS400 m_system;
    private IFSJavaFile m_features;

    public UpdateManagerAS400(IFSJavaFile installDir, AS400 system) throws Exception
    {
        m_system = system;
        m_features = new IFSJavaFile(system, installDir.getAbsolutePath() + "/features");
        if (!installDir.isDirectory())
            throw new IOException("No help system is installed in " + installDir.getAbsolutePath() + ".");
    }

    /** The update site that the site list at the address names for the key. */
    public static URL getRedirect(String key, URL siteList) throws Exception
    {
        String path = siteList.getPath();
        File sites = new File(System.getProperty("standin.ua.sites", new File(StandIn.getRoot(), "updatesites").getPath())).getAbsoluteFile();
        File list = new File(sites, path.substring(path.lastIndexOf('/') + 1));
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(list))
        {
            p.load(in);
        }
        catch (IOException e)
        {
            throw new IOException("Cannot read the update site list " + siteList + " (" + list + ").");
        }
        String site = p.getProperty(key);
        if (site == null)
            throw new IOException("The update site list " + siteList + " has no site for " + key + ".");
        if (!site.endsWith("/"))
            site = site + "/";
        return new URL(sites.toURI().toURL(), site);
    }

    public List getInstalledFeatures() throws Exception
    {
        List features = new ArrayList();
        File[] files = m_features.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            if (files[i].getName().endsWith(".feature"))
                features.add(Feature.read(new IFSFileInputStream(m_system, (IFSJavaFile) files[i], -1)));
        return features;
    }

    public List getAvailableFeatures(URL site) throws Exception
    {
        List features = new ArrayList();
        File[] files = siteFolder(site).listFiles();
        if (files == null)
            throw new IOException("Cannot read the update site " + site + ".");
        for (int i = 0; i < files.length; i++)
            if (files[i].getName().endsWith(".feature"))
                features.add(Feature.read(new FileInputStream(files[i])));
        return features;
    }

    /** A FeatureState for each available feature newer than the installed one of its id. */
    public Vector getUpdateFeatureStates(List installed, List available) throws Exception
    {
        Vector states = new Vector();
        for (int i = 0; i < available.size(); i++)
        {
            Feature a = (Feature) available.get(i);
            for (int j = 0; j < installed.size(); j++)
            {
                Feature f = (Feature) installed.get(j);
                if (f.getId().equals(a.getId()) && compare(a.getVersion(), f.getVersion()) > 0)
                {
                    states.addElement(new FeatureState(a));
                    break;
                }
            }
        }
        return states;
    }

    /** Installs the feature of that id and version from the site. */
    public void updateFeature(URL site, String id, String version) throws Exception
    {
        File source = new File(siteFolder(site), id + "_" + version + ".feature");
        if (!source.isFile())
            throw new IOException("The update site " + site + " has no feature " + id + " " + version + ".");
        m_features.mkdirs();
        IFSJavaFile target = new IFSJavaFile(m_system, m_features.getAbsolutePath() + "/" + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new IFSFileOutputStream(m_system, target, -1, false))
        {
            in.transferTo(out);
        }
    }

    /** Removes the installed feature of that id and version. */
    public void uninstallFeature(String id, String version) throws Exception
    {
        IFSJavaFile f = new IFSJavaFile(m_system, m_features.getAbsolutePath() + "/" + id + "_" + version + ".feature");
        if (!f.delete())
            throw new IOException("The feature " + id + " " + version + " is not installed.");
    }

    private static File siteFolder(URL site) throws IOException
    {
        if (!site.getProtocol().equals("file"))
            throw new IOException("The stand-in reads update sites from local folders only: " + site);
        return new File(site.getPath(), "features");
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    static int compare(String a, String b)
    {
        StringTokenizer x = new StringTokenizer(a, ".");
        StringTokenizer y = new StringTokenizer(b, ".");
        while (x.hasMoreTokens() || y.hasMoreTokens())
        {
            String p = x.hasMoreTokens() ? x.nextToken() : "0";
            String q = y.hasMoreTokens() ? y.nextToken() : "0";
            int c;
            try
            {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            }
            catch (NumberFormatException e)
            {
                c = p.compareTo(q);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }
}
