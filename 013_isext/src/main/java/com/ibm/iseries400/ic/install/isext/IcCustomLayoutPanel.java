/*
 * Wraps a given component under a header made of an optional image and a word-wrapped, read-only
 * description, with every panel painted in one background colour. The header sits in the north of
 * a content panel and the supplied component fills the centre. A resize listener invalidates the
 * text area and revalidates the content panel, so the wrapped description reflows to the new
 * width.
 */
package com.ibm.iseries400.ic.install.isext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class IcCustomLayoutPanel extends JPanel
{
	public IcCustomLayoutPanel (Component panelComponent, String description, Image titleImage, Color backgroundColor) throws Exception
	{
		JPanel northPanel = new JPanel();
		northPanel.setBackground(backgroundColor);
		northPanel.setLayout(new BorderLayout());
		// Leaves a 20-pixel gap between the header and the supplied component.
		northPanel.setBorder(new EmptyBorder(0, 0, 20, 0));

		// Refusing focus on mouse clicks keeps the description from taking focus away from the
		// wizard's controls.
		final JTextArea textArea = new JTextArea(description){
      		public boolean isRequestFocusEnabled()
      		{
        		return false;
      		}
    	};
    	textArea.setBackground(backgroundColor);
    	textArea.setLineWrap(true);
    	textArea.setWrapStyleWord(true);
    	textArea.setEditable(false);
    	// With no highlighter, selected text is not shown highlighted.
    	textArea.setHighlighter(null);

    	// With no image, the text panel takes the full header width.
    	if(titleImage != null)
    	{
    		JPanel imagePanel = new JPanel();
			imagePanel.setBackground(backgroundColor);
			imagePanel.setLayout(new BorderLayout());

			JLabel imageLabel = new JLabel();
			imageLabel.setIcon(new ImageIcon(titleImage));
			imagePanel.add(imageLabel, BorderLayout.NORTH);

			northPanel.add(imagePanel, BorderLayout.WEST);
    	}

		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout());
    	textPanel.setBackground(backgroundColor);
    	textPanel.setBorder(new EmptyBorder(0, 5, 0, 0));
    	textPanel.add(textArea, BorderLayout.CENTER);

    	northPanel.add(textPanel, BorderLayout.CENTER);

    	final JPanel contentPanel = new JPanel();
    	contentPanel.setBackground(backgroundColor);
    	contentPanel.setLayout(new BorderLayout());

    	contentPanel.add(northPanel, BorderLayout.NORTH);
    	contentPanel.add(panelComponent, BorderLayout.CENTER);

    	setBackground(backgroundColor);
    	setLayout(new BorderLayout());
    	add(contentPanel, BorderLayout.CENTER);

    	// Without this, the text area keeps its old wrapped height after the panel changes size.
    	contentPanel.addComponentListener(new ComponentAdapter()
		{
		 	public void componentResized(ComponentEvent e)
		 	{
		 		textArea.invalidate();
		 		contentPanel.validate();
      		}
    	});
	}
}
