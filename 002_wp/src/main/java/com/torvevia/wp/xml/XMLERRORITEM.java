/*
 * Holds one server error as plain strings, position and length included. The package-private
 * fields and constructor mean only this package builds it and reads its values.
 */
package com.torvevia.wp.xml;

/**
 * One error of an {@link XMLError}: the attributes of a server ERROR element.
 */
public class XMLERRORITEM
{
    String _sPrefix;
    String _sComponent;
    String _sErrorCode;
    String _sErrorType;
    String _sMessage;
    String _sCommandName;
    String _sPosition;
    /**
     * Kept as text here; XMLError's getters return position and length as numbers.
     */
    String _sLength;
    String _sDpID;
    String _sDpLongName;
    String _sDebugInfo;
    String _sObjectID;

    XMLERRORITEM(String sPrefix, String sComponent, String sErrorCode, String sErrorType, String sMessage,
                 String sCommandName, String sPosition, String sLength, String sDpID, String sDpLongName,
                 String sDebugInfo, String sObjectID)
    {
        _sPrefix = sPrefix;
        _sComponent = sComponent;
        _sErrorCode = sErrorCode;
        _sErrorType = sErrorType;
        _sMessage = sMessage;
        _sCommandName = sCommandName;
        _sPosition = sPosition;
        _sLength = sLength;
        _sDpID = sDpID;
        _sDpLongName = sDpLongName;
        _sDebugInfo = sDebugInfo;
        _sObjectID = sObjectID;
    }
}
