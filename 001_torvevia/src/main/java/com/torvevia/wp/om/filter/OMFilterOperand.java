/*
 * Models one operand of a filter condition as an ordered list of child filter nodes, such as
 * values, query objects and prompts. An XML reader fills it through the addXml* callbacks.
 * writeXML writes it back as an Operand element, and getDisplayName and toString render the
 * children joined by ";". addXmlObject resolves an object in the local data source. addXmlDPObject
 * resolves an object from another data provider, links the two providers and the two objects, and
 * records the correlation. Any lookup that fails adds nothing and instead flags the owning OMQuery
 * as holding an unresolvable object.
 */
package com.torvevia.wp.om.filter;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceElement;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDpDocDict;
import com.torvevia.wp.om.OMFilterContainer;
import com.torvevia.wp.om.OMFilterNode;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMQuery;
import com.torvevia.wp.xml.XMLDataSource;
import com.torvevia.wp.xml.XMLPrompt;
import com.torvevia.wp.xml.XMLQueryFilterOperand;
import com.torvevia.wp.xml.XMLWriter;

import java.io.IOException;

public class OMFilterOperand extends OMFilterNode implements XMLQueryFilterOperand, DBGTraceable
{
   /**
    * Constructor
    *
    *
    */
   public OMFilterOperand(OMI18n i18n)
   {
      super(i18n);
      if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "() OMFilteredObject()", null);
   }
   
   public OMFilterOperand(OMFilterOperand filterNodeToCopy, OMI18n i18n)
   {
      // Copying of the children is left to the superclass constructor; createByCopy relies on
      // this.
      super(filterNodeToCopy, i18n);
      if (DBGMain.isEnabled(8, this)) DBGMain.log(8, this, "OMFilterOperand " + filterNodeToCopy, null);
   }
   
   /**
    * Used in trace to uniquely identify this class.
    */
   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMFilterOperand.class);
   public int getDebugClassID(){ return DBG_CLASS_ID; }

   
   public OMFilterNode createByCopy()
   {
     return new OMFilterOperand(this, getI18n());   
   }
   
   /**
    * Returns the formated string to display.
    *
    * @return String
    */
   public String getDisplayName()
   {
      String str = "";

      // The separator goes only between children, so children "A" and "B" give "A;B" and an
      // operand with no children gives "".
      for (int i = 0; i < getChildCountEx(); i++)
      {
         if (i != 0)
         {
            str += ";";
         }

         OMFilterNode filterNode = getFilterNode(i);
         str += filterNode.getDisplayName();
      }

      return str;
   }

   /**
    * @param writer
    * @throws IOException
    * @see com.torvevia.wp.xml.XMLObject#writeXML(XMLWriter)
    */
   public void writeXML(XMLWriter writer) throws IOException
   {
      writer.startElement("Operand");
      
      // Children are written in order inside the element, so an operand with no children still
      // writes an empty Operand element.
      int count = getChildCountEx();
      for ( int i = 0 ; i < count ; i++)
         getFilterNode(i).writeXML(writer);

      writer.endElement();
   }
   
   /**
    * Returns a String that represents the filter operand.
    *
    * @return String.
    */
   public String toString()
   {
      StringBuffer strBuf = new StringBuffer();

      for (int i = 0; i < getChildCountEx(); i++)
      {
         if (i > 0)
         {
            strBuf.append(";");
         }

         // This uses each child's toString, whereas getDisplayName uses each child's display name.
         strBuf.append(getFilterNode(i));
      }

      return strBuf.toString();
   }

   /**
    * Indicates whether some other object is "equal to" this one.
    *
    * @param obj the reference object with which to compare.
    * @return true if the OMFilterOperands are equal
    */
   public boolean equals(Object obj)
   {
   	if (obj == this) return true;   
      boolean isEqual = obj instanceof OMFilterOperand;

      if (!isEqual)
      {
         return false;
      }

      // The superclass result is kept but checked only after the children: any child that differs
      // returns false at once.
      isEqual = super.equals(obj);

      OMFilterOperand filOpe = (OMFilterOperand) obj;

      // Operands with different child counts are unequal even when one is a prefix of the other.
      if (getChildCountEx() == filOpe.getChildCountEx())
      {
         for (int i = 0; i < getChildCountEx(); i++)
         {
            if (!CPIUtils.equals(getFilterNode(i), ((OMFilterOperand) obj).getFilterNode(i)))
               return false;   
         }

         return isEqual;
      }

      return false;
   }

   /**
    * @see com.torvevia.wp.xml.XMLQueryFilterOperand#addXmlFreeValue(String)
    */
   public void addXmlFreeValue(String displayString)
   {   	
      // A free value holds only its display string, while a value from a list of values also keeps
      // its reference.
      add(new OMValue(getI18n(), displayString));
   }

   /**
    * @see com.torvevia.wp.xml.XMLQueryFilterOperand#addXmlValueFromLov(String, String)
    */
   public void addXmlValueFromLov(String valueReference, String valueDisplayString)
   {
      add(new OMValue(getI18n(), valueReference, valueDisplayString));
   }

   /**
    * @see com.torvevia.wp.xml.XMLQueryFilterOperand#addXmlObject(String)
    */
   public void addXmlObject(String dataSourceObjID)
   {
      // find the QOQ object
      XMLDataSource ds = getXmlDataSource();
      // A missing XML data source is handled the same way as an unknown object ID.
      OMDataSourceElement omDsObject = ((ds != null) ? ((OMDataSourceElement) ds.findObjectByID(dataSourceObjID)) : null);

      if (omDsObject == null)
      {
         // Nothing is added on this path; only the query flag and the error log record the
         // failure.
         OMFilterContainer node = getContainer();
         if (node instanceof OMQuery)
         {
            ((OMQuery) node).setUnresolvableObject(true);
         }

         if (DBGMain.isErrorEnabled(this))
         {
            DBGMain.log(1, this, "createFilter: unknown object: " + dataSourceObjID, null);
         }
      }
      else
      {
         OMQueryObject queryObject = new OMQueryObject(getI18n(), omDsObject);
         add(queryObject);
      }
   }
   
	/**
	 * Flags the query holding this operand as having an object it cannot resolve, and logs the
	 * object's ID.
	 */
	private void markUnresolvable(String dataSourceObjID) {
		OMFilterContainer node = getContainer();
		if (node instanceof OMQuery) {
			((OMQuery) node).setUnresolvableObject(true);
		}

		if (DBGMain.isErrorEnabled(this)) {
			DBGMain.log(1, this,
					"createFilter: unknown object: " + dataSourceObjID,
					null);
		}
	}

   /**
    * @see com.torvevia.wp.xml.XMLQueryFilterOperand#addXmlDPObject(String, String)
    */
	public void addXmlDPObject(String dataSourceObjID, String correlation) {

		// The ID must contain a "."; the part before the first dot is the provider ID, so
		// "DP2.Obj5" gives "DP2".
		String providerID = dataSourceObjID.substring(0, dataSourceObjID
				.indexOf("."));
		OMDataProvider provider = null;

		// The loop does not stop at the first match, so if several providers share the ID the last
		// one wins; if none matches, the query is flagged unresolvable and nothing is added.
		for (int i = 0; i < ((OMDataProvider) getDataProvider())
				.getDataProviders().getCount(); i++) {
			// Matching is exact and case-sensitive, because compareTo returns 0 only for identical
			// strings.
			if ((((OMDataProvider) getDataProvider()).getDataProviders()
					.getItem(i)).getID().compareTo(providerID) == 0) {

				provider = ((OMDataProvider) getDataProvider())
						.getDataProviders().getItem(i);
			}
		}
		if (provider == null) {
			// When no provider matches, the method returns before any dependency or flag on the
			// data provider is changed.
			markUnresolvable(dataSourceObjID);
			return;
		}
		((OMDataProvider) getDataProvider()).updateDPDeps(provider);

		// The dependency is recorded in both directions, and this happens even if the object
		// lookup below then fails.
		provider.updateDependant((OMDataProvider) getDataProvider());

		((OMDataProvider) getDataProvider()).setFromQOQ(true);

		String srcDS = provider.getDataSourceID();
		// This joins the source data source prefix with the object suffix: with srcDS "DS1.x" and
		// ID "DP2.Obj5" the name is "DS1.Obj5".
		String uniqName = srcDS.substring(0, srcDS.indexOf("."))
				+ dataSourceObjID.substring(dataSourceObjID.indexOf("."));

		getXmlDataSource();
		new OMDpDocDict(provider.getDocument()
				.getDocDict(false),provider);
		// The object is looked up by its full ID in the other provider's dictionary, not by the
		// rebuilt uniqName.
		OMDataSourceElement omDsObject = provider.getDPDict(false)
				.getObjectByID(dataSourceObjID);

		if (omDsObject == null) {
			markUnresolvable(dataSourceObjID);
		} else {
				
			((OMDataSourceObject) omDsObject).setFromOtherQuery(true);
		
		   int correl;
		   
		   // "none" maps to 0 and "all" to 1; any other string maps to 2.
		   if (correlation.compareTo("none") == 0)
		   		correl = 0;
		   else 
		   	if (correlation.compareTo("all") == 0)
		   		correl = 1;
		   	else
		   		correl = 2;
		   		   
		   (( (OMDataSourceObject) omDsObject)).setCorrelation( correl);

			OMDataSourceObject qoqDS = (OMDataSourceObject) omDsObject
					.getDataSourceEx().findObjectByID(uniqName);

			// A missing matching object marks the other query as an unresolvable query on query
			// only when that query already holds an unresolvable object.
			if (qoqDS == null) {
				if (provider.getQuery(false).isUnresolvableObject()) {
					provider.getQuery(false).setUnresolvableQoq(true);
				}

			}

			// Each object is linked to the other, so both sides know about the cross-provider
			// pair.
			if (qoqDS != null) {
				((OMDataSourceObject) omDsObject).addDPObj(
						(OMDataSourceObject) omDsObject, qoqDS);
				qoqDS.addDPObj((OMDataSourceObject) omDsObject, qoqDS);
			}

			// The query object is added whether or not the matching object in this data source was
			// found.
			OMQueryObject queryObject = new OMQueryObject(getI18n(),
					omDsObject,7,correl, dataSourceObjID);
			add(queryObject);
		}

	}
   /**
    * @see com.torvevia.wp.xml.XMLQueryFilterOperand#addXmlPrompt(boolean, boolean, boolean, boolean, int)
    */
   public XMLPrompt addXmlPrompt(boolean keepLastValues, boolean isStronglyTyped, boolean useLOV, boolean optional,
                                 int defaultValueCount)
   {
      // Each flag maps directly to a prompt setter; defaultValueCount is stored as the prompt
      // order.
      OMFilterPrompt omPrompt = new OMFilterPrompt(getI18n());
      omPrompt.setKeepValues(keepLastValues);
      omPrompt.setConstrained(isStronglyTyped);
      omPrompt.setLovAllowed(useLOV);
      omPrompt.setPromptOrder(defaultValueCount);
      omPrompt.setOptionalEx(optional);

      // Only a parent simple filter supplies the object the prompt is bound to; in any other case
      // the prompt is logged, left unbound and still added.
      if (getParentEx() instanceof OMFilterSimple)
      {
         OMFilterSimple omSFilter = (OMFilterSimple) getParentEx();
         omPrompt.setObject((OMDataSourceObject) omSFilter.getExprEx());
      }
      else
      {
         DBGMain.log(2, this, "Create Prompt : unknown OMDataSource : ", null);
      }

      // Add the prompt.
      add(omPrompt);

      // Now add the prompt in the query.
      OMConditionContainer.addPrompt(this, omPrompt);

      // The prompt is returned so the XML reader can go on to fill in its contents.
      return omPrompt;
   }
}
