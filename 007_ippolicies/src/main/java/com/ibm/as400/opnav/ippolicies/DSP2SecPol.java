package com.ibm.as400.opnav.ippolicies;

import java.util.Vector;

/**
 * One P2 Security Policy with its ordered proposal list. The change flags are set only through the
 * setXxx methods; writing the public fields directly flags nothing.
 */
public class DSP2SecPol {
	private boolean				m_nameChanged=false;
	private boolean				m_descriptionChanged=false;
	private boolean				m_hasChanged=false;
    private boolean				m_proposalOrderChanged=false;
	private boolean				m_retrievalSuccess=false;
	
	public String				m_name="";
	public String				m_description="";
	public int					m_situation=1;
	public String				m_initPropName="";
	public String				m_respPropName="";
	public int					m_pfs=0;
	public int					m_dhGroup=1;
	public int					m_saThreshold=75;
	
	private Vector				m_propList=null;

	/**
	 * Constructor for New P2 Security Policy
	 *
	 * @exception none
	 */
	public DSP2SecPol() {
		m_propList=new Vector(0);
	}
	
	/**
	 * Constructor for existing P2 Security Policy
	 *
	 * @param name	Name of the P2 Security Policy
	 * @exception none
	 */
	public DSP2SecPol(String name) {
		// A null name is stored as the empty string.
		if(name==null)
			name="";
			
		m_name=name;
		m_propList=new Vector(0);
	}

	/**
	 * Returns copyright notice
	 *
	 * @return		Copyright
	 * @exception	none
	 */
	private static String Copyright() {
		return "(C)Copyright IBM Corp. 1999, 2000";
	}

	/**
	 * Determines if name of P2 Security Policy has changed
	 *
	 * @return		True/False
	 * @exception	none
	 */
	public boolean nameHasChanged() {
		return m_nameChanged;
	}
	
	/**
	 * Determines if data of P2 Security Policy has changed
	 *
	 * @return		True/False
	 * @exception	none
	 */
	public boolean hasChanged() {
		return m_hasChanged;
	}
	
	public void setNameChanged() {
		m_nameChanged=true;
	}
	
	public void setChanged() {
		m_hasChanged=true;
	}
	
	public int proposalCount() {
		return m_propList.size();
	}
	
	public void addProposal(DSP2Proposal proposal) {
	    m_propList.addElement(proposal);
	}
	
	/**
	 * The new proposal is marked as added. The returned index is where indexOf finds it after it
	 * is appended.
	 */
	public int createProposal() {
		DSP2Proposal proposal=new DSP2Proposal(null);

		proposal.setAdded();
		m_propList.addElement(proposal);
		return m_propList.indexOf(proposal);
	}
	
	public DSP2Proposal getProposalAt(int index) {
		return(DSP2Proposal)m_propList.elementAt(index);
	}
	
	/**
	 * Index 0 is refused with false. An index past the end is not checked, and elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean moveProposalUp(int index) {
		if(index<=0) {
			return false;
		}
		DSP2Proposal proposal=(DSP2Proposal)m_propList.elementAt(index);
		m_propList.removeElementAt(index);
		m_propList.insertElementAt(proposal,index-1);
		m_proposalOrderChanged=true;
		return true;
	}
	
	public boolean moveProposalDown(int index) {
		// The last position is refused with false. On an empty list, lastElement throws
		// NoSuchElementException.
		if(index>=m_propList.indexOf(m_propList.lastElement())) {
			return false;
		}
		DSP2Proposal proposal=(DSP2Proposal)m_propList.elementAt(index);
		m_propList.removeElementAt(index);
		m_propList.insertElementAt(proposal,index+1);
		m_proposalOrderChanged=true;
		return true;
	}
	
	/**
	 * This move sets the order-changed flag. Example: with A,B,C, moving 0 to 2 removes A
	 * first, then inserts it at 2, giving B,C,A.
	 */
	public void moveProposalTo(int fromPosition, int toPosition) {
		// Two proposal indexes have to have been selected, and they cannot be
		// the same index 
		if(fromPosition<0 || toPosition<0 || fromPosition>=m_propList.size() || toPosition>=m_propList.size() || fromPosition==toPosition ) {
			return;
		}
	
		Object obj = m_propList.elementAt(fromPosition);
		m_propList.removeElementAt(fromPosition);
		m_propList.insertElementAt(obj,toPosition);
		m_proposalOrderChanged=true;
		return;
	}
	
	/**
	 * A removal also sets the order-changed flag, so proposalListChanged reports removals too.
	 */
	public DSP2Proposal removeProposal(int index) {
		DSP2Proposal proposal=(DSP2Proposal)m_propList.elementAt(index);
		m_propList.removeElementAt(index);
		m_proposalOrderChanged=true;
		return proposal;
	}
	
	public boolean retrievalSuccess()
	{
		return m_retrievalSuccess;
	}
	
	public void setRetrievalSuccess() {
		m_retrievalSuccess=true;
	}
	
	public boolean descriptionChanged() {
		return m_descriptionChanged;
	}
	
	public void setDescriptionChanged() {
		m_descriptionChanged=true;
	}
	
	public boolean proposalListChanged() {
		return m_proposalOrderChanged;
	}
	
	/**
	 * Unlike createProposal, this does not mark the proposal as added.
	 */
	public int createNewProposal(int encapMode,int lifetime,int lifeSize) {
		DSP2Proposal newProp=new DSP2Proposal(null);
		
		newProp.m_encapsulationMode=encapMode;
		newProp.m_lifeTime=lifetime;
		newProp.m_lifeSize=lifeSize;
		m_propList.addElement(newProp);
		
		return m_propList.indexOf(newProp);
	}
	
	/**
	 * propIndex must be in range, or elementAt throws.
	 */
	public int createNewTransform(int propIndex,int type,int authMethod,int encryption,int hashAlgorithm,int keySize,int lifeSize) {
		DSP2Proposal prop=(DSP2Proposal)m_propList.elementAt(propIndex);
		return prop.createNewTransform(type,authMethod,encryption,hashAlgorithm,keySize,lifeSize);
	}

	
}
