// Stands for the installer host (stand-in): the services object of a running wizard.
// Strings are resolved as follows (arguments are resolved first, so calls nest):
//   $D(install)            <standin.root>/install (made on first use); $D(temp) java.io.tmpdir,
//                          $D(home) user.home, any other name <standin.root>/<name>
//   $L(bundle, key, a...)  the key's text from the resource bundle, MessageFormat-ed with the
//                          arguments when there are any; the key itself when bundle or key is missing
//   $P(bean.property)      a product bean's property (resolved in turn); $P(property) one of the
//                          product tree's root
// Settings: standin.root (folder of the stand-in state, default target/standin).
package com.installshield.wizard.service;

import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductServiceImpl;
import com.installshield.product.service.registry.RegistryServiceImpl;
import com.installshield.wizard.platform.win32.Win32RegistryServiceImpl;
import com.installshield.wizard.service.file.FileServiceImpl;
import com.installshield.wizard.service.system.SystemUtilServiceImpl;
import java.io.File;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class WizardServicesImpl implements WizardServices {
    private Hashtable m_values = new Hashtable();
    private Hashtable m_services = new Hashtable();
    private ProductTree m_productTree;

    public WizardServicesImpl(ProductTree productTree) {
        m_productTree = productTree;
        m_services.put("productService", new ProductServiceImpl(productTree));
        m_services.put("fileService", new FileServiceImpl());
        m_services.put("systemUtilService", new SystemUtilServiceImpl());
        m_services.put("win32RegistryService", new Win32RegistryServiceImpl());
        m_services.put("registryService", new RegistryServiceImpl());
    }

    /** The folder holding the stand-in's state: setting standin.root, default target/standin. */
    public static File root() {
        return new File(System.getProperty("standin.root", "target/standin")).getAbsoluteFile();
    }

    public Object getValue(String key) {
        return key == null ? null : m_values.get(key);
    }

    public void setValue(String key, Object value) {
        if (value == null)
            m_values.remove(key);
        else
            m_values.put(key, value);
    }

    public Object getService(String serviceId) throws ServiceException {
        Object service = serviceId == null ? null : m_services.get(serviceId);
        if (service == null)
            throw new ServiceException("no service " + serviceId);
        return service;
    }

    public ProductTree getProductTree() {
        return m_productTree;
    }

    public String resolveString(String s) {
        if (s == null || s.indexOf('$') < 0)
            return s;
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '$' && i + 2 < s.length() && Character.isLetter(s.charAt(i + 1)) && s.charAt(i + 2) == '(') {
                int end = closingParen(s, i + 2);
                if (end > 0) {
                    String replaced = resolveFunction(s.charAt(i + 1), splitArgs(s.substring(i + 3, end)));
                    if (replaced != null) {
                        out.append(replaced);
                        i = end + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static int closingParen(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            if (s.charAt(i) == '(')
                depth++;
            else if (s.charAt(i) == ')' && --depth == 0)
                return i;
        }
        return -1;
    }

    /** Splits at the commas outside parentheses and trims each argument. */
    private static Vector splitArgs(String s) {
        Vector args = new Vector();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (c == ',' && depth == 0) {
                args.addElement(s.substring(start, i).trim());
                start = i + 1;
            }
        }
        args.addElement(s.substring(start).trim());
        return args;
    }

    private String resolveFunction(char f, Vector rawArgs) {
        String[] args = new String[rawArgs.size()];
        for (int i = 0; i < args.length; i++)
            args[i] = resolveString((String) rawArgs.elementAt(i));
        switch (f) {
        case 'D':
            return directory(args[0]);
        case 'L':
            return args.length < 2 ? null : text(args);
        case 'P':
            return productProperty(args[0]);
        // Any other letter, such as $J(..) or $E(..), which the installer host resolves to a Java
        // system property or an environment variable, gives null here, so the text stays as
        // written.
        default:
            return null;
        }
    }

    private static String directory(String name) {
        if (name.equals("temp"))
            return System.getProperty("java.io.tmpdir");
        if (name.equals("home"))
            return System.getProperty("user.home");
        File dir = new File(root(), name);
        dir.mkdirs();
        return dir.getPath();
    }

    private static String text(String[] args) {
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(args[0]).getString(args[1]);
        } catch (MissingResourceException e) {
            return args[1];
        }
        if (args.length == 2)
            return pattern;
        Object[] formatArgs = new Object[args.length - 2];
        System.arraycopy(args, 2, formatArgs, 0, formatArgs.length);
        return MessageFormat.format(pattern, formatArgs);
    }

    private String productProperty(String ref) {
        if (m_productTree == null)
            return null;
        int dot = ref.lastIndexOf('.');
        String beanId = dot < 0 ? m_productTree.getRootId() : ref.substring(0, dot);
        try {
            Object value = ((ProductServiceImpl) m_services.get("productService"))
                .getProductBeanProperty(null, beanId, ref.substring(dot + 1));
            return value == null ? "" : resolveString(value.toString());
        } catch (ServiceException e) {
            return null;
        }
    }
}
