/*
 * Describes a document event by its type and an untyped argument.
 */
package com.torvevia.rebean.wi;

public interface DocumentEvent {
  public DocumentEventType getEventType();
  public Object getArgument();
}
