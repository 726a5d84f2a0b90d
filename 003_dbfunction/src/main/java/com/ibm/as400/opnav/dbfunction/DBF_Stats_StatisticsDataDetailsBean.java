/*
 * Backs a statistics details panel. load() turns one DBF_Statistic into display strings and splits
 * its common-value and value-range vectors into parallel ItemDescriptor lists. save() sends a
 * change only when the aging mode or the name differs from what the statistic object holds, and
 * passes *SAME for whatever is unchanged. The UI framework reads and writes the fields through the
 * paired getters and setters. The fields stay null until load runs, and save compares against
 * m_statisticDBObj rather than against values cached in this bean.
 */
package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_TaskMessage;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 *  StatisticsDataDetailsBean
 */

public class DBF_Stats_StatisticsDataDetailsBean extends DBU_UTMDataBean
{
	// Statistics Wizard Details
	private String[] m_sCommonValuesValue;
	/**
	 * Each ItemDescriptor[] list field pairs with the String[] selection field just before it.
	 * load builds every list and resets every selection to an empty array, so no row starts
	 * selected.
	 */
	private ItemDescriptor[] m_idCommonValuesValue;
	private String[] m_sCommonValuesCount;
	private ItemDescriptor[] m_idCommonValuesCount;
	private String[] m_sValueRangesLowerValue;
	private ItemDescriptor[] m_idValueRangesLowerValue;
	private String[] m_sValueRangesUpperValue;
	private ItemDescriptor[] m_idValueRangesUpperValue;
	private String[] m_sValueRangesCount;
	private ItemDescriptor[] m_idValueRangesCount;

	// Statistics Wizard General
	private String m_sGeneralStatisticName;
	/**
	 * Display-ready text for the General page. load fills these from m_statisticDBObj, formatting
	 * dates, sizes and counts for the user's locale or as plain numbers.
	 */
	private String m_sGeneralLastCollected;
	private String m_sGeneralRequester;
	private String m_sGeneralTimeCreated;
	private String m_sGeneralCreator;
	private String m_sGeneralEstCardinality;
	private String m_sGeneralColNullable;
	private String m_sGeneralNumbNulls;
	private String m_sGeneralRowsWhenCollected;
	private String m_sGeneralCurrentRows;
	private String m_sGeneralUpdatesWhenCollected;
	private String m_sGeneralCurrentUpdates;
	private String m_sGeneralTranslation;
	private String m_sGeneralTranslationTable;
	private String m_sGeneralStatisticSize;
	/**
	 * True when aging is user-managed. load sets it true for any aging mode other than *SYS, and
	 * save compares it back against that mode.
	 */
	private boolean m_bGeneralAgeManually;

	/**
	 * Receives the single changeStatsCollection call that save makes.
	 */
	private DBF_Stats_DataManager m_statsDataManager;
	/**
	 * The statistic shown by this bean. load and save both dereference it without a null check, so
	 * it must be non-null.
	 */
	private DBF_Statistic m_statisticDBObj;


  /**
   * Creates the StatisticsDataDetailsBean.
   */
	public DBF_Stats_StatisticsDataDetailsBean(
		DBF_Stats_DataManager sDataManager, DBF_Statistic statisticDBObj)
	{
		// The framework base class is expected to supply m_env and m_utm, which load and save use
		// for strings, locale, separator and error display.
		super();
		m_statsDataManager = sDataManager;
		m_statisticDBObj = statisticDBObj;
	}

	/**
	 * Setters for the Details lists only store the array reference. The IllegalUserDataException
	 * in their signatures is never thrown here.
	 */
	public void setCommonValuesValueSelection (String[] commonValuesValueSelection)
		throws IllegalUserDataException
	{
		m_sCommonValuesValue = commonValuesValueSelection;
	}
	public String[] getCommonValuesValueSelection()
	{
		return m_sCommonValuesValue;
	}
	public void setCommonValuesValueList (ItemDescriptor[] commonValuesValueList)
		throws IllegalUserDataException
	{
		m_idCommonValuesValue = commonValuesValueList;
	}
	public ItemDescriptor[] getCommonValuesValueList()
	{
		return m_idCommonValuesValue;
	}

	public void setCommonValuesCountSelection (String[] commonValuesCountSelection)
		throws IllegalUserDataException
	{
		m_sCommonValuesCount = commonValuesCountSelection;
	}
	public String[] getCommonValuesCountSelection()
	{
		return m_sCommonValuesCount;
	}
	public void setCommonValuesCountList (ItemDescriptor[] commonValuesCountList)
		throws IllegalUserDataException
	{
		m_idCommonValuesCount = commonValuesCountList;
	}
	public ItemDescriptor[] getCommonValuesCountList()
	{
		return m_idCommonValuesCount;
	}


	public void setValueRangesLowerValueSelection (String[] valueRangesLowerValueSelection)
		throws IllegalUserDataException
	{
		m_sValueRangesLowerValue = valueRangesLowerValueSelection;
	}
	public String[] getValueRangesLowerValueSelection()
	{
		return m_sValueRangesLowerValue;
	}
	public void setValueRangesLowerValueList (ItemDescriptor[] valueRangesLowerValueList)
		throws IllegalUserDataException
	{
		m_idValueRangesLowerValue = valueRangesLowerValueList;
	}
	public ItemDescriptor[] getValueRangesLowerValueList()
	{
		return m_idValueRangesLowerValue;
	}

	public void setValueRangesUpperValueSelection (String[] valueRangesUpperValueSelection)
		throws IllegalUserDataException
	{
		m_sValueRangesUpperValue = valueRangesUpperValueSelection;
	}
	public String[] getValueRangesUpperValueSelection()
	{
		return m_sValueRangesUpperValue;
	}
	public void setValueRangesUpperValueList (ItemDescriptor[] valueRangesUpperValueList)
		throws IllegalUserDataException
	{
		m_idValueRangesUpperValue = valueRangesUpperValueList;
	}
	public ItemDescriptor[] getValueRangesUpperValueList()
	{
		return m_idValueRangesUpperValue;
	}

	public void setValueRangesCountSelection (String[] valueRangesCountSelection)
		throws IllegalUserDataException
	{
		m_sValueRangesCount = valueRangesCountSelection;
	}
	public String[] getValueRangesCountSelection()
	{
		return m_sValueRangesCount;
	}
	public void setValueRangesCountList (ItemDescriptor[] valueRangesCountList)
		throws IllegalUserDataException
	{
		m_idValueRangesCount = valueRangesCountList;
	}
	public ItemDescriptor[] getValueRangesCountList()
	{
		return m_idValueRangesCount;
	}


	/**
	 * Setters for the General fields store the value as given. Only the name and the age-manually
	 * flag are read back by save.
	 */
	public void setGeneralStatisticName (String generalStatisticName) throws IllegalUserDataException
	{
		m_sGeneralStatisticName = generalStatisticName;
	}

	public String getGeneralStatisticName()
	{
		return m_sGeneralStatisticName;
	}

	public void setGeneralLastCollected (String generalLastCollected) throws IllegalUserDataException
	{
		m_sGeneralLastCollected = generalLastCollected;
	}

	public String getGeneralLastCollected()
	{
		return m_sGeneralLastCollected;
	}

	public void setGeneralRequester (String generalRequester) throws IllegalUserDataException
	{
		m_sGeneralRequester = generalRequester;
	}

	public String getGeneralRequester()
	{
		return m_sGeneralRequester;
	}

	public void setGeneralTimeCreated (String generalTimeCreated) throws IllegalUserDataException
	{
		m_sGeneralTimeCreated = generalTimeCreated;
	}

	public String getGeneralTimeCreated()
	{
		return m_sGeneralTimeCreated;
	}

	public void setGeneralCreator (String generalCreator) throws IllegalUserDataException
	{
		m_sGeneralCreator = generalCreator;
	}

	public String getGeneralCreator()
	{
		return m_sGeneralCreator;
	}

	public void setGeneralEstCardinality (String generalEstCardinality) throws IllegalUserDataException
	{
		m_sGeneralEstCardinality = generalEstCardinality;
	}

	public String getGeneralEstCardinality()
	{
		return m_sGeneralEstCardinality;
	}

	public void setGeneralColNullable (String generalColNullable) throws IllegalUserDataException
	{
		m_sGeneralColNullable = generalColNullable;
	}

	public String getGeneralColNullable()
	{
		return m_sGeneralColNullable;
	}

	public void setGeneralNumbNulls (String generalNumbNulls) throws IllegalUserDataException
	{
		m_sGeneralNumbNulls = generalNumbNulls;
	}

	public String getGeneralNumbNulls()
	{
		return m_sGeneralNumbNulls;
	}

	public void setGeneralRowsWhenCollected (String generalRowsWhenCollected) throws IllegalUserDataException
	{
		m_sGeneralRowsWhenCollected = generalRowsWhenCollected;
	}

	public String getGeneralRowsWhenCollected()
	{
		return m_sGeneralRowsWhenCollected;
	}

	public void setGeneralCurrentRows (String generalCurrentRows) throws IllegalUserDataException
	{
		m_sGeneralCurrentRows = generalCurrentRows;
	}

	public String getGeneralCurrentRows()
	{
		return m_sGeneralCurrentRows;
	}

	public void setGeneralUpdatesWhenCollected (String generalUpdatesWhenCollected) throws IllegalUserDataException
	{
		m_sGeneralUpdatesWhenCollected = generalUpdatesWhenCollected;
	}

	public String getGeneralUpdatesWhenCollected()
	{
		return m_sGeneralUpdatesWhenCollected;
	}

	public void setGeneralCurrentUpdates (String generalCurrentUpdates) throws IllegalUserDataException
	{
		m_sGeneralCurrentUpdates = generalCurrentUpdates;
	}

	public String getGeneralCurrentUpdates()
	{
		return m_sGeneralCurrentUpdates;
	}

	public void setGeneralTranslation (String generalTranslation) throws IllegalUserDataException
	{
		m_sGeneralTranslation = generalTranslation;
	}

	public String getGeneralTranslation()
	{
		return m_sGeneralTranslation;
	}

	public void setGeneralTranslationTable (String generalTranslationTable) throws IllegalUserDataException
	{
		m_sGeneralTranslationTable = generalTranslationTable;
	}

	public String getGeneralTranslationTable()
	{
		return m_sGeneralTranslationTable;
	}

	public void setGeneralStatisticSize (String generalStatisticSize) throws IllegalUserDataException
	{
		m_sGeneralStatisticSize = generalStatisticSize;
	}

	public String getGeneralStatisticSize()
	{
		return m_sGeneralStatisticSize;
	}

	public void setGeneralAgeManually (boolean generalAgeManually) throws IllegalUserDataException
	{
		m_bGeneralAgeManually = generalAgeManually;
	}

	public boolean isGeneralAgeManually()
	{
		return m_bGeneralAgeManually;
	}

	/**
	 * Returns null, so this bean reports no capabilities to the framework.
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/**
	 * Performs no validation. The one check, the name length limit, happens inside save.
	 */
	public void verifyChanges() throws IllegalUserDataException
	{
	}

	/**
	 * Changes are found by comparing the panel against m_statisticDBObj. For example, if the mode
	 * is *SYS and the box is unchecked, and the names are equal after trimming, nothing is sent.
	 * Otherwise a single call carries each item that changed, with *SAME for each that did not.
	 */
	@Override
	public void save()
	{
		boolean changed = false;

		boolean agemanual = false;
		agemanual = isGeneralAgeManually();

		// The *SAME default is overwritten at once by the panel's name, so statName reflects user
		// input from here on.
		String statName = "*SAME";
		statName = getGeneralStatisticName();

		String numManage = "*SYS";

		// Aging counts as unchanged only when the mode and the flag agree: *SYS with the box
		// unchecked, or *USER with it checked. Any other stored mode always counts as a change.
		if ((m_statisticDBObj.getagingMode().equals("*SYS") && (agemanual==false))
		 || (m_statisticDBObj.getagingMode().equals("*USER") && (agemanual==true)) )
			numManage = "*SAME";
		else
		{
			changed = true;
			String useAuto = "*SYS";
			String userAuto = "*USER";
			// The new mode follows the checkbox: *SYS when unchecked, *USER when checked.
			if (agemanual == false)
				numManage = useAuto;
			else
				numManage = userAuto;
		}

		// The comparison trims both sides, so a name that differs only by surrounding blanks
		// counts as unchanged and is sent as *SAME.
		if (m_statisticDBObj.getLongName().trim().equals(statName.trim()))
		{
			statName = "*SAME";
		}
		else
		{
			statName = statName.trim();
			changed = true;
			// Only a changed name is checked against the limit. The length is measured after
			// trimming, so 128 characters pass and 129 throw before anything is sent.
			if (statName.length() > 128)
				throw new IllegalUserDataException(MessageFormat.format(m_env.getString("STATISTIC_NAME_TOO_LONG"), new Object[] {statName}));
		}

		if (changed)
		{
			try
			{
				DBU_Tools.trace("changing values of collection age manually ="+numManage);
				DBU_Tools.trace("changing values of collection new stat name is ="+statName);

				// Passes *SAME for whichever of the name or the aging mode is unchanged, along
				// with the statistic's internal ID and partition name.
				m_statsDataManager.changeStatsCollection("9",statName,numManage,m_statisticDBObj.getinternalID(),m_statisticDBObj.getPartitionName());
			}
			catch (Exception e)
			{
				// A failure is shown to the user in a message dialog and then swallowed, so save
				// returns normally and the caller is not told.
				new DBU_TaskMessage(e, m_env, m_utm).display();
			}
		}
	}

	@Override
	public void load()
	{
		// Any aging mode other than exactly *SYS, including *USER or an unexpected value, shows as
		// manual aging.
		if (m_statisticDBObj.getagingMode().equals("*SYS"))
			m_bGeneralAgeManually = false;
		else
			m_bGeneralAgeManually = true;

		m_sGeneralStatisticName = m_statisticDBObj.getLongName();

		Locale loc = m_env.getUserLocale();
		// Parses the stored timestamp layout, year-month-day-hour.minute.second with dashes and
		// dots, then reformats it as the locale's short date plus medium time.
		SimpleDateFormat isoFmt = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss", loc);

		try
		{
			Date d1 = isoFmt.parse(m_statisticDBObj.getstatsLastModified());
			m_sGeneralLastCollected = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, loc).format(d1) + " " + SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM, loc).format(d1);
		}
		catch(ParseException pex)
		{
			DBU_Tools.trace("ERROR: Failed to format date/time value", pex);
			// If the text does not match the pattern, the raw stored string is shown instead of
			// leaving the field empty.
			m_sGeneralLastCollected = m_statisticDBObj.getstatsLastModified();
		}

		try
		{
			Date d1 = isoFmt.parse(m_statisticDBObj.getcreated());
			m_sGeneralTimeCreated = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, loc).format(d1) + " " + SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM, loc).format(d1);
		}
		catch(ParseException pex)
		{
			DBU_Tools.trace("ERROR: Failed to format date/time value", pex);
			m_sGeneralTimeCreated = m_statisticDBObj.getcreated();
		}

		m_sGeneralCreator = m_statisticDBObj.getcreator();
		// A positive size goes through generateDisplaySize with 5 passed as a parameter. Zero or a
		// negative value is shown as the raw number with " KB", so 0 becomes "0 KB".
		if (m_statisticDBObj.getStatisticSize()>0)
		{
			m_sGeneralStatisticSize = DBU_Tools.generateDisplaySize(new BigDecimal(m_statisticDBObj.getStatisticSize()),5,m_env);
		}
		else
			m_sGeneralStatisticSize = new Integer(m_statisticDBObj.getStatisticSize()).toString()+" KB";

		// Counts are shown as plain decimal strings with no locale grouping.
		m_sGeneralEstCardinality = new Long(m_statisticDBObj.getdistinctValues()).toString();
		// Nullability and the translation table both come from the first column entry, which must
		// exist.
		m_sGeneralColNullable = ((DBF_Stats_ColumnData)m_statisticDBObj.getColumnData().getDBObjectAt(0)).getnullCapable();
		m_sGeneralNumbNulls = new Long(m_statisticDBObj.getnullValues()).toString();
		m_sGeneralRowsWhenCollected = new Long(m_statisticDBObj.getrecords()).toString();
		m_sGeneralCurrentRows = new Long(m_statisticDBObj.getcurRecords()).toString();
		m_sGeneralUpdatesWhenCollected = new Long(m_statisticDBObj.getnumInsertsUpdatesDeletes()).toString();
		m_sGeneralCurrentUpdates = new Long(m_statisticDBObj.getcurInsUpdDel()).toString();
		m_sGeneralRequester = m_statisticDBObj.getstatsLastModifiedProfile();
		// A translation attribute of "0" or "1" selects one of two messages. Any other value,
		// including an empty one, shows the no-translation message.
		if (m_statisticDBObj.gettranslationAttr().equals("0"))
			m_sGeneralTranslation = m_env.getString("UNIQUELY_WEIGHTED_TRANSLATION");
		else if (m_statisticDBObj.gettranslationAttr().equals("1"))
			m_sGeneralTranslation = m_env.getString("SHARED_WEIGHT_TRANSLATION");
		else
			m_sGeneralTranslation = m_env.getString("NO_TRANSLATION");

		String transTableLib = ((DBF_Stats_ColumnData)m_statisticDBObj.getColumnData().getDBObjectAt(0)).getTranslationTableLib();
		String transTableName = ((DBF_Stats_ColumnData)m_statisticDBObj.getColumnData().getDBObjectAt(0)).getTranslationTable();
		// When the library and table name are both blank after trimming, the field is empty.
		// Otherwise they are joined with the environment's separator, and the untrimmed values are
		// used.
		if (transTableLib.trim().equals("") && transTableName.trim().equals(""))
			m_sGeneralTranslationTable = "";
		else
			m_sGeneralTranslationTable = transTableLib + m_env.getSeparator() + transTableName;

		Vector vCommonValues = m_statisticDBObj.getCommonValues();
		Vector vValueRanges = m_statisticDBObj.getvalueRanges();

		// Statistics Wizard Details
		Vector vCommonValuesCount = new Vector();
		// This vector feeds m_idCommonValuesValue, the value list. vCommonValuesCount feeds the
		// count list.
		Vector vCommonValuesRowCount = new Vector();
		// We also need to check for rows in vCommonValues if there are no valid statistics
		if (vCommonValues.size() == 0)
		{
			// No valid statistics were retrieved
			String msg = m_env.getString("STATISTICS_UNAVAILABLE_SEE_HELP");
			// When no data was retrieved, only the value list gets a single message row, keyed by
			// the message plus "00". The count list stays empty, so the two lists have different
			// lengths.
			ItemDescriptor id = new ItemDescriptor(msg + "00", msg);
			id.setUserObject(m_statisticDBObj);
			vCommonValuesRowCount.addElement(id);
		}
		else
		{
			// Entries come in pairs: count, then value
			for (int i=0; i<vCommonValues.size(); i++)
			{
				DBU_Tools.trace("common values "+ (String)vCommonValues.elementAt(i));
				// Keys are built from the text, then the index, then "CVS". For example, entry
				// "42" at index 0 gets key "420CVS", so equal texts at different positions still
				// get distinct keys.
				ItemDescriptor id = new ItemDescriptor((String)vCommonValues.elementAt(i) + i + "CVS", (String)vCommonValues.elementAt(i));
				id.setUserObject(m_statisticDBObj);
				vCommonValuesCount.addElement(id);
				// Along with the loop's own i++, this steps through the vector two entries per
				// pass. Even indexes feed the count list and odd indexes feed the value list, so
				// the vector must have an even number of entries.
				i++;
				DBU_Tools.trace("common values "+ (String)vCommonValues.elementAt(i));
				id = new ItemDescriptor((String)vCommonValues.elementAt(i) + i + "CVS", (String)vCommonValues.elementAt(i));
				id.setUserObject(m_statisticDBObj);
				vCommonValuesRowCount.addElement(id);
			}
		}
		ItemDescriptor[] elements = new ItemDescriptor[vCommonValuesCount.size()];
		vCommonValuesCount.copyInto(elements);
		// Each selection is reset to an empty array rather than null, and each list is replaced
		// wholesale, so a repeated load discards any earlier selection.
		m_sCommonValuesCount = new String[0];
		m_idCommonValuesCount = elements;	// There is no default value.

		elements = new ItemDescriptor[vCommonValuesRowCount.size()];
		vCommonValuesRowCount.copyInto(elements);
		m_sCommonValuesValue = new String[0];
		m_idCommonValuesValue = elements;	// There is no default value.

		Vector vValueRangesCount = new Vector();
		Vector vValueRangesLower = new Vector();
		Vector vValueRangesUpper = new Vector();
		// We also need to check for rows in vValueRanges if there are no valid statistics
		if (vValueRanges.size() == 0)
		{
			// No valid statistics were retrieved
			String msg = m_env.getString("STATISTICS_UNAVAILABLE_SEE_HELP");
			// With no value ranges, the message row goes only into the lower-value list. The count
			// and upper lists stay empty.
			ItemDescriptor id = new ItemDescriptor(msg + "00", msg);
			id.setUserObject(m_statisticDBObj);
			vValueRangesLower.addElement(id);
		}
		else
		{
			// Entries come in triples: count, lower value, upper value
			for (int i=0; i<vValueRanges.size(); i++)
			{
				DBU_Tools.trace("value range "+ (String)vValueRanges.elementAt(i));
				ItemDescriptor id = new ItemDescriptor((String)vValueRanges.elementAt(i) + i + "VRS", (String)vValueRanges.elementAt(i));
				id.setUserObject(m_statisticDBObj);
				vValueRangesCount.addElement(id);
				// Together with the loop's i++, each pass consumes three entries. Index 3k is the
				// count, 3k+1 the lower bound and 3k+2 the upper bound, so the vector size must be
				// a multiple of three.
				i++;
				DBU_Tools.trace("value range "+ (String)vValueRanges.elementAt(i));
				id = new ItemDescriptor((String)vValueRanges.elementAt(i) + i + "VRS", (String)vValueRanges.elementAt(i));
				id.setUserObject(m_statisticDBObj);
				vValueRangesLower.addElement(id);
				i++;
				DBU_Tools.trace("value range "+ (String)vValueRanges.elementAt(i));
				// Keys use the same text-plus-index scheme as the common values, ending in "VRS",
				// so the upper bound of the first range, at index 2, gets its text followed by
				// "2VRS".
				id = new ItemDescriptor((String)vValueRanges.elementAt(i) + i + "VRS", (String)vValueRanges.elementAt(i));
				id.setUserObject(m_statisticDBObj);
				vValueRangesUpper.addElement(id);
			}
		}
		// The three range lists come out in the same order, so row n of each one describes the
		// same range.
		elements = new ItemDescriptor[vValueRangesCount.size()];
		vValueRangesCount.copyInto(elements);
		m_sValueRangesCount = new String[0];
		m_idValueRangesCount = elements;	// There is no default value.

		elements = new ItemDescriptor[vValueRangesLower.size()];
		vValueRangesLower.copyInto(elements);
		m_sValueRangesLowerValue = new String[0];
		m_idValueRangesLowerValue = elements;	// There is no default value.

		elements = new ItemDescriptor[vValueRangesUpper.size()];
		vValueRangesUpper.copyInto(elements);
		m_sValueRangesUpperValue = new String[0];
		m_idValueRangesUpperValue = elements;	// There is no default value.
	}
	private static String getCopyright()
	{
		return "Program number: 5761-XE1 (C)Copyright Example Corp. 1999, 2007";
	}
}
