package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMSqlNode;

/**
 * The SQLDataProviderImpl class implements the logic for
  * the SQLDataProvider.
 */
public class SQLDataProviderImpl 
	extends DataProviderImpl
	implements SQLDataProvider
{
	// Add logging
	private static Logger m_logger;   
	
	/**
	 * Created lazily by updateSQLContainer and reused afterwards, so callers keep the same
	 * instance across refreshes.
	 */
	protected SQLContainerImpl 	 _sqlContainer = null;

	/**
	 * Constructor.
	 */
	public SQLDataProviderImpl(DocumentInstanceImpl document, OMDataProvider dp)
	{
		super(document, dp);
	}

	/**
	 * Returns the SQL statement.
	 *
	 * @return the SQL statement.
	 */
	public SQLContainer getSQLContainer()
	{
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLDataProvider.getSQLContainer()");
		}
        // Reset before the feature check, so it happens even if VIEW_SQL turns out to be
        // unsupported.
        getDocument().resetMustFill();

		// throws exception if unsupported
		this.getOMDataProvider().checkSupported(DataProviderFeature.VIEW_SQL);
		// Repeated calls refresh the same cached container rather than building a new one.
		return updateSQLContainer(getProvider().getQuery().getSQLRoot(false, true));
	}

	public SQLContainer getSQLContainer (boolean getOriginnalTree)
	{
		// false returns the same tree as the no-argument method; true takes the query's original
		// SQL instead.
		if (!getOriginnalTree)
			return getSQLContainer();
		getDocument().resetMustFill();
		// throws exception if unsupported
		this.getOMDataProvider().checkSupported(DataProviderFeature.VIEW_SQL);
		return updateSQLContainer(getProvider().getQuery().getSQLOriginal());
	}
	
	private SQLContainer updateSQLContainer(OMSqlNode root)
	{
		SQLContainerImpl sqlContainer= null;

		// With a null root nothing is rebuilt, and the previous container, or null if none exists
		// yet, is returned.
		if (root != null) {

			if (_sqlContainer == null) {
				// The container is named from the root's type through _xmlNames, so the type must
				// be a valid index.
				sqlContainer = new SQLContainerImpl (getOMDataProvider(),
					OMSqlNode._xmlNames[root.getType()], root.isCustomSQLEx());
				sqlContainer.replaceChildren(root);
				_sqlContainer = sqlContainer;

			} else {
				_sqlContainer.replaceChildren(root);
			}
		}
		sqlContainer = _sqlContainer;
		return sqlContainer;
	}
	
	public boolean isCustomSQL()
	{
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLDataProvider.isCustomSQL()");
		}
        try {
        	OMSqlNode root = this.getProvider().getQuery().getSQLRoot(false, true);
        	// Any failure, or a missing root, reads as not custom.
        	return (root!=null) ? root.isCustomSQLEx() : false;
        } catch (Exception e){ return false ;}
	}

	public boolean validateSQL()
	{
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLDataProvider.validateSQL()");
		}
		getDocument().resetMustFill();
		// A zero result means the command succeeded; only then is the SQL tree refreshed from the
		// query.
		int ret=this.getOMDataProvider().getDataProviders().runCommandOnDPs(11,
			new OMDataProvider[] {this.getOMDataProvider()}, null);
		if (ret == 0) {
			// update sql container
			OMSqlNode sqlnode = this.getProvider().getQuery().getSQLRoot(false, false);
			// Creates the container if getSQLContainer has not run yet.
			if (_sqlContainer == null)
				updateSQLContainer(sqlnode);
			else
				_sqlContainer.replaceChildren(sqlnode);
			// get validation messages
			return _sqlContainer.isValidatedSQL();
		} else {
			return false;
		}
	}

	public boolean changeSQL()
	{
		if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLDataProvider.changeSQL()");
		}
		getDocument().resetMustFill();
		int ret=this.getOMDataProvider().getDataProviders().
			runCommandOnDPs(12,
			new OMDataProvider[] {this.getOMDataProvider()}, new int[]{8});
		if (ret == 0)
		{
			OMSqlNode sqlnode = this.getProvider().getQuery().getSQLRoot(false,false);
		    // Same precondition: the container must already have been created by getSQLContainer.
		    _sqlContainer.replaceChildren(sqlnode);
		}
		return ret==0;
	}

	/**
	 * Reset the SQL Statement.
	 */
	public void resetSQL()
	{
		if( m_logger.isInfoEnabled() )
        {
            m_logger.info("SQLDataProvider.resetSQL()");
		}
		
		getDocument().resetMustFill();
		
	    // The tree is always fetched, but only applied if a container already exists.
	    OMSqlNode sqlRoot = getProvider().getQuery().getSQLRoot(true, true);
	    if (_sqlContainer != null)
	    	_sqlContainer.replaceChildren(sqlRoot);
	}

        /**
         * Returns if the DataProvider allow duplicated rows in the result list.
         *
         * @return true if duplicated rows are allowed
         */
        public boolean getDuplicatedRows()
        {
            if( m_logger.isInfoEnabled() )
            {
                m_logger.info("SQLDataProvider.getDuplicatedRows()");
            }

			return this.getOMDataProvider().getQuery().fetchDuplicateRow();
		}

        /**
         * Tells if the DataProvider allow duplicated rows in the result list.
         *
         * if allow == true, duplicate rows will be fetched
         */
        public void setDuplicatedRows(boolean allow)
        {
            if( m_logger.isInfoEnabled() )
            {
                m_logger.info("SQLDataProvider.setDuplicatedRows(allow=" + allow + ")");
            }
            // throws exception if unsupported
			if(allow)
			{
				this.getOMDataProvider().checkSupported(DataProviderFeature.DUPLICATE_ROW);
			}
			
    		this.getOMDataProvider().getQuery().fetchDuplicateRow(allow);			
    
        }

         /**
         * Returns the sampling mode
         *
         * @return the sampling mode
         */
       public SamplingMode getSamplingMode(){
            if( m_logger.isInfoEnabled() )
            {
                m_logger.info("SQLDataProvider.getSamplingMode()");				
			}

            return this.getOMDataProvider().getQuery().getSamplingMode();
       }

        /**
         * Returns the sampling size
         *
         * @return the sampling size
         */
        public int getSamplingSize(){
            if( m_logger.isInfoEnabled() )
            {
                m_logger.info("SQLDataProvider.getSamplingSize()");
            }
           
            return this.getOMDataProvider().getQuery().getSamplingSize();
       }

      
        /**
         * Set the sampling mode
         *
         * @param mode sampling mode
      */
        public void setSamplingMode(SamplingMode mode){
            if( m_logger.isInfoEnabled() )
            {
                  m_logger.info("SQLDataProvider.setSamplingMode("+mode+")");
             }

            this.getOMDataProvider().getQuery().setSamplingMode(mode);            
        }

      
        /**
         * Set the sampling size
         *
         * @param size sampling size
         */
        public void setSamplingSize( int size){
            if( m_logger.isInfoEnabled() )
            {
                m_logger.info("SQLDataProvider.setSamplingSize("+size+")");
            }
 
            this.getOMDataProvider().getQuery().setSamplingSize(size);                        
        }  
   
        
    static Class sqlDataProviderClass; /* synthetic field */
    static Class class$(String class0) /* synthetic method */
    {
        Class class1;
        try
        {
          class1 = Class.forName(class0);
        }
       
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
       
        return class1;
    }

    static 
    {
        // The logger is named after the SQLDataProvider interface.
        m_logger = Logger.getInstance((sqlDataProviderClass != null ? sqlDataProviderClass : (sqlDataProviderClass = class$("com.torvevia.rebean.wi.SQLDataProvider"))).getName());
    }
    
}
