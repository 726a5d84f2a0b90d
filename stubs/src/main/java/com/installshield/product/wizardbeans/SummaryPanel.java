// Stands for the installer host (stand-in): the panel that sums up the install before it runs:
// the product's install location, the features that will be installed and the bytes needed. Its
// content is child 0 of the content pane, built in createUI and brought up to date on each entry.
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import java.awt.BorderLayout;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SummaryPanel extends ExtendedWizardPanel {
    private JTextArea m_summary;

    public boolean queryEnter(WizardBeanEvent e) {
        if (m_summary != null)
            m_summary.setText(summary());
        return true;
    }

    protected void createUI(WizardBeanEvent e) {
        m_summary = new JTextArea(summary());
        m_summary.setEditable(false);
        JPanel content = new JPanel(new BorderLayout());
        content.add(new JScrollPane(m_summary), BorderLayout.CENTER);
        getContentPane().add(content, BorderLayout.CENTER);
    }

    private String summary() {
        ProductTree tree = getWizard().getProductTree();
        String root = tree.getRootId();
        if (root == null)
            return "";
        StringBuffer s = new StringBuffer();
        s.append(resolveString(tree.getBean(root).getDisplayName())).append('\n');
        s.append(tree.getInstallLocation(tree.getBean(root))).append('\n');
        Vector beans = tree.getBeansInOrder();
        for (int i = 0; i < beans.size(); i++) {
            ProductBean bean = (ProductBean) beans.elementAt(i);
            if (bean instanceof ProductFeature && tree.isEnabled(bean))
                s.append("  ").append(resolveString(bean.getDisplayName())).append('\n');
        }
        try {
            ProductService service = (ProductService) getService("productService");
            s.append(service.getRequiredBytes(null, root).getTotalBytes()).append(" bytes\n");
        } catch (Exception ex) {
            s.append(ex.getMessage()).append('\n');
        }
        return s.toString();
    }
}
