package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMSession;

/**
 * Default implementation for <code>Contexts</code>.
 */
public final class ContextsImpl implements Contexts, java.io.Serializable
{
    // log
    private static Logger m_logger = Logger.getInstance(Contexts.class.getName());

    //
    // attributes
    //

    /** The contained contexts */
    private java.util.ArrayList           _list;
    /** The containing doc. */
    private final DocumentInstanceImpl _doc;

    //
    // constructor
    //

    /**
     * Constructor for <code>ContextsImpl</code>.
     * 
     * @param doc
     *            the containing doc
     */
    public ContextsImpl( DocumentInstanceImpl doc )
    {
        // This logs the same "Contexts()" text as getCount, so the two calls cannot be told apart
        // in the log.
        if(m_logger.isInfoEnabled()) m_logger.info("Contexts()"); //$NON-NLS-1$
        // The list starts empty and is filled only through addContextImpl. clear() and
        // addContextImpl are its only changes.
        _list = new java.util.ArrayList();
        _doc = doc;
    }

    //
    // internal methods
    //
    public void writeXml( StringBuffer buf )
    {
        // Contexts are written inside one CONTEXTDICT element in list order. An empty list still
        // writes the open and close tags.
        buf.append("<CONTEXTDICT>"); //$NON-NLS-1$
        for( int i = 0; i < _list.size(); i++ )
        {
            ((ContextImpl) _list.get(i)).writeXml(buf);
        }
        buf.append("</CONTEXTDICT>"); //$NON-NLS-1$
    }

    /**
     * Add a new contextImpl.
     * 
     * @param ctxt
     *            the ctxt to add.
     */
    public void addContextImpl( ContextImpl ctxt )
    {
        _list.add(ctxt);
        // The back-reference is set after adding, so the context can reach this container and,
        // through it, the document and session.
        ctxt.setContexts(this);
    }

    //
    // Methods implementing Contexts
    //

    /* (non-Javadoc)
     * @see Contexts#clear()
     */
    public void clear()
    {
        _list.clear();
    }

    /* (non-Javadoc)
     * @see Contexts#getCount()
     */
    public int getCount()
    {
        if(m_logger.isInfoEnabled()) m_logger.info("Contexts()"); //$NON-NLS-1$
        return _list.size();

    }

    /* (non-Javadoc)
     * @see Contexts#getItem(int)
     */
    public Context getItem( int index )
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("Contexts.getItem index=" + index); //$NON-NLS-1$
        }

        // Valid indexes run from 0 to getCount() - 1. Any other index throws, with the range 0 to
        // the size in the message.
        if( (index < _list.size()) && (index >= 0) )
        {
            return (Context) _list.get(index);
        }

        // Building the message goes through getSession(), so the containing document must be
        // non-null even to report a bad index.
        RuntimeException rtex = REExceptionFactory.createArgumentOutOfRangeException(this.getSession().getResources(), //
                "index", index, 0, _list.size()); //$NON-NLS-1$          
        // fillInStackTrace records the stack at this throw site. It returns Throwable, so the cast
        // back is needed.
        throw (RuntimeException) rtex.fillInStackTrace();
    }

    /* (non-Javadoc)
     * @see Contexts#getItem(java.lang.String)
     */
    public Context getItem( String name )
    {
        if( m_logger.isInfoEnabled() )
        {
            m_logger.info("Contexts.getItem name=" + name); //$NON-NLS-1$
        }
        return null;
    }

    // clear all contexts
    void clearAllContexts()
    {
        clearDPAssociatedContexts(null);
    }

    // mark every context as cleared, passing the given dp associated contexts
    void clearDPAssociatedContexts( java.util.Vector vDpAssociatedContexts )
    {
        // setCleared is applied to every context, last to first, with the same vector each time.
        for( int i = _list.size() - 1; i >= 0; i-- )
        {
            ContextImpl ctxt = (ContextImpl) _list.get(i);
            ctxt.setCleared(vDpAssociatedContexts);
        }
    }

    // get the containing doc
    DocumentInstanceImpl getDocument()
    {
        return _doc;
    }

    // get the session
    OMSession getSession()
    {
        // The session is reached through the document's i18n object, not held here.
        return _doc.getI18n().getSession();
    }

}
