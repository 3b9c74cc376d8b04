/*
 * Wraps an OMLov list of values and pages its values in batches through a DocumentComAdapter. The
 * OMLov comes either from an owning filter prompt or is built from an object key and a report id.
 * Callers adjust the search, sort and batch settings, then fetch values with getValues,
 * getAllValues or getBatchNames; each fetch has the adapter fill the OMLov and then wraps it in a
 * ValuesImpl. convert2XMLDPLovCommand turns the current settings into an XMLDPLovCommand. Setting
 * changes clear the cached batch names, and often the loaded values as well. Once close has run,
 * many methods throw IllegalStateException.
 */
package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMFilterPrompt;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMLov;
import com.torvevia.wp.om.filter.OMValue;
import com.torvevia.wp.xml.XMLDPLovCommand;

import java.io.Serializable;
import java.util.Date;

public final class LovImpl
    implements Lov, Serializable
{
    /**
     * Set once by the static block, under the name of the Lov interface.
     */
    private static Logger m_logger;
    private DocumentComAdapter _comadapter;
    private PromptImpl _prompt;
    private boolean _isLocalLov;
    private boolean m_nestedPromptsHasBeenFilled;
    private OMFilterPrompt _owner;
    private final String _objectKey;
    private boolean _refresh;
    private boolean _searchMatchCase;
    /**
     * The batch size in rows, sent in each XMLDPLovCommand; it starts at the OMLov chunk size, and
     * Integer.MAX_VALUE means no limit.
     */
    private int lovSize;
    private String _reportId;
    private boolean m_searchActive;
    private SortType m_sortType;
    private OMLov _lov;
    private String dpID;
    private DataSourceParameterValues dsValues;
    private boolean isClosed;
    private final LovType m_lovType;
    private PromptsImpl m_lovPrompts;
    private String m_pattern;
    private ValuesImpl _values;
    /**
     * A cache of the "first...last" labels built by getBatchNames; it is reset to null by cleanUp
     * and by any change to the search or sort settings.
     */
    private String _batchNames[];
    /**
     * The chunk most recently requested, which is passed to each new ValuesImpl.
     */
    private int _currentChunkIndex;
    static Class lovClass;

    public LovImpl(PromptImpl prompt, OMFilterPrompt omfilterprompt, DocumentComAdapter documentcomadapter)
    {
        _comadapter = null;
        _prompt = null;
        _isLocalLov = false;
        m_nestedPromptsHasBeenFilled = false;
        _refresh = false;
        _searchMatchCase = true;
        lovSize = OMLov._chunkSize;
        m_searchActive = false;
        m_sortType = SortType.NONE;
        m_lovPrompts = null;
        m_pattern = "";
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov()");
        _comadapter = documentcomadapter;
        m_lovType = LovType.LOV_OBJECT;
        _prompt = prompt;
        _reportId = null;
        _lov = omfilterprompt.getLov();
        _owner = omfilterprompt;
        _currentChunkIndex = 0;
        // Must come after _owner is set, because getOMPrompt returns _owner.
        _objectKey = getOMPrompt().getLovID();
        dpID = _owner.getDpID();
        // Properties and search mode are loaded only when the owner really is a prompt; otherwise
        // the lov keeps the defaults set above.
        if(_owner.isPrompt())
        {
            loadLovProperties();
            // Passing isDelegated means a delegated lov always starts in search mode, which keeps
            // setSearchMode from rejecting a false value for a delegated lov.
            setSearchMode(_lov.isDelegated());
        }
    }

    public LovImpl(String objectKey, String reportId, DocumentComAdapter documentcomadapter)
    {
        this(objectKey, reportId, documentcomadapter, LovType.LOV_OBJECT);
    }

    public LovImpl(String objectKey, String reportId, DocumentComAdapter documentcomadapter, LovType lovtype)
    {
        this(objectKey, reportId, documentcomadapter, lovtype, null, null);
    }

    public LovImpl(String objectKey, String reportId, DocumentComAdapter documentcomadapter, LovType lovtype, String dataProviderId, DataSourceParameterValues dataSourceParameterValues)
    {
        _comadapter = null;
        _prompt = null;
        _isLocalLov = false;
        m_nestedPromptsHasBeenFilled = false;
        _refresh = false;
        _searchMatchCase = true;
        lovSize = OMLov._chunkSize;
        m_searchActive = false;
        m_sortType = SortType.NONE;
        m_lovPrompts = null;
        m_pattern = "";
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov() objectKey=").append(objectKey).append(" reportId=").append(reportId).append(" type=").append(lovtype).toString());
        _comadapter = documentcomadapter;
        _prompt = null;
        dpID = dataProviderId;
        dsValues = dataSourceParameterValues;
        m_lovType = lovtype;
        _objectKey = objectKey;
        _reportId = reportId;
        _owner = null;
        _currentChunkIndex = 0;
        // With no owning prompt, a fresh OMLov is built for the object key, so getOMPrompt returns
        // null for lovs made this way.
        _lov = new OMLov(getI18n(), objectKey, false, false);
        loadLovProperties();
        setSearchMode(_lov.isDelegated());
        _refresh = false;
        dsValues = dataSourceParameterValues;
    }

    private void loadLovProperties()
    {
        // The adapter is handed this object and fills in the lov's properties; refresh and getID
        // rely on this call to reload them.
        _comadapter.getLOVProperties(this);
    }

    public LovType getLovType()
    {
        if(isClosed())
            throw new IllegalStateException();
        else
            return m_lovType;
    }

    public PromptImpl getPrompt()
    {
        return _prompt;
    }

    public boolean isToBeRefreshed()
    {
        return _refresh;
    }

    public String getObjectKey()
    {
        return _objectKey;
    }

    public String getReportId()
    {
        return _reportId;
    }

    public OMLov getOMLov()
    {
        return _lov;
    }

    public String[] getBatchNames()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getBatchNames");
        if(isClosed())
            throw new IllegalStateException();
        if(_batchNames == null)
        {
            // The OMLov is cleared and the adapter is asked for chunk -1, which
            // convert2XMLDPLovCommand sends as start index -1, meaning no chunk is requested.
            _lov.cleanUp();
            _comadapter.getListOfValues(this, -1);
            ValuesImpl valuesimpl = new ValuesImpl(this, _currentChunkIndex);
            int count = valuesimpl.getCount();
            // The values come in pairs, so the number of batches is count/2; with an odd count,
            // the last value is dropped.
            _batchNames = new String[count / 2];
            String name = "";
            int index = 1;
            // Values come in pairs (first, last); each pair forms one batch name "first...last"
            do
            {
                // Walks through the values with a 1-based index. An odd index stores the first
                // value of a pair, and the even index that follows appends "..." and the last
                // value. For example, values A, B, C, D give batch names "A...B" and "C...D".
                if(index > count)
                    break;
                if(index % 2 == 0)
                {
                    name = (new StringBuffer()).append(name).append("...").append(valuesimpl.getValue(index - 1)).toString();
                    _batchNames[index / 2 - 1] = name;
                } else
                {
                    name = valuesimpl.getValue(index - 1);
                }
                index++;
            } while(true);
        }
        return _batchNames;
    }

    public String getBatchName(int batchIndex)
    {
        // An index outside the array of batch names throws ArrayIndexOutOfBoundsException.
        return getBatchNames()[batchIndex];
    }

    public OMFilterPrompt getOMPrompt()
    {
        return _owner;
    }

    public void writeXml(StringBuffer stringbuffer)
    {
        if(m_lovPrompts != null)
            m_lovPrompts.writeXml(stringbuffer);
    }

    public String getItem(int index)
        throws IndexOutOfBoundsException
    {
        // With more than one column, the item is the first cell of the row; otherwise it is the
        // plain value.
        if(getColumnCount() > 1)
            return getRow(index).getItem(0);
        else
            return _lov.getValue(index);
    }

    public int getColumnCount()
    {
        return _lov.getColumnCount();
    }

    public RowValue getRow(int index)
    {
        return _lov.getRowValue(index);
    }

    public int getCurrentBatchIndex()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getCurrentBatchIndex");
        if(isClosed())
            throw new IllegalStateException();
        // Gives -1 until getValues or getAllValues has loaded values, and again after cleanUp
        // clears them.
        if(_values != null)
            return _lov.getCurrentChunkIndex();
        else
            return -1;
    }

    public String getCurrentBatchName()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getCurrentBatchName");
        if(isClosed())
            throw new IllegalStateException();
        else
            return getBatchName(getCurrentBatchIndex());
    }

    public int getMaxColumns()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getMaxColumns");
        if(isClosed())
            throw new IllegalStateException();
        int columnCount = _lov.getColumnCount();
        // A lov that reports zero columns still counts as having one column.
        if(columnCount == 0)
            return 1;
        else
            return columnCount;
    }

    public Values getAllValues()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getAllValues");
        if(isClosed())
            throw new IllegalStateException();
        // The caller's batch size is saved and the unlimited size is set with cleanup, so the
        // adapter fetches every row as chunk 0. The old size is then restored without cleanup, so
        // the values just loaded are kept.
        int batchSize = getBatchSize();
        setBatchSize(Integer.MAX_VALUE, true);
        _comadapter.getListOfValues(this, 0);
        _currentChunkIndex = 0;
        _values = new ValuesImpl(this, _currentChunkIndex);
        setBatchSize(batchSize, false);
        _refresh = false;
        return _values;
    }

    public Values getValues(int chunkIndex)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.getValues chunkIndex=").append(chunkIndex).toString());
        if(isClosed())
            throw new IllegalStateException();
        // Negative indexes are rejected; 0 is the first chunk. The adapter fetches the chunk and
        // the index is recorded before the ValuesImpl reads it.
        if(chunkIndex <= -1)
            throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(null, "chunkIndex", new Integer(chunkIndex), null).fillInStackTrace();
        _comadapter.getListOfValues(this, chunkIndex);
        _currentChunkIndex = chunkIndex;
        _values = new ValuesImpl(this, _currentChunkIndex);
        _refresh = false;
        return _values;
    }

    public boolean isSearchActive()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.isSearchActive");
        if(isClosed())
            throw new IllegalStateException();
        else
            return m_searchActive;
    }

    public void setSearchMode(boolean active)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.setSearchMode active=").append(active).toString());
        if(isClosed())
            throw new IllegalStateException();
        // A delegated lov cannot leave search mode. Any change of mode drops the cached batch
        // names, because the batching depends on it.
        if(_lov.isDelegated() && !active)
            throw (RuntimeException)REExceptionFactory.INVALID_ARGUMENT_FOR_DELEGATED_SEARCH.create(null, "active", Boolean.FALSE, null).fillInStackTrace();
        m_searchActive = active;
        _batchNames = null;
    }

    public String getSearchPattern()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getSearchPattern");
        if(isClosed())
            throw new IllegalStateException();
        else
            return m_pattern;
    }

    public void setSearchPattern(String pattern)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.setSearchPattern pattern=").append(pattern).toString());
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            m_pattern = pattern;
            _batchNames = null;
            return;
        }
    }

    public boolean isSorted()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.isSorted");
        if(isClosed())
            throw new IllegalStateException();
        else
            return !isSearchActive() & m_sortType != SortType.NONE;
    }

    public void setSortType(SortType sortType, int columnIndex)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.setSortType type=").append(sortType).append(" columnIndex=").append(columnIndex).toString());
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            // Sets the column first and then the type; only the batch names are cleared here, and
            // the loaded values are kept.
            _lov.setColumnToSort(columnIndex);
            setSortType(sortType);
            _batchNames = null;
            return;
        }
    }

    public void setSortType(SortType sortType)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.setSortType type=").append(sortType).toString());
        if(isClosed())
            throw new IllegalStateException();
        m_sortType = sortType;
        // OMLov sort codes: 0 none, 1 ascending, 2 descending
        int sortCode = 0;
        if(sortType == SortType.ASCENDING)
            sortCode = 1;
        else
        if(sortType == SortType.DESCENDING)
            sortCode = 2;
        // Only the stored sort type and the OMLov code change here; nothing cached is cleared.
        _lov.setSortType(sortCode);
    }

    public SortType getSortType()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getSortType");
        if(isClosed())
            throw new IllegalStateException();
        else
            return m_sortType;
    }

    public int getSortedColumnIndex()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getSortedColumnIndex");
        if(isClosed())
            throw new IllegalStateException();
        else
            return _lov.getColumnToSort();
    }

    public void setSortedColumnIndex(int columnIndex)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.setSortedColumnIndex columnIndex=").append(columnIndex).toString());
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            _lov.setColumnToSort(columnIndex);
            // Changing the column clears the loaded values and batch names, so they are fetched
            // again in the new order.
            cleanUp();
            return;
        }
    }

    public void refresh()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.refresh");
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            // Clears the cached data and returns to chunk 0. _refresh is true only while the
            // properties reload, so isToBeRefreshed reads true only during that call. Auto refresh
            // stays switched on afterward, and the nested prompts must be filled again.
            cleanUp();
            _currentChunkIndex = 0;
            _refresh = true;
            _lov.setAutoRefresh(true);
            loadLovProperties();
            m_nestedPromptsHasBeenFilled = false;
            _refresh = false;
            return;
        }
    }

    public int getBatchSize()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getBatchSize");
        if(isClosed())
            throw new IllegalStateException();
        else
            return lovSize;
    }

    private void setBatchSize(int size, boolean clean)
    {
        // Sets the size directly, with no range check; clean decides whether the loaded data is
        // thrown away.
        lovSize = size;
        if(clean)
            cleanUp();
    }

    public void setBatchSize(int size)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.setBatchSize size=").append(size).toString());
        if(isClosed())
            throw new IllegalStateException();
        // -1 means no limit and is stored as Integer.MAX_VALUE. Anything below -1 is rejected,
        // while 0 is accepted as it is.
        if(size == -1)
            size = Integer.MAX_VALUE;
        else
        if(size < -1)
            throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(null, "size", new Integer(size), null).fillInStackTrace();
        setBatchSize(size, true);
    }

    public XMLDPLovCommand convert2XMLDPLovCommand(int chunkIndex)
    {
        // Gathers the current settings into one command. Sort type and sorted column are read
        // through methods that throw once the lov is closed.
        String reportId = "";
        String sortType = XMLDPLovCommand.sortTypeToXmlString(getSortType());
        int sortedColumnIndex = getSortedColumnIndex();
        String searchPattern = "";
        boolean toBeRefreshed = isToBeRefreshed();
        int batchSize = Integer.MAX_VALUE;
        if(_lov != null)
            batchSize = getBatchSize();
        // first row of the requested chunk, -1 when no chunk is requested
        int startIndex = chunkIndex > -1 ? (chunkIndex * batchSize) : -1;
        LovType lovtype;
        String lovKey;
        // An OMLov id, when present, takes precedence: the command is then addressed as a lov
        // object by that id instead of by the object key and type.
        if(_lov.getLovId() != null)
        {
            lovtype = LovType.LOV_OBJECT;
            lovKey = _lov.getLovId();
        } else
        {
            lovtype = getLovType();
            lovKey = getObjectKey();
        }
        if(getReportId() != null)
            reportId = getReportId();
        // The pattern is sent only while search mode is on; otherwise an empty string goes out.
        if(isSearchActive() && getSearchPattern() != null)
            searchPattern = getSearchPattern();
        int xmlLovType = XMLDPLovCommand.lovType2XMLDPLov(lovtype);
        boolean autoRefresh = _lov.getAutoRefresh();
        DataSourceParameterValuesImpl datasourceparametervaluesimpl = (DataSourceParameterValuesImpl)dsValues;
        XMLDPLovCommand xmldplovcommand;
        // Data source parameter values are included as XML only when some are present; otherwise
        // the constructor without them is used.
        if(datasourceparametervaluesimpl != null && datasourceparametervaluesimpl.getCount() > 0)
        {
            xmldplovcommand = new XMLDPLovCommand(datasourceparametervaluesimpl.getOMValues().getXml(), dpID, lovKey, reportId, xmlLovType, sortType, getSearchMatchCase(), sortedColumnIndex, searchPattern, toBeRefreshed, startIndex, batchSize, autoRefresh);
        } else
        {
            xmldplovcommand = new XMLDPLovCommand(dpID, lovKey, reportId, xmlLovType, sortType, getSearchMatchCase(), sortedColumnIndex, searchPattern, toBeRefreshed, startIndex, batchSize, autoRefresh);
        }
        return xmldplovcommand;
    }

    /**
     * Clears the OMLov and drops the cached values and batch names, so the next fetch goes back to
     * the adapter.
     */
    private void cleanUp()
    {
        _lov.cleanUp();
        _values = null;
        _batchNames = null;
    }

    public void setStaticBatchSize(int size)
    {
        if(m_logger.isInfoEnabled())
            m_logger.info((new StringBuffer()).append("Lov.setBatchSize size=").append(size).toString());
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            // This changes the OMLov's own chunk size, not lovSize, which is what the commands
            // send as the batch size.
            _lov.setChunkSize(size);
            cleanUp();
            return;
        }
    }

    public boolean mustFillNestedPrompts()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.mustFillNestedPrompts");
        if(isClosed())
            throw new IllegalStateException();
        // A lov owned by something that is not a prompt never asks for nested prompts. Otherwise
        // it asks only when the OMLov has prompts and setNestedPrompts has not run since the last
        // refresh.
        if(_owner != null && !_owner.isPrompt())
            return false;
        if(_lov.getPromptCount() > 0)
            if(m_nestedPromptsHasBeenFilled)
                return false;
            else
                return true;
        else
            return false;
    }

    public void setLocalLov(boolean localLov)
    {
        if(isClosed())
            throw new IllegalStateException();
        else
            _isLocalLov = localLov;
    }

    public boolean isLocalLov()
    {
        return _isLocalLov;
    }

    public String getID()
    {
        String lovID = getLovID();
        // When no id is known yet, the properties are loaded once and read again; the result can
        // still be null.
        if(lovID == null)
        {
            loadLovProperties();
            lovID = getLovID();
        }
        return lovID;
    }

    public String getLovID()
    {
        return _lov.getLovId();
    }

    public ValueFromLov getValueFromLov(int index)
    {
        if(isClosed())
            throw new IllegalStateException();
        OMLov omlov = getOMLov();
        ValueFromLov valuefromlov = null;
        // Gives null when there is no OMLov or no value at the index. A multi-column lov uses the
        // first cell of the row, and in the single-column case a null row index becomes "".
        if(omlov != null)
            if(omlov.getColumnCount() > 1)
            {
                RowValue rowvalue = omlov.getRowValue(index);
                OMValue omvalue = rowvalue.getOMValue(0);
                if(omvalue != null)
                    valuefromlov = new ValueFromLov(omvalue.getRowIndex(), omvalue.getValue());
            } else
            {
                OMValue singleValue = omlov.getOMValue(index);
                if(singleValue != null)
                    valuefromlov = new ValueFromLov(singleValue.getRowIndex() != null ? singleValue.getRowIndex() : "", singleValue.getValue());
            }
        return valuefromlov;
    }

    public void setSearchMatchCase(boolean matchCase)
    {
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            // delegated searches are always case sensitive
            boolean effectiveMatchCase = _lov.isDelegated() ? true : matchCase;
            _searchMatchCase = effectiveMatchCase;
            return;
        }
    }

    public Prompts getNestedPrompts()
    {
        if(m_logger.isInfoEnabled());
        if(isClosed())
            throw new IllegalStateException();
        // The wrapped prompts are built once and then reused. For an owner that is not a prompt,
        // an empty collection is returned and the adapter is not called.
        if(m_lovPrompts != null)
            return m_lovPrompts;
        if(_owner != null && !_owner.isPrompt())
        {
            m_lovPrompts = new PromptsImpl(_comadapter.getDocumentInstance().getI18n());
            return m_lovPrompts;
        }
        // The adapter fills the OMLov's prompts first. Each prompt is then wrapped, and a prompt
        // with no data provider id takes this lov's dpID.
        _comadapter.getPrompts(this);
        m_lovPrompts = new PromptsImpl(_comadapter.getDocumentInstance().getI18n());
        for(int i = 0; i < _lov.getPromptCount(); i++)
        {
            OMFilterPrompt omfilterprompt = _lov.getPrompt(i);
            if(omfilterprompt != null)
                if(omfilterprompt.getDpID() == null || omfilterprompt.getDpID().length() == 0)
                    omfilterprompt.setDpID(dpID);
            m_lovPrompts.addPromptImpl(new PromptImpl(omfilterprompt, _comadapter));
        }

        return m_lovPrompts;
    }

    public boolean getSearchMatchCase()
    {
        return _searchMatchCase;
    }

    public void setNestedPrompts()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.setNestedPrompts");
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            // After the adapter applies the nested prompts, they are marked as filled, and the
            // cached data is cleared, because the values may now differ.
            _comadapter.setNestedPrompts(this);
            m_nestedPromptsHasBeenFilled = true;
            cleanUp();
            return;
        }
    }

    public OMI18n getI18n()
    {
        return _comadapter.getDocumentInstance().getI18n();
    }

    public LovDisplayType getLovDisplayType()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.getLovDisplayType");
        if(isClosed())
            throw new IllegalStateException();
        else
            return _lov.getLovDisplayType();
    }

    public boolean isDelegated()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.isDelegated");
        if(isClosed())
            throw new IllegalStateException();
        else
            return _lov.isDelegated();
    }

    public boolean isPartialResult()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.isPartialResult");
        if(isClosed())
            throw new IllegalStateException();
        else
            return _lov.isPartialResult();
    }

    public void close()
    {
        if(m_logger.isInfoEnabled())
            m_logger.info("Lov.close");
        if(isClosed())
        {
            throw new IllegalStateException();
        } else
        {
            // The adapter releases the lov by its OMLov id before the closed flag is set; calling
            // close a second time throws IllegalStateException.
            _comadapter.releaseListOfValues(_lov.getLovId(), null);
            isClosed = true;
            return;
        }
    }

    boolean isClosed()
    {
        return isClosed;
    }

    public String getDPID()
    {
        return dpID;
    }

    public Date getDate()
    {
        return _lov.getLastRefreshTime();
    }

    public void setAutoRefresh(boolean autorefresh)
    {
        _lov.setAutoRefresh(autorefresh);
    }

    public String getFormattedDate()
    {
        return _lov.getLastRefreshDate();
    }

    public boolean isRefreshable()
    {
        return _lov.isLovRefreshable();
    }

    /**
     * Resolves a class by name and turns a ClassNotFoundException into a NoClassDefFoundError that
     * keeps the original exception as its cause.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    static
    {
        m_logger = Logger.getInstance((lovClass != null ? lovClass : (lovClass = loadClass("com.torvevia.rebean.wi.Lov"))).getName());
    }
}
