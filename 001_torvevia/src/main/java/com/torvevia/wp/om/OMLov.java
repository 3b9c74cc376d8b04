/*
 * Holds one list of values, named either by a list id or by an object key, together with its
 * column headers, prompts, contexts, sort and filter settings and chunk paging state. When no more
 * than one header has been added, each entry of _values is an OMValue appended by addValue; with
 * two or more headers each entry is an OMRowValue made by createRow and filled through
 * addValue(value, row). Every reader casts entries by the current column count, so headers must be
 * added before rows are built and read. After free the vectors are null, so the list cannot be
 * read again.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.wi.LovDisplayType;
import com.torvevia.rebean.wi.RowValue;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.filter.OMValue;
import com.torvevia.wp.xml.XMLLov;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class OMLov implements XMLLov, Serializable {
   private static final long serialVersionUID = 1;
   /**
    * Entries are OMValue objects in single-column mode and OMRowValue objects otherwise; readers
    * pick the cast from _columnCount.
    */
   private Vector _values;
   private Vector _header;
   /**
    * Counts addHeader calls; cleanUp resets it to zero together with the header vector.
    */
   private int _columnCount;
   /**
    * The constructor sets exactly one of _lovID and _objectKey; clone rebuilds the copy along the
    * same path by checking which one is non-null.
    */
   private String _lovID;
   private String _objectKey;
   private Vector _prompts;
   private Vector _contexts;
   private Vector _activeContext;
   private LovDisplayType _lovDispType;
   private boolean bLovRefreshable;
   /**
    * Static, so it is shared by every list: setChunkSize on one instance changes getChunkSize for
    * all of them.
    */
   public static int _chunkSize;
   /**
    * setCustomChunk() sets this to -1.
    */
   private int _chunkIndex;
   private int _currentIndex;
   /**
    * 0, 1 and 2 map to "DEFAULT", "DOWN" and "UP" in getSortString.
    */
   private int _sortType;
   private int _sortColIndex;
   private String _sFilter;
   private boolean _bCaseSensitive;
   private int _chunkCount;
   private boolean _bLastChunk;
   private final OMI18n _i18n;
   private boolean bForceRefresh;
   private boolean _isDelegated;
   private boolean _isPartialResult;
   private boolean hasPrompt;
   private boolean autoRefresh;
   private String lastRefreshDate;
   private Date lastRefreshTime;
   /**
    * Set once in the static initializer and returned by every OMRowValue from getDebugClassID.
    */
   private static final int ROW_VALUE_DBG_CLASS_ID;

   /**
    * _prompts and _contexts stay null until setPrompts or setContexts is called.
    */
   public OMLov(OMI18n i18n, String id, boolean isLovId, boolean isDelegated) {
      this._values = new Vector();
      this._header = new Vector();
      this._activeContext = new Vector();
      this.bLovRefreshable = true;
      this._sortType = 0;
      this._sortColIndex = 0;
      this._sFilter = "";
      this._bCaseSensitive = false;
      this._bLastChunk = false;
      this.bForceRefresh = false;
      this._isDelegated = false;
      this._isPartialResult = false;
      this.hasPrompt = false;
      this.autoRefresh = true;
      this._i18n = i18n;
      // isDelegated is only kept when the id is an object key; a list id always starts as not
      // delegated.
      if (isLovId) {
         this._lovID = id;
         this._objectKey = null;
      } else {
         this._lovID = null;
         this._objectKey = id;
         this._isDelegated = isDelegated;
      }

      this._columnCount = 0;
   }

   /**
    * setPrompts and setContexts store the caller's vectors, so emptying them here also empties the
    * caller's vectors.
    */
   public void free() {
      if (this._values != null) {
         this._values.removeAllElements();
         this._values = null;
      }

      if (this._header != null) {
         this._header.removeAllElements();
         this._header = null;
      }

      this._lovID = null;
      this._objectKey = null;
      if (this._prompts != null) {
         this._prompts.removeAllElements();
         this._prompts = null;
      }

      if (this._contexts != null) {
         this._contexts.removeAllElements();
         this._contexts = null;
      }

      if (this._activeContext != null) {
         this._activeContext.removeAllElements();
         this._activeContext = null;
      }

      this._lovDispType = null;
      this._sFilter = null;
   }

   public void setForceRefresh(boolean force) {
      this.bForceRefresh = force;
   }

   public void setPartialResult(boolean bPartialRes) {
      this._isPartialResult = bPartialRes;
   }

   public boolean forceRefresh() {
      return this.bForceRefresh;
   }

   /**
    * Vector.clone copies only the list, so the copy shares its OMValue and OMRowValue objects with
    * this list, and those rows still point to this list as their parent.
    */
   public Object clone() {
      OMLov cloned;
      if (this._lovID != null) {
         cloned = new OMLov(this._i18n, this._lovID, true, false);
      } else {
         cloned = new OMLov(this._i18n, this._objectKey, false, this._isDelegated);
      }

      if (this._values != null) {
         cloned._values = (Vector)this._values.clone();
      }

      if (this._header != null) {
         cloned._header = (Vector)this._header.clone();
      }

      if (this._prompts != null) {
         cloned._prompts = (Vector)this._prompts.clone();
      }

      if (this._contexts != null) {
         cloned._contexts = (Vector)this._contexts.clone();
      }

      if (this._activeContext != null) {
         cloned._activeContext = (Vector)this._activeContext.clone();
      }

      cloned._columnCount = this._columnCount;
      cloned._chunkSize = _chunkSize;
      cloned._chunkIndex = this._chunkIndex;
      cloned._currentIndex = this._currentIndex;
      cloned._sortType = this._sortType;
      cloned._sortColIndex = this._sortColIndex;
      cloned._sFilter = this._sFilter;
      cloned._bCaseSensitive = this._bCaseSensitive;
      cloned._chunkCount = this._chunkCount;
      cloned._bLastChunk = this._bLastChunk;
      cloned._lovDispType = this._lovDispType;
      cloned.bLovRefreshable = this.bLovRefreshable;
      cloned.bForceRefresh = this.bForceRefresh;
      cloned._isPartialResult = this._isPartialResult;
      cloned.autoRefresh = this.autoRefresh;
      cloned.lastRefreshDate = this.lastRefreshDate;
      cloned.lastRefreshTime = this.lastRefreshTime;
      cloned.hasPrompt = this.hasPrompt;
      return cloned;
   }

   /**
    * Headers alone do not count; at least one value or row must have been added.
    */
   public boolean isLoaded() {
      return this.getCount() > 0;
   }

   public String getLovId() {
      return this._lovID;
   }

   public String getObjectKey() {
      return this._objectKey;
   }

   public boolean isPartialResult() {
      return this._isPartialResult;
   }

   /**
    * Unlike free, this keeps the vectors so the list can be refilled; prompts, contexts, sort and
    * filter settings are left as they are.
    */
   public void cleanUp() {
      if (this._header != null) {
         this._header.removeAllElements();
      }

      this._columnCount = 0;
      if (this._values != null) {
         this._values.removeAllElements();
      }

   }

   public int getCount() {
      return this._values.size();
   }

   public int getColumnCount() {
      return this._columnCount;
   }

   /**
    * With several columns the row's items are joined with ";", so a row holding "A", "B" and "C"
    * gives "A;B;C". An out-of-range index throws from Vector.elementAt.
    */
   public String getValue(int indexValue) {
      if (this._columnCount <= 1) {
         return ((OMValue)this._values.elementAt(indexValue)).getValue();
      } else {
         StringBuffer sb = new StringBuffer();
         OMRowValue rv = (OMRowValue)this._values.elementAt(indexValue);

         for(int i = 0; i < rv.getCount(); ++i) {
            String value = rv.getItem(i);
            if (i != 0) {
               sb.append(";");
            }

            sb.append(value);
         }

         return sb.toString();
      }
   }

   /**
    * Returns null in multi-column mode, where the entries are rows.
    */
   public OMValue getOMValue(int indexValue) {
      return this._columnCount <= 1 ? (OMValue)this._values.elementAt(indexValue) : null;
   }

   public String getHeader(int indexValue) {
      return (String)this._header.elementAt(indexValue);
   }

   /**
    * Only valid in multi-column mode; in single-column mode the cast to OMRowValue throws
    * ClassCastException.
    */
   public String getValue(int rowIndex, int columnIndex) {
      return ((OMRowValue)this._values.elementAt(rowIndex)).getItem(columnIndex);
   }

   /**
    * In single-column mode a new one-item row is built on each call from the stored value and its
    * row index, so adding to it does not change the list. In multi-column mode the stored row
    * itself is returned.
    */
   public OMRowValue getRowValue(int indexValue) {
      OMRowValue rowValue = null;
      if (this._columnCount <= 1) {
         OMValue value = this.getOMValue(indexValue);
         rowValue = new OMRowValue(this, value.getRowIndex());
         rowValue.addValue(value.getValue());
      } else {
         rowValue = (OMRowValue)this._values.elementAt(indexValue);
      }

      return rowValue;
   }

   public void setPrompts(Vector prompts) {
      this._prompts = prompts;
   }

   public int getPromptCount() {
      return this._prompts == null ? 0 : this._prompts.size();
   }

   public OMFilterPrompt getPrompt(int index) {
      return this._prompts == null ? null : (OMFilterPrompt)this._prompts.elementAt(index);
   }

   public void setContexts(Vector contexts) {
      this._contexts = contexts;
   }

   public Vector getContexts() {
      // When no contexts are set, a fresh empty vector is returned, so elements added to it are
      // not kept.
      return this._contexts == null ? new Vector() : this._contexts;
   }

   public void addActiveContext(OMContext context) {
      this._activeContext.addElement(context);
   }

   public String getName() {
      if (this._values.size() == 0) {
         return "No values loaded";
      } else {
         StringBuffer texte = new StringBuffer();
         if (this._columnCount <= 1) {
            OMValue first = (OMValue)this._values.elementAt(0);
            OMValue last = (OMValue)this._values.elementAt(this._values.size() - 1);
            texte.append(first.getValue()).append("...").append(last.getValue());
         } else {
            texte.append(((OMRowValue)this._values.elementAt(0)).getItem(0)).append("...");
            texte.append(((OMRowValue)this._values.elementAt(this._values.size() - 1)).getItem(0));
         }

         return texte.toString();
      }
   }

   public int getChunkSize() {
      return _chunkSize;
   }

   public LovDisplayType getLovDisplayType() {
      return this._lovDispType;
   }

   public boolean isLovRefreshable() {
      return this.bLovRefreshable;
   }

   public void setChunkSize(int nSize) {
      _chunkSize = nSize;
   }

   public void setSortType(int sortType) {
      this._sortType = sortType;
   }

   public void setHasPrompt(boolean prompt) {
      this.hasPrompt = prompt;
   }

   public boolean hasPrompt() {
      // Any stored prompt makes this true; the flag set by setHasPrompt is only consulted when
      // there are none.
      return this._prompts != null && this._prompts.size() > 0 ? true : this.hasPrompt;
   }

   /**
    * Cycles 0 to 1 to 2 and back to 0; any other value is left unchanged.
    */
   public void changeSortOrder() {
      if (this._sortType == 0) {
         this._sortType = 1;
      } else if (this._sortType == 1) {
         this._sortType = 2;
      } else if (this._sortType == 2) {
         this._sortType = 0;
      }

   }

   /**
    * Choosing a different column resets the sort to default, while choosing the same column keeps
    * the current sort type.
    */
   public void setColumnToSort(int iColumnPosition) {
      if (this._sortColIndex != iColumnPosition) {
         this._sortType = 0;
      }

      this._sortColIndex = iColumnPosition;
   }

   public String getFilter() {
      return this._sFilter;
   }

   public void setCaseSensitiveEnabled(boolean bEnabled) {
      this._bCaseSensitive = bEnabled;
   }

   public int getSortType() {
      return this._sortType;
   }

   public String getSortString() {
      switch (this._sortType) {
         case 0:
            return "DEFAULT";
         case 1:
            return "DOWN";
         case 2:
            return "UP";
         default:
            return "";
      }
   }

   public int getColumnToSort() {
      return this._sortColIndex;
   }

   public void setFilter(String sFilter) {
      this._sFilter = sFilter;
   }

   public boolean isCaseSensitive() {
      return this._bCaseSensitive;
   }

   public int getCurrentChunkIndex() {
      return this._chunkIndex;
   }

   public void setCustomChunk() {
      this._chunkIndex = -1;
   }

   public void setCustomChunk(int index) {
      this._chunkIndex = index;
   }

   /**
    * Indexes outside 0 to _chunkCount - 1 are ignored, so before setChunkAttributes has given a
    * count every call is ignored.
    */
   public void setCurrentChunkIndex(int nIndex) {
      if (nIndex >= 0 && nIndex < this._chunkCount) {
         this._chunkIndex = nIndex;
      }

   }

   public int getCountChunkIndex() {
      return this._chunkCount;
   }

   public boolean isLastChunk() {
      return this._bLastChunk;
   }

   public boolean isDelegated() {
      return this._isDelegated;
   }

   public void setDelegated(boolean isDelegated) {
      this._isDelegated = isDelegated;
   }

   public void setLovObject(String objId) {
      this._objectKey = objId;
   }

   /**
    * An unrecognised string leaves the previous display type in place; a null string throws
    * NullPointerException.
    */
   public void setLovDisplayType(String sType) {
      if (sType.equals("hierar")) {
         this._lovDispType = LovDisplayType.HIERARCHICAL;
      } else if (sType.equals("standard")) {
         this._lovDispType = LovDisplayType.STANDARD;
      } else if (sType.equals("hieraranylevel")) {
         this._lovDispType = LovDisplayType.HIERARCHICAL_ANY_LEVEL;
      }

   }

   public void setLovRefreshable(boolean bLovRefreshable) {
      this.bLovRefreshable = bLovRefreshable;
   }

   public void setLovId(String sId) {
      this._lovID = sId;
   }

   /**
    * Each header raises the column count, which decides whether values are stored as OMValue or
    * OMRowValue.
    */
   public void addHeader(String column) {
      this._header.addElement(column);
      ++this._columnCount;
   }

   /**
    * The empty row is appended to the list at once and returned as the handle for addValue(value,
    * row).
    */
   public Object createRow(String itemIndex) {
      OMRowValue temp = new OMRowValue(this, itemIndex);
      this._values.addElement(temp);
      return temp;
   }

   /**
    * Any handle that is not an OMRowValue is ignored without error.
    */
   public void addValue(String value, Object row) {
      if (row instanceof OMRowValue) {
         ((OMRowValue)row).addValue(value);
      }

   }

   /**
    * Stores the value with an empty item index.
    */
   public void addValue(String value) {
      OMValue temp = new OMValue(this._i18n, value, "");
      this._values.addElement(temp);
   }

   public void addValue(String value, String itemIndex) {
      OMValue temp = new OMValue(this._i18n, value, itemIndex);
      this._values.addElement(temp);
   }

   /**
    * The chunkSize argument is used only for the arithmetic here and does not change the shared
    * static chunk size.
    */
   public void setChunkAttributes(boolean isLast, int sortType, int iSortColPosition, String sFilter, int chunkSize, int currentChunkIndex, int size, int position) {
      this._bLastChunk = isLast;
      this._sortType = sortType;
      this._sortColIndex = iSortColPosition;
      this._sFilter = sFilter;
      this._currentIndex = position;
      // A chunkSize argument of zero or less gives a single chunk.
      if (chunkSize <= 0) {
         this._chunkIndex = 1;
         this._chunkCount = 1;
      } else {
         // Integer division gives the chunk that holds the position: position 1500 with chunk size
         // 1000 gives chunk 1.
         this._chunkIndex = this._currentIndex / chunkSize;
         // Rounding can go up or down, so the next test adds one chunk whenever the rounding went
         // down, giving the ceiling of size / chunkSize.
         int maxPage = (int)Math.round((double)size / (double)chunkSize);
         // Size 2300 with chunk size 1000 rounds to 2, leaving 0.3, so the count becomes 3; size
         // 2500 rounds to 3 and stays 3; size 2000 stays 2; size 0 gives 0.
         if ((double)size / (double)chunkSize - (double)maxPage > (double)0.0F) {
            this._chunkCount = maxPage + 1;
         } else {
            this._chunkCount = maxPage;
         }
      }

   }

   public void setAutoRefresh(boolean value) {
      this.autoRefresh = value;
   }

   public boolean getAutoRefresh() {
      return this.autoRefresh;
   }

   public String getLastRefreshDate() {
      return this.lastRefreshDate;
   }

   public void setLastRefreshDate(String lastRefreshDate) {
      this.lastRefreshDate = lastRefreshDate;
   }

   public Date getLastRefreshTime() {
      return this.lastRefreshTime;
   }

   public void setLastRefreshTime(Date lastRefreshTime) {
      this.lastRefreshTime = lastRefreshTime;
   }

   OMValue getValueFromIndex(int indexValue) {
      return null;
   }

   public String toString() {
      return "OMLov";
   }

   static {
      // Default chunk size for every list until setChunkSize changes it.
      _chunkSize = 1000;
      ROW_VALUE_DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMRowValue.class);
   }

   /**
    * As an inner class each row also holds the enclosing list, whose _i18n builds the OMValue
    * objects, while getHeader uses the _lov passed in the constructor.
    */
   public class OMRowValue implements RowValue, Serializable, DBGTraceable {
      private static final long serialVersionUID = 1L;
      private Vector _row = new Vector();
      private OMLov _lov;
      private String _rowIndex;

      public OMRowValue(OMLov parentLov, String rowIndex) {
         this._lov = parentLov;
         this._rowIndex = rowIndex;
      }

      public int getDebugClassID() {
         return OMLov.ROW_VALUE_DBG_CLASS_ID;
      }

      public void addValue(String value) {
         this._row.addElement(value);
      }

      public int getCount() {
         return this._row.size();
      }

      /**
       * Returns the first item as a new OMValue on each call; an empty row makes elementAt throw.
       */
      public OMValue getOMValue() {
         return new OMValue(OMLov.this._i18n, (String)this._row.elementAt(0), this._rowIndex);
      }

      public OMValue getOMValue(int indexValue) {
         if (indexValue >= this._row.size() || indexValue < 0) {
            throw new IndexOutOfBoundsException("Index: " + indexValue + ", Size: " + this._row.size());
         } else {
            return new OMValue(OMLov.this._i18n, (String)this._row.elementAt(indexValue), this._rowIndex);
         }
      }

      /**
       * The explicit check reports the bad index and the row size in the exception message.
       */
      public String getItem(int indexValue) {
         if (indexValue >= this._row.size() || indexValue < 0) {
            throw new IndexOutOfBoundsException("Index: " + indexValue + ", Size: " + this._row.size());
         } else {
            return (String)this._row.elementAt(indexValue);
         }
      }

      /**
       * The bounds check uses the row's item count, not the header count; if the parent list has
       * fewer headers, the lookup error is logged and null is returned, for example index 2 on a
       * three-item row when only two headers exist.
       */
      public String getHeader(int indexValue) {
         if (indexValue >= this._row.size() || indexValue < 0) {
            throw new IndexOutOfBoundsException("Index: " + indexValue + ", Size: " + this._row.size());
         } else {
            String head = null;

            try {
               head = this._lov.getHeader(indexValue);
            } catch (Exception ex) {
               DBGMain.log(1, this, "getHeader error", ex);
            }

            return head;
         }
      }
   }
}
