/*
 * Holds one row's cell values as strings, either given directly or read back as nbCol consecutive
 * writeUTF strings from the file's current position.
 */
package com.torvevia.rebean.wi;

import java.io.IOException;
import java.io.RandomAccessFile;

final class Record {

    private String[] values;

    public Record(String[] values) {
        this.values = values;
    }

    public Record(RandomAccessFile _file, int nbCol)
            throws IOException {
        values = new String[nbCol];
        int index = 0;
        while (index < nbCol) {
            values[index] = _file.readUTF();
            index++;
        }
    }

    public String getFieldValue(int position) {
        return values[position];
    }

}
