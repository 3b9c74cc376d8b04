/*
 * Declares a character view that writes separated values, with a settable column separator,
 * character delimiter, end-of-line string and charset, and a getContent that sends the text to a
 * Writer.
 */
package com.torvevia.rebean.wi;

import java.io.Writer;

/**
 * A character view of data provider results as separated values.
 */
public interface CSVView extends CharacterView
{
    public String getColumnSeparator();

    public void setColumnSeparator(String columnSeparator);

    public String getCharDelimiter();

    public void setCharDelimiter(String charDelimiter);

    public String getEndOfLine();

    public void setEndOfLine(String EOL);

    public void setCharset(String charsetName);

    public String getCharset();

    public void getContent(Writer writer);
}
