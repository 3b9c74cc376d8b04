package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.wp.om.OMDataProvider;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDocument;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMUniverseObject;

/**
 * Internal class to flag expressions so we can later know they refer to a DP
 * 
 *
 */
public class DPExpressionImpl extends OMDataSourceObject implements DPExpression, java.io.Serializable
{
    // log
    private static Logger m_logger = Logger.getInstance(DPExpressionImpl.class.getName());

    /**
     * Constructor for <code>DPExpressionImpl</code>.
     *
     * @param i18n the i18n object.
     * @param eo the expression object.
     * @param isSaved <code>true</code> if the expression is saved, <code>false</code> otherwise.
     * @param quality the data source object quality.
     * @see #getQuality
     */
    public DPExpressionImpl( OMI18n i18n, OMUniverseObject eo, boolean isSaved, int quality )
    {
        super(i18n, eo,isSaved,quality);
    }

    /**
     * Constructor for <code>DPExpressionImpl</code>.
     *
     * @param dso the data source object.
     * @param isSaved <code>true</code> if the <code>DataSourceObject</code> is saved,
     *<code>false</code> otherwise.
     */
    public DPExpressionImpl( OMDataSourceObject dso, boolean isSaved )
    {
        super(dso,isSaved);
    }

    /**
     * Maps this expression's OM data provider to the matching DataProvider of the owning document
     * instance.
     */
    public DataProvider getDP()
    {
        OMDataProvider omDP = getDataProvider();
        if( omDP != null )
        {
            OMDocument doc = omDP.getDocument();
            // The OM provider's position in the OM document's list is used as the index into the
            // wrapper list, so both lists must keep the same order. The document's data must be a
            // DocumentInstanceImpl or the cast fails.
            return ((DocumentInstanceImpl) doc.getData()).getDataProviders().getItem(doc.getDataProviders().indexOf(omDP));
        }
        else
        {
            if( m_logger.isErrorEnabled() )
            {
                m_logger.error("getDP(): no data provider found");
            }
            // An expression with no data provider yields null, logged at error level.
            return null;
        }
    }
}
