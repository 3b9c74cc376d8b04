package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.xml.XMLAlerterCondition;
import com.torvevia.wp.xml.XMLAlerterItem;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class OMAlerterItem implements XMLAlerterItem, Serializable  {


    public OMAlerterItem()
    {
        // Creation du vecteur de conditions d'alerte
        m_vAlerterConditions = new Vector ();
    }
    
     /**
     * Returns an independant, deep copy of this object.
     * @return an independant, deep copy of this object.
     */
    public OMAlerterItem doCopy()
    {
        // The condition vector is filled by deep copies of each condition, so editing the copy's
        // conditions leaves this item unchanged.
        OMAlerterItem toReturn = new OMAlerterItem();
        for (int i = 0; i < this.m_vAlerterConditions.size(); i++)
        {
            toReturn.addAlerterCondition(((OMAlerterCondition)this.m_vAlerterConditions.elementAt(i)).doCopy());
        }
        toReturn._cg = (this._cg == null) ? null : this._cg.doCopy();
        toReturn._formula = doCopy(this._formula);
        toReturn._readContentAs = doCopy(this._readContentAs);
        toReturn._formulaAction = doCopy(this._formulaAction);
        
        if (this._formatNumber == null)
            toReturn._formatNumber = null;
        else
        	toReturn._formatNumber = this._formatNumber.doCopy();
        
        return toReturn;
    }
	
    /**
     * Returns an independant copy of the given string, basically
     * a wrapper around <code>new String(original)</code> which also
     * handles <b>null</b> values.
     * @param original the string to copy
     * @return an independant copy of the given string
     */
     public String doCopy(String original)
    {
        // A null input returns null. Any other input returns a distinct String instance with the
        // same characters.
        String toReturn;
        if (original == null)
            toReturn = null;
        else
            toReturn = new String(original);
        return toReturn;
    }
   
    /**
     * @return le nombre de conditions d'alertes definies
     */
    public int getNbAlerterCondition() {
        // This returns 0 when the vector is null. The constructor always creates the vector, but a
        // deserialized instance may not have one.
        return m_vAlerterConditions==null?0:m_vAlerterConditions.size();
    }
    
    /**
     * @param index index de la condition d'alerte voulue dans le vecteur de conditions
     * @return la "index"-eme condition d'alerte
     */
    public OMAlerterCondition getAlerterCondition(int index){
        // Indexes past the end return null, while a negative index still throws from elementAt.
        if(index >= m_vAlerterConditions.size())
            return null;
        return (OMAlerterCondition) m_vAlerterConditions.elementAt(index);
    }


    /**
     * Methode qui permet d'ajouter 1 element au vecteur de conditions d'alerte
     * @param element L'objet OMAlerterCondition a ajouter au vecteur
     */
    public void addAlerterCondition(OMAlerterCondition element){
        m_vAlerterConditions.add(element);
    }
    
    /**
     * Vide la liste des conditions de l'Alerter
     */
    public void removeAllAlerterConditions()
    {
        m_vAlerterConditions.removeAllElements();
    }    
    
    public void setGraphics(CPIGraphics cg)
    {
        _cg = cg;
    }
    public CPIGraphics getGraphics()
    {
        return (_cg);
    }

    /**
     * @return La formule de l'alerter
     */
    public String getFormula()
    {
        return _formula;        
    }

    /**
     * Sets the formula of the alerter
     * @param formula the new formula
     */
    public void setFormula(String formula)
    {
        _formula = formula;        
    }
    
   
    /**
     * @return What to read from the cell when the conditions are satisfied
     */
    public String getReadContentAs()
    {
        return _readContentAs;        
    }
    
    /**
     * Sets what to read from the cell when the conditions are satisfied
     * @param readContentAs the new read type
     */
    public void setReadContentAs(String readContentAs)
    {
        _readContentAs = readContentAs;
    }

    /**
     * @return The associated format number
     */
    public OMFormatNumber getFormatNumber()
    {
        return _formatNumber;        
    }
 
    /**
     * Sets the associated format number
     * @param formatNumber the new format number
     */
    public void setFormatNumber(OMFormatNumber formatNumber)
    {
        _formatNumber = formatNumber;        
    }
    
    /**
     * @return The formula of the alerter in Action Cell (ie WHAT=Formula)
     * this formula is only applyed when this alerter is trigger
     */
    public String getFormulaAction()
    {
        return _formulaAction;        
    }
    
    /**
     * Sets the formula of the alerter in Action Cell (ie WHAT=Formula)
     * @param formula the new formula for the alerter in the Action Cell
     */
    public void setFormulaAction(String formula)
    {
        _formulaAction = formula;        
    }

    private void writeAlerterConds(XMLWriter xmlWriter)
            throws java.io.IOException 
    {
        xmlWriter.startElement("DATA_ALERTER_CONDS");

        // A non-empty formula takes precedence, and the individual conditions are then not written
        // at all.
        if ((_formula != null) && ( _formula.length()>0 ))
        {
            xmlWriter.startElement("ALERTER_EXPR");
            xmlWriter.write(_formula);    
            xmlWriter.endElement(); // ALERTER_EXPR
        }
        else // if no _formula we write the AlerterCondition
        {
            int nb = m_vAlerterConditions.size();
            for (int ia = 0; ia < nb; ia++) 
            {
                OMAlerterCondition ac = (OMAlerterCondition) m_vAlerterConditions.elementAt(ia);
                if (ac != null) {
                    ac.writeXML(xmlWriter);
                }
            }
        }

        xmlWriter.endElement(); // DATA_ALERTER_CONDS
    }

    private void writeAlerterActions(XMLWriter xmlWriter)
            throws java.io.IOException
    {
        xmlWriter.startElement("ALERTER_ACTIONS");

        // Writing the Graphics action if available
        if (_cg != null)
        {
            _cg.writeXML(xmlWriter, 0, 0, false);
        }
        // Writing the CONTENT action if available:
        // readContentAs or formatNumber or formulaAction,
        // but dont write it if none is set
        if ((_readContentAs!= null) || (_formatNumber!= null) || ( (_formulaAction!=null) && (_formulaAction.length()>0) ))
        {
            xmlWriter.startElement("CONTENT");
            // add action TYPE
            if ((_formulaAction!=null) && (_formulaAction.length()>0))
            {
                xmlWriter.addAttribute("TYPE","formula");                
            }
            // readContentAs optional if formulaAction exists
            if (_readContentAs!= null)
                xmlWriter.addAttribute("WHAT",_readContentAs);
            
            if (_formatNumber!= null)
                _formatNumber.writeXML(xmlWriter);     
            // An empty formula action is still written here when CONTENT exists for another
            // reason, which adds empty text.
            if (_formulaAction != null)
                xmlWriter.write(_formulaAction);
            xmlWriter.endElement(); // CONTENT
        }

        xmlWriter.endElement(); // ALERTER_ACTIONS         
    }

    public void writeXML(XMLWriter xmlWriter) throws IOException
    {
        xmlWriter.startElement("ALERTER_ITEM");

        // Conditions are written before actions inside ALERTER_ITEM.
        writeAlerterConds(xmlWriter);
        writeAlerterActions(xmlWriter);

        xmlWriter.endElement(); // ALERTERITEM 
    }
    /* implementation de l' interface XMLAlerterItem  */  
    public void addXmlAlerterCondition(XMLAlerterCondition xmlAlerterCond){
        addAlerterCondition((OMAlerterCondition)xmlAlerterCond);
    }
    public void setXmlFormatNumber(Object xmlFormatNumber) {
        setFormatNumber((OMFormatNumber)xmlFormatNumber);    
    }
    /* fin de l'implementation de l'interface XMLAlerterItem  */  

    /** 
     * @serial Vecteur d'OMAlerterConditions
     */
    Vector m_vAlerterConditions;
    /** Graphic properties when Alerter is active */
    CPIGraphics _cg;
    /** formula to be computed */
    String _formula;
    /** which data is to be set within the cell (CONTENT alerters) */
    String _readContentAs;
    /** what format to apply to the content (CONTENT alerters)
     * could be null if you don't want formatting*/
    OMFormatNumber _formatNumber;
    /** what formula to be applied if the alerter is active
     * could be null if you don't want this formula */
    String _formulaAction;

	public boolean replaceObject(OMDataSourceObject objectToReplace , OMDataSourceObject newObject, Vector associatedObjects) {
		boolean everythingIsOK = true;
		// Both formulas are rewritten in place, and null formulas are skipped. The result reflects
		// only the conditions, because the formula rewriting cannot fail.
		if (_formula != null)
			_formula = replaceObjectInFormula(_formula,  objectToReplace , newObject,  associatedObjects);
		if (_formulaAction != null)
			_formulaAction = replaceObjectInFormula(_formulaAction,  objectToReplace , newObject,  associatedObjects);
		for (int i=0; i<m_vAlerterConditions.size(); i++) {
			OMAlerterCondition condition = (OMAlerterCondition)m_vAlerterConditions.get(i);
			if (condition != null) {
				everythingIsOK &= condition.replaceObject(objectToReplace, newObject, associatedObjects);
			} 
		}
		return everythingIsOK;
	}
	private String replaceObjectInFormula(String formulaString, OMDataSourceObject objectToReplace, OMDataSourceObject newObject, Vector associatedObjects) 	   {
		Vector elements = new Vector();

		// The formula is split into tokens that each start after a single dollar sign. For
		// example, "$o12$l3" gives the tokens "o12" and "l3".
		int strlen = formulaString.length();

		char c;
		char nc;
		int sp = 0;
		// split the formula on single '$' signs, "$$" being an escaped '$'
		for (int i = 0; i < strlen; i++) {
			c = formulaString.charAt(i);
			if (i + 1 < strlen) {
				nc = formulaString.charAt(i + 1);
			}
			else {
				// The zero character stands in when there is no next character, so a trailing
				// dollar sign is handled as a single one.
				nc = '0';
			}
			if (c == '$' && nc == '$') {
				// A doubled dollar sign is skipped as a unit, so it stays inside the current token
				// instead of splitting it.
				i++;
			} else if (c == '$') {
				String strElement = formulaString.substring(sp, i);
				if (strElement.length() > 0) {
					elements.addElement(strElement);
				} 
				sp = i + 1;
			} 
		} 
		// Text after the last separator becomes the final token.
		if (sp < strlen) {
			String strElement = formulaString.substring(sp, strlen);
			if (strElement.length() > 0) {
				elements.addElement(strElement);
			} 
		} 
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) 		{
			String strElement = (String) elements.get(i);
           	// Check if element includes an associated object
       	    // If so the token is kept unchanged
           	if (associatedObjects != null && associatedObjects.contains(strElement.substring(1)+ objectToReplace.getUniqName())) { 
			    // The token without its first type letter, followed by the object's unique name,
			    // is looked up in associatedObjects. A match keeps the token unchanged.
			    result.append("$" + strElement);
            } else {
            	// Check if the string refers to this object
            	// if this is the case we should modify the sting to something else depending on the situation
            	if (strElement.equals("o"+objectToReplace.getID())) {
            		// if a new DSObject in defined the we replace the old one by the new one
            		if (newObject != null) {
		        		// Replacing object 12 with object 15 turns "o12" into "$o15". For example,
		        		// "$o12$l3" becomes "$o15$l3".
		        		result.append('$');
						result.append('o');
						result.append(newObject.getID());
            		}
            		else {
            			// if the new DSObject is null the old object has been deleted:
            			// we use its SnapName as a literal value
    		        	result.append('$');
    		        	// With no replacement object, the reference becomes an "l" literal holding
    		        	// the encoded snap name of the old object.
    		        	result.append('l');
	               		result.append(OMConstantFormula.encodeText(objectToReplace.getSnapName()));
            		}
            	}
        		else {
        			// nothing to do line is just copied and append to result
        			result.append("$" + strElement);
        		}
        	}
		}
		// Every token is rebuilt with a leading dollar sign, and empty tokens were dropped
		// earlier.
		return result.toString();
	}
}
