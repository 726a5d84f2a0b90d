package com.ibm.as400.opnav.DmGhd;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
** Holds the disk data of a system, read from a DMML document: every element
** becomes a DmDmmlElementBase; "Disk" elements are the disk units and "IOP"
** elements the IOPs, e.g.
**   <Dmml><IOP Name="CMB01" Number="1"/><Disk Name="DD001" IopName="CMB01" .../></Dmml>
*/
public class DmDataWrp
{
	private Vector elements = new Vector();

	public DmDataWrp(InputStream dmml) throws IOException, SAXException, ParserConfigurationException
	{
		SAXParserFactory.newInstance().newSAXParser().parse(dmml, new DefaultHandler()
		{
			public void startElement(String uri, String localName, String qName, Attributes attributes)
			{
				HashMap attributeList = new HashMap();

				for(int i=0; i<attributes.getLength(); i++)
					attributeList.put(attributes.getQName(i), attributes.getValue(i));

				elements.addElement(new DmDmmlElementBase(qName, attributeList));
			}
		});
	}

		/*
		** returns the elements of the given name, in document order
		*/
	public DmDmmlElementBase[] getElements(String name)
	{
		Vector found = new Vector();

		for(int i=0; i<elements.size(); i++)
		{
			if(((DmDmmlElementBase)elements.elementAt(i)).name.equals(name))
				found.addElement(elements.elementAt(i));
		}

		DmDmmlElementBase[] list = new DmDmmlElementBase[found.size()];
		found.copyInto(list);

		return list;
	}

		/*
		** returns the disk units, in document order
		*/
	public DmDasdData[] getDiskInfo()
	{
		DmDmmlElementBase[] disks = getElements("Disk");
		DmDasdData[] DasdData = new DmDasdData[disks.length];

		for(int i=0; i<disks.length; i++)
			DasdData[i] = new DmDasdData(disks[i]);

		return DasdData;
	}
}
