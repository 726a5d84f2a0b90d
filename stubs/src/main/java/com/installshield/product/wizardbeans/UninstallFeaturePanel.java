// Stands for the installer host (stand-in): the panel on which the user picks the features to
// uninstall. Child 0 of the content pane is the description, child 1 holds one check box per
// feature under the product root (checked when the feature is active). Leaving it with Next makes
// each feature active or not as its box says.
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UninstallFeaturePanel extends ExtendedWizardPanel {
    private Vector m_features;
    private Vector m_boxes;

    public boolean queryEnter(WizardBeanEvent e) {
        if (m_boxes != null)
            return true;
        ProductTree tree = getWizard().getProductTree();
        m_features = new Vector();
        m_boxes = new Vector();
        JPanel boxes = new JPanel(new GridLayout(0, 1));
        ProductBean root = tree.getBean(tree.getRootId());
        for (int i = 0; root != null && i < root.getChildBeans().size(); i++) {
            ProductBean bean = (ProductBean) root.getChildBeans().elementAt(i);
            if (bean instanceof ProductFeature) {
                JCheckBox box = new JCheckBox(resolveString(bean.getDisplayName()), bean.isActive());
                m_features.addElement(bean);
                m_boxes.addElement(box);
                boxes.add(box);
            }
        }
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(resolveString(getDescription())), BorderLayout.NORTH);
        getContentPane().add(boxes, BorderLayout.CENTER);
        return true;
    }

    public boolean queryExit(WizardBeanEvent e) {
        for (int i = 0; m_boxes != null && i < m_boxes.size(); i++)
            ((ProductBean) m_features.elementAt(i)).setActive(((JCheckBox) m_boxes.elementAt(i)).isSelected());
        return true;
    }
}
