/*
 * Exposes a server result as a scrollable recordset that reads rows from an XML stream and keeps
 * at most 50 of them in memory at a time. The constructor reads the column list and the first row;
 * after that only setRow moves the window, and first, last, next, previous and setDirection all go
 * through it. Every row read from the stream is also appended to a temporary cache file, with its
 * byte offset kept in lstRows. Rows already passed are therefore reloaded from that file, while
 * later rows are read forward from the stream, either kept or skipped. Callers' row indexes follow
 * the current direction and are mapped to stream order inside setRow and getCurrentRecord.
 */
package com.torvevia.rebean.wi;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.util.storage.CachedFile;
import com.torvevia.rebean.internal.xml.IXmlNameTable;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.internal.xml.XmlReader;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.rebean.wi.occa.ServerBlobStream;
import com.torvevia.wp.om.OMRes;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordsetExImpl
        implements Recordset {

    private final XmlReader reader;

    /**
     * Column descriptors in COLUMNS order; a cell's position indexes both this list and each
     * Record's values.
     */
    private final ArrayList columns = new ArrayList();

    /**
     * The in-memory window: element i is stream row lowIndex + i.
     */
    private final ArrayList records = new ArrayList();

    private final int nbRecords;

    /**
     * Position as seen by the caller, counted in the current direction, not in stream order.
     */
    private int currentRecord;

    /**
     * Stream index of the last row read from the XML; every row at or below it has an offset in
     * lstRows and can be reloaded from the cache file.
     */
    private int lastLoadedRecord;

    /**
     * Inclusive stream-order bounds of the rows held in records; clearRecords sets both to -1 so
     * that no valid row counts as in memory.
     */
    private int lowIndex;

    private int highIndex;

    private final int nbRowsToLoad = 50;

    private Direction direction;

    /**
     * Byte offset in the cache file of each row, indexed by stream order and sized to nbRecords
     * because every streamed row gets an entry.
     */
    private long lstRows[];

    private int nbSavedRows = 0;

    private File cachedFile;

    private RandomAccessFile raf;

    private boolean open;

    private final OMRes resources;

    private final DataProvider dataProvider;

    private static DateFormat dateFormat;

    public RecordsetExImpl(OMRes resources, DataProviderComAdapter comAdapter, DataProvider dataProvider, int cursor,
            int nbRecords) {
        this.resources = resources;
        lstRows = new long[nbRecords];
        this.dataProvider = dataProvider;
        try {
            // The first reply only yields a blob id; the rows themselves are read from a server
            // blob stream opened with the document adapter's storage token and connection.
            XmlReader tmpReader = new XmlReader(comAdapter.getResultAsBlob(dataProvider.getID(), cursor));
            String blobId = XmlHelper.getBlobId(tmpReader, this.resources);
            reader = new XmlReader(new ServerBlobStream(blobId, comAdapter.getDocumentComAdapter().getStorageToken(),
                    comAdapter.getDocumentComAdapter().getConnection()));
            this.nbRecords = nbRecords;
            direction = Direction.FORWARD;
            cachedFile = CachedFile.createCachedFile();
            raf = new RandomAccessFile(cachedFile, "rw");
            IXmlNameTable nametable = reader.getNameTable();
            String columnsTag = nametable.add("COLUMNS");
            String columnTag = nametable.add("COLUMN");
            String rowTag = nametable.add("ROW");
            // Builds one Column per COLUMN element from its FIELDNAME, NAME, TYPE and DSID
            // attributes; getValuesFromXml later uses each column's field name to pick that
            // column's ROW attribute.
            reader.readToStartElement(null, columnsTag);
            reader.readStartElement(null, columnsTag);
            for (; reader.readToStartElement(null, columnTag); reader.readToEndElement(null, columnTag))
                columns.add(new Column(reader.getAttributeValue(null, "FIELDNAME"), reader.getAttributeValue(null,
                                "NAME"), reader.getAttributeValue(null, "TYPE"), reader.getAttributeValue(null, "DSID")));

            reader.readToEndElement(null, columnsTag);
            reader.readEndElement(null, columnsTag);
            // Leaves the reader on the first ROW start element, where getValuesFromXml expects it.
            reader.readToStartElement(null, rowTag);
            // Loading the first row raises lastLoadedRecord and highIndex from 0 to 1; the resets
            // after the try set them back to 0, so both again mean stream row 0.
            if (this.nbRecords > 0)
                loadRecordFromXmlStream();
            open = true;
        } catch (XmlException e) {
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(this.resources, null, e)
                    .fillInStackTrace();
        } catch (IOException e) {
            throw (RuntimeException) REExceptionFactory.RECORDSET_CACHE_ERROR.create(this.resources, e)
                    .fillInStackTrace();
        }
        lowIndex = 0;
        highIndex = 0;
        currentRecord = 0;
        lastLoadedRecord = 0;
    }

    /**
     * Deletes the cache file if the recordset is still open when collected.
     */
    protected void finalize() throws Throwable {
        if (isOpen())
            close();
        super.finalize();
    }

    public void first() {
        checkOpen();
        if (nbRecords == 0)
            return;
        setRow(0);
    }

    public Object getCellObject(int column) throws REException {
        checkOpen();
        if (nbRecords == 0)
            throw (RuntimeException) REExceptionFactory.EMPTY_RECORDSET.create(resources, null).fillInStackTrace();
        // Cells are kept as strings; the column's type decides the conversion: String returned as
        // is, Double parsed, any other type parsed as a date, and an empty value gives null.
        String s = getCurrentRecord().getFieldValue(column);
        Column c = (Column) columns.get(column);
        if (c.getType() == String.class)
            return s;
        if (c.getType() == Double.class) {
            if (Strings.isEmpty(s))
                return null;
            else
                return new Double(s);
        }
        Date d = null;
        if (Strings.isEmpty(s)) {
            d = null;
        } else {
            d = null;
            try {
                synchronized (dateFormat) {
                    d = dateFormat.parse(s);
                }
            } catch (ParseException p) {
                // A value that does not match the shared pattern is reported as invalid server
                // XML.
                throw REExceptionFactory.SERVER_XML_INVALID.create(resources, p);
            }
        }
        return d;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) throws REException {
        Column columnEx = (Column) columns.get(column);
        return columnEx.getName();
    }

    public Class getColumnType(int column) throws REException {
        Column col = (Column) columns.get(column);
        return col.getType();
    }

    public String getColumnDataSourceObjectID(int column) {
        Column col = (Column) columns.get(column);
        return col.getDataSourceObjectID();
    }

    public int getDirection() {
        return direction.getIntValue();
    }

    public int getRow() {
        checkOpen();
        return currentRecord;
    }

    /**
     * currentRecord is already relative to the direction, so both directions use the same tests.
     */
    public boolean isFirst() {
        checkOpen();
        if (currentRecord == 0)
            return true;
        return false;
    }

    public boolean isLast() {
        checkOpen();
        // An empty recordset counts as being at its last row, so next returns false at once.
        if (currentRecord == nbRecords - 1 || nbRecords == 0)
            return true;
        return false;
    }

    public void last() {
        checkOpen();
        setRow(nbRecords - 1);
    }

    public boolean next() {
        checkOpen();
        if (currentRecord == nbRecords - 1 || nbRecords == 0)
            return false;
        setRow(currentRecord + 1);
        return true;
    }

    public boolean previous() {
        checkOpen();
        if (currentRecord == 0)
            return false;
        setRow(currentRecord - 1);
        return true;
    }

    /**
     * Any value other than the FORWARD code selects REVERSE. When open, the same caller index is
     * reapplied in the new direction, so with 200 rows position 0 moves from stream row 0 to
     * stream row 199.
     */
    public void setDirection(int aDirection) {
        if (aDirection == Direction.FORWARD.getIntValue())
            direction = Direction.FORWARD;
        else
            direction = Direction.REVERSE;
        if (open)
            setRow(currentRecord);
    }

    public void setRow(int index) {
        checkOpen();
        if (index < 0)
            throw new IllegalArgumentException("value");
        if (nbRecords == 0)
            return;
        // records are held in stream order; currentRecord keeps the index in the current direction
        int rowIndex;
        // Example: with 200 rows in REVERSE, index 0 maps to stream row 199 and index 199 to
        // stream row 0.
        if (direction == Direction.REVERSE)
            rowIndex = (nbRecords - index) - 1;
        else
            rowIndex = index;
        // A miss discards the whole window and rebuilds up to 50 rows around rowIndex.
        if (!isRowInMemory(rowIndex)) {
            try {
                clearRecords();
                // Forward windows start at the target; reverse windows end at it so that stepping
                // backward stays in memory, e.g. rowIndex 199 gives lowIndex 150, clamped to 0
                // near the start.
                if (direction == Direction.FORWARD)
                    lowIndex = rowIndex;
                else
                    lowIndex = (rowIndex - 50) + 1;
                lowIndex = lowIndex < 0 ? 0 : lowIndex;
                int i = lowIndex;
                // Target already streamed: refill from the cache only, stopping at 50 rows or at
                // lastLoadedRecord, so lastLoadedRecord 120 and rowIndex 100 give the window 100
                // to 120.
                if (isInCache(rowIndex)) {
                    for (; records.size() < 50 && highIndex < lastLoadedRecord; i++)
                        loadRecordFromCacheEx(i);

                } else {
                    // A reverse window can start below lastLoadedRecord; those rows come from the
                    // cache first, e.g. lastLoadedRecord 49 and lowIndex 11 reload rows 11 to 49
                    // before streaming resumes.
                    if (direction == Direction.REVERSE) {
                        for (int r = lowIndex; r <= lastLoadedRecord; r++)
                            loadRecordFromCacheEx(r);

                    }
                    // Rows between the last streamed row and the window are read and cached but
                    // not kept, so later cache hits find them; with lastLoadedRecord 49 and
                    // lowIndex 130, rows 50 to 129 are skipped.
                    while (lastLoadedRecord < lowIndex - 1)
                        loadRecordFromXmlStream(false);
                    // Rows are then kept until the window holds 50 or the final row has been read,
                    // in the example rows 130 to 179.
                    while (records.size() < 50 && lastLoadedRecord != nbRecords - 1)
                        loadRecordFromXmlStream();
                }
            } catch (XmlException e) {
                throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create(resources, null, e)
                        .fillInStackTrace();
            } catch (IOException e) {
                throw (RuntimeException) REExceptionFactory.RECORDSET_CACHE_ERROR.create(resources, e)
                        .fillInStackTrace();
            }
        }
        // Set after loading because clearRecords resets currentRecord to -1.
        currentRecord = index;
    }

    public int getRowCount() {
        return nbRecords;
    }

    public void close() {
        try {
            lstRows = null;
            if (cachedFile.exists()) {
                open = false;
                raf.close();
                cachedFile.delete();
            }
            raf = null;
            cachedFile = null;
        } catch (IOException e) {
            throw (RuntimeException) REExceptionFactory.RECORDSET_CACHE_ERROR.create(resources, e).fillInStackTrace();
        }
    }

    private void saveRowToCacheEx(String values[]) {
        try {
            // The row's offset is the file length before writing, stored under the next stream
            // index; the seek to the end is needed because cache reads leave the file pointer
            // inside earlier rows.
            lstRows[nbSavedRows] = raf.length();
            nbSavedRows++;
            long endFilePointer = raf.length();
            raf.seek(endFilePointer);
            // writeUTF rejects null, so a missing attribute is cached as an empty string.
            for (int j = 0; j < values.length; j++)
                raf.writeUTF(values[j] == null ? "" : values[j]);

        } catch (IOException e) {
            throw (RuntimeException) REExceptionFactory.RECORDSET_CACHE_ERROR.create(resources, e).fillInStackTrace();
        }
    }

    private void loadRecordFromCacheEx(int index) throws IOException {
        setCachePositionEx(index);
        // Reads the columns back in the order saveRowToCacheEx wrote them; callers load increasing
        // indexes, so highIndex ends at the window's last row.
        records.add(new Record(raf, columns.size()));
        highIndex = index;
    }

    private void loadRecordFromXmlStream(boolean saveRecord) throws XmlException {
        IXmlNameTable nametable = reader.getNameTable();
        String rowTag = nametable.add("ROW");
        String values[] = getValuesFromXml();
        // With saveRecord false, only lastLoadedRecord advances, for rows setRow skips; kept or
        // not, every row is cached so its offset slot matches its stream index.
        if (saveRecord) {
            records.add(new Record(values));
            lastLoadedRecord++;
            highIndex = lastLoadedRecord;
        } else {
            lastLoadedRecord++;
        }
        saveRowToCacheEx(values);
        // Moves past the ROW end so the next read starts at the following row.
        reader.readToEndElement(null, rowTag);
        reader.readEndElement(null, rowTag);
    }

    private void loadRecordFromXmlStream()
            throws XmlException {
        loadRecordFromXmlStream(true);
    }

    private void setCachePositionEx(int index) {
        try {
            long offSet = lstRows[index];
            raf.seek(offSet);
        } catch (IOException e) {
            throw (RuntimeException) REExceptionFactory.RECORDSET_CACHE_ERROR.create(resources, e).fillInStackTrace();
        }
    }

    private String[] getValuesFromXml()
            throws XmlException {
        // Throws XmlException unless the reader sits on a ROW start element.
        reader.require(XmlEventType.START_ELEMENT, null, "ROW");
        String values[] = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            Column col = (Column) columns.get(i);
            values[i] = reader.getAttributeValue(null, col.getFieldName());
        }

        return values;
    }

    /**
     * Compares against the inclusive stream-order bounds of the window.
     */
    private boolean isRowInMemory(int index) {
        if (index >= lowIndex && index <= highIndex)
            return true;
        return false;
    }

    private boolean isInCache(int index) {
        if (index <= lastLoadedRecord)
            return true;
        return false;
    }

    private void clearRecords() {
        records.clear();
        lowIndex = -1;
        highIndex = -1;
        currentRecord = -1;
    }

    /**
     * Maps the caller's index back to stream order the same way setRow does; getRecord then
     * subtracts lowIndex to index the window.
     */
    private Record getCurrentRecord() {
        if (direction == Direction.FORWARD)
            return getRecord(currentRecord);
        else
            return getRecord((nbRecords - currentRecord) - 1);
    }

    private Record getRecord(int currentRecord) {
        return (Record) records.get(currentRecord - lowIndex);
    }

    private boolean isOpen() {
        return open;
    }

    private void checkOpen() {
        if (!open)
            throw new IllegalStateException("The recordset is closed");
        else
            return;
    }

    static {
        // Shared across instances; SimpleDateFormat is not thread-safe, so getCellObject
        // parses under its lock.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
    }
}
