/*
 * Holds an event type and an argument that the constructor sets once and the getters return
 * unchanged; neither is checked for null.
 */
package com.torvevia.rebean.wi;

public class DocumentEventImpl implements com.torvevia.rebean.wi.DocumentEvent {
  private DocumentEventType _eventType;
  private Object _argument;

  public DocumentEventImpl(DocumentEventType eventType, Object argument) {
     _eventType = eventType;
     _argument = argument;
  }

  public DocumentEventType getEventType() {
     return _eventType;
  }

  public Object getArgument() {
     return _argument;
  }
}
