package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.as400.opnav.dbutil.DBU_UTMDataBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.Vector;

/**
 *  Data bean for the Expression Builder Dialog.
 *<p>
 *  This bean provides all of the data and data access functions for the 
 *  Expression Builder UTM panel.
 **/
public class DBF_ExpressionBuilderBean extends DBU_UTMDataBean 
implements TaskNotifyCompleteListener, TaskSelectionListener
{

  //Supported expression contexts
  //
  // NO_CONTEXT_RESTRICTION (-1) - All expression elements are available in
  //                               this context
  // 0, 1 and 2 - Each of these contexts offers a restricted set of
  //              operators and functions
  //
  private static int NO_CONTEXT_RESTRICTION = -1 ;


  private String m_containerName = null ;

  private String       [] m_sOperators;
  private ItemDescriptor [] m_idOperators;

  private String       m_sFunctionCategories;
  private ValueDescriptor [] m_cdFunctionCategories;

  private String     [] m_sFunctions;
  private ItemDescriptor [] m_idFunctions;

  private String m_sExpression;

  /**
   * Defaults to no restriction, so every operator and function category is offered until a context
   * is set.
   */
  private int m_expressionContext = NO_CONTEXT_RESTRICTION;


  /**
   * Constructor 
   **/
  public DBF_ExpressionBuilderBean(String expression, String containerName) 
  {

    setExpression( expression ) ;
    // A null container name gives an empty prefix; otherwise the name plus a dot prefixes every
    // element name, so "PANEL" turns "FUNCTIONS" into "PANEL.FUNCTIONS".
    m_containerName = (null == containerName ? "" : containerName + "." ) ;
  }


  /**
   * Sets the expression context for this dialog
   **/
  public void setExpressionContext(int expressionContext)
  {
    // Only takes effect at the next load(), because the operator, category and function lists are
    // built there from this value.
    m_expressionContext = expressionContext ;
  }


  /**
   * Gets the expression context for this dialog
   **/
  public int getExpressionContext()
  {
    return m_expressionContext ;
  }

 /**
  * Resets the m_expressionContext to NO_CONTEXT_RESTRICTION
  **/
  public void clearExpressionContext()
  {
    m_expressionContext = NO_CONTEXT_RESTRICTION ;
  }


  /**
   *Gets contents of the Operators panel.
   */
  public ItemDescriptor[]  getOperatorsList()
  {
    return m_idOperators;
  }


  /**
   *Sets contents of the Operators panel.
   */
  public void setOperatorsList( ItemDescriptor[] sOperators) throws IllegalUserDataException
  {
    m_idOperators = sOperators;
  }


  /**
  * Gets current selection of the Operators list.  (Not the list.)
  */
  public String[] getOperatorsSelection()
  {
    return m_sOperators;
  } 


  /**
  * Sets current selection of the Operators list.  (Not the list.)
  */
  public void setOperatorsSelection( String[] operators ) throws IllegalUserDataException
  {
    m_sOperators = operators;
  } 


  /**
   *Gets contents of the Functions panel.
   */
  public ItemDescriptor[]  getFunctionsList()
  {
    return m_idFunctions;
  }


  /**
   *Sets contents of the Functions panel.
   */
  public void setFunctionsList( ItemDescriptor[] sFunctions) throws IllegalUserDataException
  {
    m_idFunctions = sFunctions;
  }


  /**
  * Gets current selection of the Functions list.  (Not the list.)
  */
  public String[] getFunctionsSelection()
  {
    return m_sFunctions;
  } 


  /**
  * Sets current selection of the Functions list.  (Not the list.)
  */
  public void setFunctionsSelection( String[] functions ) throws IllegalUserDataException
  {
    m_sFunctions = functions;
  } 


  /**
   *Gets selected value in function categories combo box.
   */
  public String  getFunctionCategories()
  {
    return m_sFunctionCategories;
  }
  
  /**
   *Sets selected value in function categories combo box.
   */
  public void setFunctionCategories( String category) throws IllegalUserDataException
  {
    m_sFunctionCategories = category;
  }

  /**
   *Gets contents of the function categories combo box.
   */
  public ValueDescriptor[] getFunctionCategoriesList()
  {
    return m_cdFunctionCategories;
  }
 
  /**
  * Gets the expression text.
  */
  public String getExpression()
  {
    return m_sExpression;
  } 


  /**
  * Sets the expression text.
  */
  public void setExpression( String expression ) throws IllegalUserDataException 
  {
    m_sExpression = expression;

  } 

  /**
   * Required by UTM.
   */
  public Capabilities getCapabilities() 
  {
    return null;
  }

  /**
   * Not needed, per UTM design.
   *
   **/
  public void verifyChanges() throws IllegalUserDataException {}


  /**
   * Not needed, per UTM design.
   **/
  public void save() {}


// implementation of the TaskNotifyCompleteListener interface
  public void taskCompleted(TaskNotifyCompleteEvent e)
  {
    // Only the category combo box is handled. storeElement must run first so that
    // m_sFunctionCategories holds the new choice before fillFunctionsList reads it.
    if ( e.getElementName().equals(m_containerName+"FUNCTION_CATEGORIES"))
    {
      // Update selected category
      m_utm.storeElement(m_containerName+"FUNCTION_CATEGORIES");

      // Clear selection in Functions panel
      m_utm.setSelectedRows(m_containerName+"FUNCTIONS",null);

      // Disable "Add" button
      m_utm.setEnabled(m_containerName+"ADD_BTN",false);

      // Fill in list of functions for new category
      fillFunctionsList(m_sFunctionCategories);

      // Update panel
      m_utm.refreshElement(m_containerName+"FUNCTIONS");
    }
    else
    {
      // Any other element that reports completion is only traced and otherwise ignored.
      DBU_Tools.trace("A listener was added to "+
                       e.getElementName()+ " but isn't handled in"+
                       " taskCompleted().");
    }
  }

// implementation of the TaskSelectionListener interface
  public void selectionChanged(TaskSelectionEvent e) 
  {
    // Stays false for a deselection or an unhandled element, so the Add button is disabled in
    // those cases.
    boolean bEnable = false;
    
    // Selecting in any of the three lists clears the other two, so at most one list has a
    // selection when addSelectedItemToExpression runs.
    if ( e.getElementName().equals(m_containerName+"COLUMN_GRID.COLUMN_DEFINITION_GRID"))
    {
      //
      //  Table column has been selected
      //

      if ( (m_utm.getSelectedRows(
              m_containerName+"COLUMN_GRID.COLUMN_DEFINITION_GRID")).length > 0 )
      {
        // Clear other selections
        m_utm.setSelectedRows(m_containerName+"OPERATORS",null);
        m_utm.setSelectedRows(m_containerName+"FUNCTIONS",null);

        // Enable "Add" button
        bEnable = true;
      }
    }
    else if ( e.getElementName().equals(m_containerName+"OPERATORS")) 
    {
      //
      //  Operator has been selected
      //

      if ( (m_utm.getSelectedRows(m_containerName+"OPERATORS")).length > 0 )
      {
        // Clear other selections
        m_utm.setSelectedRows(m_containerName+"COLUMN_GRID.COLUMN_DEFINITION_GRID",null);
        m_utm.setSelectedRows(m_containerName+"FUNCTIONS",null);

        // Enable "Add" button
        bEnable = true;
      }
    }
    else if ( e.getElementName().equals(m_containerName+"FUNCTIONS")) 
    {
      //
      //  Function has been selected
      //

      if ( (m_utm.getSelectedRows(m_containerName+"FUNCTIONS")).length > 0 )
      {
        // Clear other selections
        m_utm.setSelectedRows(m_containerName+"COLUMN_GRID.COLUMN_DEFINITION_GRID",null);
        m_utm.setSelectedRows(m_containerName+"OPERATORS",null);

        // Enable "Add" button
        bEnable = true;
      }
    }
    else
    {
      DBU_Tools.trace("A listener was added to "+
                       e.getElementName()+ " but isn't handled in"+
                       " selectionChanged().");
    }

    // Enable button if something is selected, or disable if nothing is selected
    m_utm.setEnabled( m_containerName+"ADD_BTN", bEnable );
  }



  /**
   * Appends the first selected row of the column grid, the operators list or the functions list to
   * the expression, checked in that order. It then clears that selection and disables Add. With
   * nothing selected, the expression is stored but left unchanged.
   */
  public void addSelectedItemToExpression()
  {
    int[] rowSelections = null;
    // Pulls the text typed in the expression field into m_sExpression before appending; otherwise
    // the refresh below would discard the user's edits.
    m_utm.storeElement(m_containerName+"EXPRESSION");

    rowSelections = m_utm.getSelectedRows(m_containerName+"COLUMN_GRID.COLUMN_DEFINITION_GRID");
    if ( rowSelections.length > 0 )
    {
      ItemDescriptor []gridRow = null ;
      gridRow = m_utm.getRow(m_containerName+"COLUMN_GRID.COLUMN_DEFINITION_GRID",rowSelections[0]);
      // The column name comes from the third cell of the grid row. Its delimiters are doubled, and
      // it is padded with a space on each side.
      m_sExpression += " " + DBU_Tools.doubleDelimiters( gridRow[2].getTitle(), 1 ) + " " ;
      m_utm.refreshElement(m_containerName+"EXPRESSION");
      m_utm.setSelectedRows(m_containerName+"COLUMN_GRID.COLUMN_DEFINITION_GRID",null);
      m_utm.setEnabled(m_containerName+"ADD_BTN",false);
      return ;
    }

    rowSelections = m_utm.getSelectedRows(m_containerName+"OPERATORS");
    if ( rowSelections.length > 0 )
    {
      ItemDescriptor []gridRow = null ;
      gridRow = m_utm.getRow(m_containerName+"OPERATORS",rowSelections[0]);
      // Operator titles already carry their own spaces (" + "), so no padding is added here.
      m_sExpression += gridRow[0].getTitle();
      m_utm.refreshElement(m_containerName+"EXPRESSION");
      m_utm.setSelectedRows(m_containerName+"OPERATORS",null);
      m_utm.setEnabled(m_containerName+"ADD_BTN",false);
      return ;
    }

    rowSelections = m_utm.getSelectedRows(m_containerName+"FUNCTIONS");
    if ( rowSelections.length > 0 )
    {
      ItemDescriptor []gridRow = null ;
      gridRow = m_utm.getRow(m_containerName+"FUNCTIONS",rowSelections[0]);
      // A function is inserted with empty parentheses for the user to fill in. A title "F" appends
      // " F( ) ".
      m_sExpression += " " + gridRow[0].getTitle() + "( ) " ;
      m_utm.refreshElement(m_containerName+"EXPRESSION");
      m_utm.setSelectedRows(m_containerName+"FUNCTIONS",null);
      m_utm.setEnabled(m_containerName+"ADD_BTN",false);
      return ;
    }
  }


  /**
   * Builds the operators list for the current context. Context 1 gets only arithmetic,
   * concatenation, IN, LIKE and NULL. Contexts 0 and 2 add comparison, BETWEEN, DISTINCT, NOT, AND
   * and OR. SOME, ANY, ALL, EXISTS and the set operators appear only with no restriction.
   */
  private void fillOperatorsList()
  {
    Vector operatorsList = new Vector();
    operatorsList.addElement(new ItemDescriptor( "PLUS_OPERATOR", " + " ));
    operatorsList.addElement(new ItemDescriptor( "MINUS_OPERATOR", " - " ));
    operatorsList.addElement(new ItemDescriptor( "TIMES_OPERATOR", " * " ));
    operatorsList.addElement(new ItemDescriptor( "DIVIDE_OPERATOR", " / " ));
    operatorsList.addElement(new ItemDescriptor( "EXPONENTIATION_OPERATOR", " ** " ));

    operatorsList.addElement(new ItemDescriptor( "CONCATENATION_OPERATOR", " || " ));
    operatorsList.addElement(new ItemDescriptor( "CONCAT_OPERATOR", " CONCAT " ));
  
    if (m_expressionContext == NO_CONTEXT_RESTRICTION || m_expressionContext == 0 
    		|| m_expressionContext == 2 ) {
      operatorsList.addElement(new ItemDescriptor( "LESSTHAN_OPERATOR", " < " ));
      operatorsList.addElement(new ItemDescriptor( "LESSTHANOREQUAL_OPERATOR", " <= " ));
      operatorsList.addElement(new ItemDescriptor( "EQUAL_OPERATOR", " = " ));
      operatorsList.addElement(new ItemDescriptor( "GREATERTHANOREQUAL_OPERATOR", " >= " ));
      operatorsList.addElement(new ItemDescriptor( "GREATERTHAN_OPERATOR", " > " ));
    
      operatorsList.addElement(new ItemDescriptor( "NOTEQUAL_OPERATOR", " <> " ));
      operatorsList.addElement(new ItemDescriptor( "BETWEEN_OPERATOR", " BETWEEN " ));

      operatorsList.addElement(new ItemDescriptor( "DISTINCT_OPERATOR", " DISTINCT " ));
    }

    if (m_expressionContext == NO_CONTEXT_RESTRICTION || m_expressionContext == 0 
    		|| m_expressionContext == 1 || m_expressionContext == 2 ) {
      operatorsList.addElement(new ItemDescriptor( "IN_OPERATOR", " IN " ));
      operatorsList.addElement(new ItemDescriptor( "LIKE_OPERATOR", " LIKE " ));
      operatorsList.addElement(new ItemDescriptor( "NULL_OPERATOR", " NULL " ));
    }

    if (m_expressionContext == NO_CONTEXT_RESTRICTION) {
      operatorsList.addElement(new ItemDescriptor( "SOME_OPERATOR", " SOME " ));
      operatorsList.addElement(new ItemDescriptor( "ANY_OPERATOR", " ANY " ));
      operatorsList.addElement(new ItemDescriptor( "ALL_OPERATOR", " ALL " ));
      operatorsList.addElement(new ItemDescriptor( "EXISTS_OPERATOR", " EXISTS " ));
    }

    if (m_expressionContext == NO_CONTEXT_RESTRICTION || m_expressionContext == 0 
    		|| m_expressionContext == 2 ) {
      operatorsList.addElement(new ItemDescriptor( "NOT_OPERATOR", " NOT " ));
      operatorsList.addElement(new ItemDescriptor( "AND_OPERATOR", " AND " ));
      operatorsList.addElement(new ItemDescriptor( "OR_OPERATOR", " OR " ));
    }

    if (m_expressionContext == NO_CONTEXT_RESTRICTION) {
      operatorsList.addElement(new ItemDescriptor( "UNION_OPERATOR", " UNION " ));
      operatorsList.addElement(new ItemDescriptor( "EXCEPT_OPERATOR", " EXCEPT " ));
      operatorsList.addElement(new ItemDescriptor( "INTERSECT_OPERATOR", " INTERSECT " ));
    }

    // The order of addition is the order shown in the list.
    m_idOperators = new ItemDescriptor[operatorsList.size()];
    operatorsList.copyInto(m_idOperators);

    // Create an array of strings to act as the selection indicator for the operators list
    m_sOperators = new String[ m_idOperators.length ];
    for ( int i=0 ; i<m_idOperators.length ; i++ )
    {
      m_sOperators[i] = m_idOperators[i].getTitle();
    }
  }


  /**
   * The column functions category is offered only with no context restriction; every other
   * category is always listed.
   */
  private void fillFunctionCategoriesList()
  {
    Vector functionCategories = new Vector();
    // Titles are the localized strings that fillFunctionsList compares against, so a title must
    // match its m_env key exactly.
    functionCategories.addElement( new ValueDescriptor( "AllFunctions", 
    		m_env.getString("ALL_FUNCTIONS")));
    functionCategories.addElement( new ValueDescriptor( "CastFunctions",
    		m_env.getString("CAST_FUNCTIONS")));

    if ( m_expressionContext == NO_CONTEXT_RESTRICTION )
    {
      functionCategories.addElement( new ValueDescriptor("ColumnFunctions",
    		  m_env.getString("COLUMN_FUNCTIONS")));
    }

    functionCategories.addElement( new ValueDescriptor("DatalinkFunctions",
            m_env.getString("DATALINK_FUNCTIONS")));
    functionCategories.addElement( new ValueDescriptor( "DatetimeFunctions",
        	m_env.getString("DATETIME_FUNCTIONS")));
    functionCategories.addElement( new ValueDescriptor( "MiscellaneousFunctions",
    		m_env.getString("MISCELLANEOUS_FUNCTIONS")));
    functionCategories.addElement( new ValueDescriptor( "NumericFunctions",
    		m_env.getString("NUMERIC_FUNCTIONS")));
    functionCategories.addElement( new ValueDescriptor( "PartitioningFunctions",
    		m_env.getString("PARTITIONING_FUNCTIONS")));
    functionCategories.addElement( new ValueDescriptor( "StringFunctions", 
    		m_env.getString("STRING_FUNCTIONS")));

    m_cdFunctionCategories = new ValueDescriptor[functionCategories.size()] ;
    functionCategories.copyInto(m_cdFunctionCategories);

    // Defaults the selected category to the first entry, all functions, so that load() has a
    // category to fill from.
    m_sFunctionCategories = m_cdFunctionCategories[0].getTitle();
  }


  // The category title is mapped to the numeric category to fill from:
  //   0  all functions
  //   1  cast functions
  //   2  column functions
  //   3  datalink functions
  //   4  datetime functions
  //   5  miscellaneous functions
  //   6  numeric functions
  //   7  partitioning functions
  //   8  string functions
  private void fillFunctionsList( String category )
  {
    // Stays 0 (all functions) for the all-functions title and for any title that matches no
    // category. A null category throws a NullPointerException on the first comparison.
    int fillCategory = 0 ;
    if ( category.equals(m_env.getString("CAST_FUNCTIONS")) )
    {
    	fillCategory = 1 ;
    }
    else if ( category.equals(m_env.getString("COLUMN_FUNCTIONS")) )
    {
    	fillCategory = 2 ;
    }
    else if ( category.equals(m_env.getString("DATALINK_FUNCTIONS")) ) 
    {
    	fillCategory = 3 ;
    }
    else if ( category.equals(m_env.getString("DATETIME_FUNCTIONS")) ) 
    {
    	fillCategory = 4 ;
    }
    else if ( category.equals(m_env.getString("MISCELLANEOUS_FUNCTIONS")) ) 
    {
    	fillCategory = 5 ;
    }
    else if ( category.equals(m_env.getString("NUMERIC_FUNCTIONS")) ) 
    {
    	fillCategory = 6 ;
    }
    else if ( category.equals(m_env.getString("PARTITIONING_FUNCTIONS")) ) 
    {
    	fillCategory = 7 ;
    }
    else if ( category.equals(m_env.getString("STRING_FUNCTIONS")) ) 
    {
    	fillCategory = 8 ;
    }

    // The context is passed along so that the functions offered match the same restrictions as the
    // operators.
    m_idFunctions = DBU_Tools.getItemDescriptorListofBuiltInFunctions( fillCategory, m_expressionContext );

    // Create an array of strings to act as the selection indicator for the functions list
    m_sFunctions = new String[ m_idFunctions.length ];
    for ( int i=0 ; i<m_idFunctions.length ; i++ )
    {
      m_sFunctions[i] = m_idFunctions[i].getTitle();
    }
  }



  /**
   * Fill in Operators, Functions, and Function Categories.
   **/
  public void load()
  {
    // Order matters: fillFunctionCategoriesList sets the default category that fillFunctionsList
    // then uses.
    fillOperatorsList() ;
    fillFunctionCategoriesList();
    fillFunctionsList( m_sFunctionCategories );
  }


  private static String getCopyright()
  {
    return "Program number: 5761-XE1 (C)Copyright Example Vendor 1999, 2007";
  }
}
