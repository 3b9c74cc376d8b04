package com.torvevia.wp.xml;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Buffers XML output in memory, optionally delegating data lookups and
 * depth to a parent writer.
 * <p>
 * Functional Domain: XML
 *
 */

public class XMLBufferedWriter
 extends XMLWriter
{
  /**
   * Whether the first output written was an element
   */
  private boolean startsWithElement;

  /**
   * Whether any data has been written
   */
  private boolean started;

  /**
   * The buffering wraps this writer as a delegate
   */
  private final XMLWriter writer;

  /**
   * Default Constructor
   */
  public XMLBufferedWriter()
  {
    this((XMLWriter)null);
  }

  /**
   * Initial capacity constructor.
   *
   * @param capacity Initial buffer capacity
   * @throws IllegalArgumentException If capacity is negative
   */
  public XMLBufferedWriter(int capacity)
  {
    this(null, capacity);
  }

  /**
   * Parent data writer constructor.
   *
   * @param writer Data writer to buffer
   */
  public XMLBufferedWriter(XMLWriter writer)
  {
    // Output goes to an in-memory StringWriter, and toString returns its contents. The parent
    // writer, when present, supplies the formatter, data lookups and the depth offset, but never
    // receives the output.
    super(new StringWriter());
    if (writer != null)
      setFormatter(writer.getFormatter());
    this.writer = writer;
  }

  /**
   * Constructor for both an initial capacity and a parent data writer.
   *
   * @param writer Data writer to buffer
   * @param capacity Initial buffer capacity
   * @throws IllegalArgumentException If capacity is negative
   */
  public XMLBufferedWriter(XMLWriter writer, int capacity)
  {
    super(new StringWriter(capacity));
    if (writer != null)
      setFormatter(writer.getFormatter());
    this.writer = writer;
  }

  public String toString()
  {
    return getInternalWriter().toString();
  }

  public void startElement(String name)
    throws IOException
  {
    super.startElement(name);
    // Records that the first output was an element, but only if nothing was written before.
    if (!started)
    {
      started = true;
      startsWithElement = true;
    }
  }

  public void write(char[] chars, int offset, int length)
    throws IOException
  {
    super.write(chars, offset, length);
    // A zero-length write does not count as starting.
    if (!started && length > 0)
    {
      started = true;
    }
  }

  public void write(XMLBufferedWriter writer)
    throws IOException
  {
    // Overwrites this writer's flags with the other writer's, so after this call they describe
    // only the content just copied.
    super.write(writer);
    started = writer.started;
    startsWithElement = writer.startsWithElement;
  }

  public Object getData()
  {
    Object data = super.getData();
    // Falls back to the parent writer when no data is set locally.
    if (data == null && writer != null)
    {
      data = writer.getData();
    }
    return data;
  }

  public Object getData(Object key)
  {
    Object data = super.getData(key);
    if (data == null && writer != null)
    {
      data = writer.getData(key);
    }
    return data;
  }

  public int getDepth()
  {
    // Depth continues from the parent's depth. For example, local depth 1 under a parent at depth
    // 2 gives 3.
    return (writer != null) ? super.getDepth() + writer.getDepth() : super.getDepth();
  }

  final boolean isStarted()
  {
    return started;
  }

  final boolean isStartingWithElement()
  {
    return startsWithElement;
  }
}
