package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMContext;

import java.io.Serializable;
import java.util.Vector;

/*
 * The Context class.
 */
public final class ContextImpl  implements Context,Serializable {


  private OMContext _context;
  private ContextsImpl _contexts;

  private static Logger m_logger = Logger.getInstance(Context.class.getName());

  /**
   * Set by setCleared to make getCurrentValues return an empty array; enterValues sets it back to
   * false.
   */
  private boolean isCleared;

  /**
   * Public Constructor.
   *
   * @exclude
   */
  public ContextImpl(OMContext context) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("Context()") ;
    }
    _context = context;
  }
  
  /**
  * Write Context Xml content.
  * Build Document's Xml GetContexts part.
  *
  * @param buffer The Xml buffer to fill.
  * @exclude
  */
  public void writeXml(StringBuffer buffer) {
  	_context.writeXmlResponse(buffer);
  }

  /**
    * Get the type of Prompt. 
    *
    * @return PromptType.Mono or PromptType.Multi. 
    *
    */
  public PromptType getType() {  
    if (_context.isMultiSelection())
      return PromptType.Multi;
    else
      return PromptType.Mono;
  }

  /**
    * Get the previous selection of the prompt (the one set at last refresh).
    *
    * @return an array including the previously selected values.
    *
    */
  public String[] getPreviousValues() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("Context.getPreviousValues") ;
    }
    int i = 0;
    int nb = 0;
    int count = _context.getChoicesCount();

    // count previous values
    for (i = 0; i < count; i++) {
    	OMContext.OMContextChoice choice = _context.getChoice(i);
      if (choice.isPrevious())
        nb++;
    }

    // store in array
    String[] strs = new String[nb];
    int n = 0;
    for (i = 0; i < count; i++) {
      OMContext.OMContextChoice choice = _context.getChoice(i);
      if (choice.isPrevious()) {
        strs[n] = choice.getCaption();
        n++;
      }
    }
    return  strs;
  }

  /**
    * Get the actually selected values.
    *
    * @return an array including the currently selected values.
    *
    */
  public String[] getCurrentValues() {
    // check for cleared context
    if (isCleared) {
      // Checked before logging and before any choice is read, so a cleared context never falls
      // back to previous values.
      return new String[0];
    }

    if (m_logger.isInfoEnabled()) {
      m_logger.info("Context.getCurrentValues") ;
    }


    int i = 0;
    int nb = 0;
    int count =  _context.getChoicesCount();

    // count current values
    for (i = 0; i < count; i++) {
      OMContext.OMContextChoice choice = _context.getChoice(i);
      if (choice.isChoosen())
        nb++;
    }

    // store in array
    String[] strs = new String[nb];
    int n = 0;
    for (i = 0; i < count; i++) {
      OMContext.OMContextChoice choice = _context.getChoice(i);
      if (choice.isChoosen()) {
        strs[n] = choice.getCaption();
        n++;
      }
    }

    // if strs is empty
    if (strs.length == 0) {
      // fall back to the previous values
      return getPreviousValues();
    }
    return strs;
  }

  /**
    * Define if answering to the copntext is needed or not.
    *
    * @return true if answering is needed and false if an automatic answer is needed. 
    *
    */
  public boolean requireAnswer() {
  	if (_context != null) {
      // Answer is needed only if the id is present in the IDsList
  		String dpID = _context.getDpID();
  		// Requires setContexts to have been called; otherwise _contexts is null and this throws
  		// NullPointerException.
  		return _contexts.getDocument().isIDInContextsToBeAnswer(dpID);
  	}
    return true;
  }
  
  /**
    * Get all the available values of the prompt
    *
    * @return an array including all available choices.
    *
    */
  public String[] getAllValues() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("Context.getAllValues") ;
    }
    int count = _context.getChoicesCount();
    // store in String array
    String[] strs = new String[count];
    for (int i = 0; i < count; i++) {
      OMContext.OMContextChoice choice = _context.getChoice(i);
      strs[i] = choice.getCaption();
    }
    return  strs;
  }

  /**
    * Set the values.
    * This will check on the available prompts in order to enter the value.
    *
    * @param values - the values to set.
    *
    */  
  public void enterValues(String[] values) {
    if (m_logger.isInfoEnabled()) {
      StringBuffer buff = new StringBuffer();
      if (values != null) {
        for (int i = 0; i < values.length; i++) {
          buff.append(values[i]).append(' ');
        }
      }
      m_logger.info("Context.enterValues values=" + buff.toString()) ;
    }
    // for all given values
    int count = _context.getChoicesCount();
    // values must be non-null here, even though the logging above allows null.
    for(int i = 0;i<values.length;i++)
    {
        String str = values[i];
        // check if this value is found in choices
        for (int j = 0; j < count; j++) {
          OMContext.OMContextChoice choice = _context.getChoice(j);
          // Only the first choice whose caption matches exactly is selected; unmatched values are
          // ignored and earlier selections are never cleared.
          if (choice.getCaption().compareTo(str) == 0) {
  		      choice.setChoosen(true);
            break;
          }
        }
    }
    // validate means reset cleared
    resetCleared();
    return;
  }

  /**
    * Get the dataprovider linked to the prompt.
    * An array with one item only is used here for further evolution and for the Collection to have an Item object for consistency reason with other collections.
    *
    * @return The linked data provider.
    *
    */
  public DataProvider[] getDataProviders() {
    // get the dp name from the CPI
    String dpname = _context.getDpName();
    // and get the dp object from the rest zone
    DataProvider dp = _contexts.getDocument().getDataProviders().getItem(dpname);
    // return it in an array
    if (dp != null) {
      return new DataProvider[] { dp };
    }
    else {
      // Returns an empty array rather than null when the named data provider is not found.
      return new DataProvider[] { };
    }
  }

  /**
    *   Get Contexts container
    * @exclude
    */
  ContextsImpl getContexts() {
    return  _contexts;
  }


  /**
    * Return the description (help) of all available items of this prompt
    *
    * @return the descriptions.
    */
  public String[] getDescriptions() {
  	int chcnt = _context.getChoicesCount();
  	String[] help = new String[chcnt];
  	for (int i = 0; i < chcnt; i++) {
  		OMContext.OMContextChoice choice = _context.getChoice(i);
  		help[i] = choice.getHelp();
  	}
  	return help;
  }

  /**
    * Return the description of a given item, using the index of it.
    *
    * @return the description.
    */
  public String getDescription(int index) {
  	String[] descs = getDescriptions();
    // check index
    if (index >= descs.length || index < 0)
      throw (RuntimeException)REExceptionFactory.createArgumentOutOfRangeException(_contexts.getSession().getResources(), "index", index,
	  0, descs.length).fillInStackTrace();
  	return descs[index];
  }

  /**
    * Set back Contexts container.
    * @exclude
    */
  void setContexts(ContextsImpl contexts) {
    _contexts = contexts;
  }

  /**
    * Set the cleared status.
    */
  void setCleared(Vector dpIDs) {
  	// if DP IDs is null, all contexts are to be cleared
  	if (dpIDs == null) {
  		isCleared = true;
  		return;
  	}
  	// if DP IDs contains the DP id of this context
  	if (dpIDs.contains(_context.getDpID()))
  		isCleared = true;
  }

  /**
    * Reset the cleared status.
    */
  private void resetCleared() {
  	isCleared = false;
  }
}
