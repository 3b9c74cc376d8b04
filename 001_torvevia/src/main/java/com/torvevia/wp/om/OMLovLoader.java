package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIConnection;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLDPLovCommand;
import com.torvevia.wp.xml.XMLDocToken;
import com.torvevia.wp.xml.XMLError;
import com.torvevia.wp.xml.XMLLoadFactory;
import com.torvevia.wp.xml.XMLLov;
import com.torvevia.wp.xml.XMLLovHandler;
import com.torvevia.wp.xml.XMLLovLoader;
import com.torvevia.wp.xml.XMLProvider;

import java.util.Vector;

/**
 * A class which deals with the loading/releasing of an LOV 
 */
public class OMLovLoader implements XMLLovHandler, DBGTraceable 
{
   public boolean _bContextSetted = false;
   
   //
   // Fields
   //
   protected OMFilterPrompt _prompt = null;
   private OMReportExpression _object = null;
   private OMDocument _document = null;
   protected StringBuffer _response = null;
   protected OMLov _lov;
   private XMLLoadFactory _factory ;

   /**
    * 0 means the last request finished without a reported error; documentLoadingError sets it to
    * 1.
    */
   private int _status = 0;

   private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMLovLoader.class);

   /**
    * Construct an OMLovLoader given the document
    */
   public OMLovLoader(OMDocument doc)
   {	   
      _lov = null;
      _document = doc;
      
      _factory =OMFactory.getOMFactory().createLoadFactory(doc,doc.getI18n());
   }

   public int getDebugClassID() { return DBG_CLASS_ID; }
   
   public StringBuffer getResponse()
   {
      return _response;
   }
   
   public int getLoadStatus()
   {
      return _status;
   }
   
   protected void setLoadStatus(int status)
   {
      _status = status;
   }
   
   public int load(OMReportExpression rep, CPIConnection cnx,String initialRoot
                  ,OMDataProvider dp 
                  ,String filter,boolean bCaseSensitive 
                  ,boolean bRefresh
                  , int nIdx,int bFirstInvocation )
   {
	   return load(null,cnx,initialRoot,dp,rep,filter,bCaseSensitive,bRefresh,nIdx,bFirstInvocation,null);
   }
  public int loadForDrill(CPIConnection cnx,String initialRoot, OMReportExpression e,String lovID, int nIdx)
{
	// Drill loading always refreshes, uses an empty filter and sends mode 3 with the caller's LOV
	// id.
	return load(null,cnx,initialRoot,null,e,"",false,true,nIdx,3,lovID);
}
/**
 * public int loadLovProperty(CPIConnection cnx,String initialRoot,OMDataProvider dp,OMLov lov) - This method loads the given LOV
 * @param cnx CPIConnection
 * @param initialRoot String
 * @param dp OMDataProvider
 * @param lov OMLov
 * @return int
 */
public int loadLovProperty(CPIConnection cnx,String initialRoot,OMDataProvider dp,OMLov lov)
{
	  String sDSInfo = null;
	  XMLDPLovCommand  oCommand = null;
	  String id = null;
	  
	  if(dp != null)
	  {
		sDSInfo = dp.getChangedXmlDataSourceValues();
		id = dp.getID();
	  }
	  
	  // A null lov falls back to findLov, which picks the LOV from _object or _prompt and clears
	  // it first.
	  _lov = lov;
	  
	   if(_lov == null)
		   this.findLov();
	   
       if(_lov != null)
       {
          int mode = 0;
          
          // An LOV with its own id is fetched by that id in mode 0; otherwise it is fetched by
          // object key in mode 2.
          if (_lov.getLovId() != null ) 
             mode = 0 ;
          else
             mode = 2 ;
                        
          oCommand = new XMLDPLovCommand(
                       sDSInfo,
                       id,
                       _lov.getLovId() != null ? _lov.getLovId() : _lov.getObjectKey(),
                       null,
                       mode,
                       _lov.getSortString(),
                       _lov.isCaseSensitive(), 
                       _lov.getColumnToSort(),
                       _lov.getFilter(),
                       false,
                       0,  // list index of the first element to retrieve
                       1000,        // max size returned
                       _lov.getAutoRefresh());
          
       }
       // If no LOV could be found oCommand is still null at this point and nothing is requested.
       if(oCommand == null) return 0;
       oCommand.setPrintValues(false);
		XMLLovLoader.load(null,cnx, this, initialRoot, new XMLDPLovCommand[]{ oCommand });    
	   return _status;
}


   private int load(XMLProvider provider,CPIConnection cnx,String initialRoot
                  ,OMDataProvider dp 
                  ,OMReportExpression rep
                  ,String filter,boolean bCaseSensitive 
                  ,boolean bRefresh, int nIdx,int mode , String lovid)
   {
      XMLDPLovCommand  oCommand = null;
      // The status is reset first so that a result left over from an earlier request is not
      // returned.
      _status = 0; 
      _object = rep;
      
      // findLov reads _object, so _object must be assigned before this call.
      this.findLov();
      if(_lov == null) return 0;

      int columnChunkSize = _lov != null ? _lov.getChunkSize() : 1000;
      
      String sOrder = _lov.getSortString();
      
      int index    =  _lov.getColumnToSort();
      // nIdx counts chunks, not rows; with chunk size 1000, nIdx 2 asks for rows starting at 2000.
      int listIdx = nIdx*columnChunkSize;
       
      
      String id = dp != null ? dp.getID() : null;
      String sDsInfo = null;
      
      if(dp != null)
      	sDsInfo = dp.getChangedXmlDataSourceValues();
      
      // The key comes from rep rather than from the LOV, so rep must not be null even though
      // findLov allows it.
      oCommand = new XMLDPLovCommand(sDsInfo,id,
                                          rep.getObjectKey()
                                         ,lovid
                                         ,mode
                                         ,sOrder
                                         ,bCaseSensitive
                                         ,index
                                         ,filter
                                         ,bRefresh
                                         ,listIdx
                                         ,columnChunkSize
                                         ,_lov.getAutoRefresh());

		   XMLLovLoader.load(provider,cnx, this, initialRoot, new XMLDPLovCommand[]{ oCommand });    
		   return _status;
   }
   /**
    * Function loadPromptLovProperty.
    * @param cnx CPIConnection
    * @param initialRoot String
    * @param dp OMDataProvider
    * @param prompt OMFilterPrompt
    * @param filter String
    * @param bCase boolean
    * @return int
    */
   public int loadPromptLovProperty( CPIConnection cnx, String initialRoot ,OMDataProvider dp, OMFilterPrompt prompt,String filter,boolean bCase )
   {
      // The standard prompt load starts at chunk 0 and never populates; because bStandard is true,
      // print values are turned off.
      return load(cnx,initialRoot,dp,prompt,filter,bCase,false, 0,true);
   }
/**
 * int load(CPIConnection cnx,String initialRoot,OMDataProvider dp,OMFilterPrompt prompt,String filter,boolean bCase,boolean bPopulate,int nIdx) - This method fetches data from the prompt associated to the LOV
 * @param cnx CPIConnection
 * @param initialRoot String
 * @param dp OMDataProvider
 * @param prompt OMFilterPrompt
 * @param filter String
 * @param bCase boolean
 * @param bPopulate boolean
 * @param nIdx int
 * @return int
 */
public int load(CPIConnection cnx,String initialRoot ,OMDataProvider dp, OMFilterPrompt prompt,String filter,boolean bCase,boolean bPopulate, int nIdx)
   {
	   return load(cnx,initialRoot,dp,prompt,filter,bCase,bPopulate,nIdx,false);
   }
   private int load(CPIConnection cnx,String initialRoot ,OMDataProvider dp, OMFilterPrompt prompt,String filter,boolean bCase,boolean bPopulate, int nIdx,boolean bStandard)
   {
      XMLDPLovCommand  oCommand = null;
      _status = 0;

      // findLov checks _object before _prompt, so a report expression left from an earlier load
      // is dropped first.
      _object = null;
      _prompt = prompt;
      
      this.findLov();
      if(_lov == null) return 0;
      
      int mode = 0;
      String id = _prompt.getLovID();
      
        // A non-empty object key takes precedence over the prompt's LOV id and switches to mode 2.
        if (_prompt.getObjectKey() != null && _prompt.getObjectKey().compareTo("") != 0)
        {
           mode = 2 ;
           id = _prompt.getObjectKey();
        }
      
      
		  int columnChunkSize = _lov != null ? _lov.getChunkSize() : 1000;
      
      String order = _lov.getSortString();
      int index    =  _lov.getColumnToSort();
      int listIdx = nIdx*columnChunkSize;
      
      // An nIdx of -1 is passed through unchanged as -1 instead of being multiplied, so it becomes
      // -1 rather than -chunkSize.
      if(nIdx == -1)
      	  listIdx = -1;
      
      String sDsInfo = null;
      String pid = null;
      
      if(dp != null)
      {
      	sDsInfo = dp.getChangedXmlDataSourceValues();
      	pid = dp.getID();
      	
      }
    
		 oCommand = new XMLDPLovCommand(sDsInfo,pid , id,"",mode,order,bCase,index,filter,bPopulate,listIdx,columnChunkSize,_lov.getAutoRefresh()); 
		 // Print values are requested only on the public path; loadPromptLovProperty turns them
		 // off.
		 oCommand.setPrintValues(!bStandard);
		 XMLLovLoader.load(null,cnx, this, initialRoot, new XMLDPLovCommand[] { oCommand });    

      return _status;
   }
   
   /**
     * public int load(CPIConnection cnx,String initialRoot,OMDataProvider dp,OMLov lov,String lovid,boolean bPopulate) - This method fetches data from LOV
     * @param cnx CPIConnection
     * @param initialRoot String
     * @param dp OMDataProvider
     * @param lov OMLov
     * @param lovid String
     * @param bPopulate boolean
     * @return int
     */
    public int load(CPIConnection cnx,String initialRoot ,OMDataProvider dp, OMLov lov, String lovid,boolean bPopulate )
   {
		 XMLDPLovCommand  oCommand = null;
      _status = 0;
      _lov = lov;
      if(_lov == null) DBGMain.log(1,this,"LOV not supported",null);
      else
      {
      	// Clearing the previous content before the request keeps stale values out of the new
      	// result.
      	_lov.cleanUp(); 
      	 int mode = 0;
         String id = lovid;

         // An explicit lovid selects mode 2; a null or empty one uses the LOV's own id in mode 0.
         if (id == null || id.length() == 0)
            mode = 0 ;
         else
         {
            mode = 2 ;
         }
         
         if (mode == 0)
         	id = _lov.getLovId();
         	
         int columnChunkSize = _lov != null ? _lov.getChunkSize() : 1000;
         
         int listIdx = _lov.getCurrentChunkIndex() * columnChunkSize;
         // Any negative product is normalised to -1, the same value the prompt path sends for nIdx
         // -1.
         if (listIdx < 0)
         	listIdx = -1;
         
         String sDsInfo = null;
         String pid = null;
         
          if(dp != null)
        	{
        		sDsInfo = dp.getChangedXmlDataSourceValues();
        		pid = dp.getID();
        	}
        	
		 oCommand = new XMLDPLovCommand(sDsInfo,pid,id,"",mode,_lov.getSortString(),_lov.isCaseSensitive(),
		 														 _lov.getColumnToSort(),_lov.getFilter(),bPopulate,
		 														 listIdx,columnChunkSize,_lov.getAutoRefresh()); 
         
         XMLLovLoader.load(null,cnx, this, initialRoot, new XMLDPLovCommand[]{ oCommand });    
      }
      
      return _status;
   }

/**
 * void releaseLov(CPIConnection cnx, String initialRoot, OMDataProvider dp, OMLov lov) - releases the given LOV
 * @param cnx CPIConnection
 * @param initialRoot String
 * @param dp OMDataProvider
 * @param lov OMLov
 */
public void releaseLov(CPIConnection cnx, String initialRoot,OMDataProvider dp, OMLov lov)
{
	String id = null;
	if(dp != null)
		id = dp.getID();
	// lov must not be null; only the data provider is optional here.
	XMLDPLovCommand oCommand = new XMLDPLovCommand(id,lov.getLovId());
	
	XMLLovLoader.releaseLov(null,cnx,this,initialRoot,new XMLDPLovCommand[] { oCommand });
}


   
   /**
    * An LOV that has its own id is answered by that id; otherwise the prompt's object key is used.
    */
   public int answerLovPrompt(XMLProvider provider,CPIConnection cnx,String initialRoot,OMFilterPrompt prompt,String szValue)
   {
      _status = 0;
      _prompt = prompt;
       
      OMLov lov = _prompt.getLov();
      
    //For LOVID
      if(lov != null && lov.getLovId() != null)
      	 XMLLovLoader.answerPrompt(provider,cnx,this,initialRoot, lov.getLovId(), szValue);
      else
      	 XMLLovLoader.answerPrompt( provider,cnx,this,initialRoot, _prompt.getObjectKey(), szValue);    
      
      return _status;
   }
   
   public void findLov()
   {
   	 // Clears the previous result first, so when neither source supplies an LOV, _lov ends up null
   	 // and the callers return early.
   	 _lov =  null;
   	 
       if (_object != null )
       {
          _lov = _object.getLovEx() ;
          if(_lov == null) DBGMain.log(1,this,"This object does not support LOV's !!!",null);
       }
       else if(_prompt != null)
       {
          _lov = _prompt.getLov() ;
          if(_lov == null) DBGMain.log(1,this,"This prompt does not support LOV's !!!",null);
       }
       
    // Every LOV found is cleared before it is reused, so each load starts from an empty list.
    if(_lov != null) _lov.cleanUp();
   }

   /**
    * public int answerLovContext(XMLProvider provider, CPIConnection cnx , String initialRoot ,String id,String context)
    * @param provider XMLProvider
    * @param cnx CPIConnection
    * @param initialRoot String
    * @param id String
    * @param context String
    * @return int
    */
   public int answerLovContext( XMLProvider provider,CPIConnection cnx , String initialRoot ,String id,String context)
   {
      _status = 0;
      XMLLovLoader.answerPrompt(provider, cnx,this,initialRoot, id, context);
      return _status;
   }

   /**
    * void documentLoadingError(XMLError errors) - This method logs the error and forwards it to the document
	 * @param errors XMLError
    */
   public void documentLoadingError(XMLError errors) 
   {
      // Marks the failure so that the load method that started this request returns 1.
      _status = 1;
     
      DBGMain.log(1,this,"Error while Loading" + errors.getReason(),null); 
      
      if(_document != null)   _document.documentLoadingError(errors); 
   }
   
   /**
    * void documentLoaded(boolean bStartLoadSet) - This method handles the document loaded event
    * @param bStartLoadSet boolean
    */
   public void documentLoaded(boolean bStartLoadSet)
   {
      // Only a set start-load resets the status to 0; otherwise an error recorded earlier is kept.
      if(bStartLoadSet == true)
      {
         _status = 0;
      }
   }
   
	/**
    * void documentLoadingWarning(XMLError error) - This method logs a warning
	 * @param error XMLError
    */
   public void documentLoadingWarning(XMLError error)
   {
      DBGMain.log(2,this,"Warning while Loading: " + error.getReason(),null);
   }
   
   //-------------------------------------------------------------------------------
	// XMLLovHandler interface implementation
	//-------------------------------------------------------------------------------
	
   /**
    * void onStartLoad() - This method handles on start load
    */
   public void onStartLoad() {}

   /**
    * void onEndLoad() - This method handles on end load
    */
   public void onEndLoad() {}
   
   /**
    * XMLLov createLov() - creates XMLLov
    * @return XMLLov
    */
   public XMLLov createLov()
   {
      // The loader fills the LOV selected by the last load call, which may be null if none was
      // found.
      return _lov;
   }
   
   /**
    * public void setDocumentToken(XMLDocToken token) - sets document token
    * @param token XMLDocToken
    */
   public void setDocumentToken(XMLDocToken token)
   {
      // A missing token is reported as an error, so the status becomes 1 and the document is
      // notified.
      if(token == null)
      {
        XMLError err = new XMLError();
		  	err.addError("ERR","WIJ","","INTERNAL","No token returned from server");
		  	documentLoadingError(err);
		  	
		    return;
      }
      
      if(_document != null) _document.setToken(token.getToken());
   }

   /**
    * XMLLoadFactory getFactory()
    * @return XMLLoadFactory
    */
   public XMLLoadFactory getFactory() {
      return _factory;
   }

   /**
    * void displayPrompts(Vector contexts,Vector prompts) - display prompts
    * @param contexts Vector
    * @param prompts Vector
    */
   public void displayPrompts(Vector contexts,Vector prompts)
   {
      // Prompts and contexts returned by the server are stored only when an LOV is loaded;
      // otherwise they are dropped.
      if(_lov != null)
      {
      	_lov.setPrompts(prompts);
      	_lov.setContexts(contexts);
      }
   }

   /**
    * OMDocument getDocument() - returns OMDocument
    * @return OMDocument
    */
   public OMDocument getDocument()
   {
       return _document;
   }
    /**
     * void setDocument(OMDocument doc) - Sets the document
     * @param doc OMDocument
     */
   public void setDocument(OMDocument doc)
   {
       _document = doc;
   }

}
