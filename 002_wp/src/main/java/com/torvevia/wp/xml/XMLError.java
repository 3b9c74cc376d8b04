package com.torvevia.wp.xml;

import java.util.Vector;

/**
 * <UL>
 * <LI> Erreurs critiques (suite à un traitement non prévu, <BR>
 * erreurs de paramètres des méthodes de l'applet.).<BR>
 * <LI> Erreurs lors du traitement des documents renvoyés par le producteur.<BR>
 * <LI> Avertissements<BR>
 * </UL>
 * 
 */
public class XMLError
{
    /**
    * Etat d'erreur.
    */
    public static final int NO_ERROR  = 0;
    /**
    * Indique que l'instance courante représente une erreur critique.
    */
    public static final int ERROR  = 1;
    /**
    * Indique que l'instance courante représente un avertissement.
    */
    public static final int WARNING  = 2;
    /**
    * Information de débug.
    */
    public static final int INFORMATION  = 3;
    // Liste des erreurs.
    private Vector _vErrors = null;


    private boolean _bIndex = false; // pour la méthode getUserIndex : true : l'index est déjà calculé.
    private int _nIndex = -1;   // index de l'erreur USER.
    
    /**
    * Constructeur : identifier les appels à ce constructeur dans les sources analysés, remplacer par les appels
    * à la méthode addError.
    * @param nSeverity Sévérité du message.
    * @param sFacility Nom du facility.
    * @param sReason Raison.
    */
    public XMLError(int nSeverity, String sFacility, String sReason)
    {
        // Pour le SDK exclusivement.
        if(nSeverity == XMLError.ERROR)
            addError("","","APPLET OR SDK","",sReason);
    }
    /**
    * Constructeur appelé exclusivement depuis l'applet.
    * @param nSeverity Sévérité du message.
    * @param sReason Raison.
    * @exclude
    */
    XMLError(int nSeverity, String sReason)
    {
        // Only ERROR severity records anything; WARNING, INFORMATION and NO_ERROR leave the list
        // empty, and the USER index stays -1 because the type is the empty string.
        if(nSeverity == XMLError.ERROR)
            addError("","","APPLET OR SDK","",sReason);
    }
    /**
    * Non utilisable.
    * @return -1.
    */
    public int getSeverity()
    {
        // Severity is not stored per item; callers always get -1 whatever was passed to the
        // constructor.
        return -1;
    }
    /**
    * Deprecated.
    * @return Information non renseignée.
    */
    public String getFacility()
    {
        return "XMLError::getFacility() deprecated method";
    }
    /**
    * Deprecated.
    * @return Information non renseignée.
    */
    public String getReason()
    {
        return "XMLError::getReason() deprecated method";
    }
    /**
    * Deprecated.
    * @return Information non renseignée.
    */
    public boolean isWarning()
    {
        return false;
    }
    /**
    * Constructeur ne contenant aucune erreur : <I>normal</I>.
    */
    public XMLError()
    {
        return;
    }
    /** 
    * Ajoute une erreur.
    */
    public XMLERRORITEM addError(String _sPrefix, String _sComponent, String _sErrorCode, String _sErrorType, String _sMessage)
    {
        // The shorter forms fill every missing field with null, so getters such as getCommandName
        // or getDpID may return null rather than "".
        return addError(_sPrefix,_sComponent,_sErrorCode,_sErrorType,_sMessage,null,null,null,null,null,null,null);
    }
    public XMLERRORITEM addError(String _sPrefix, String _sComponent, String _sErrorCode, String _sErrorType, String _sMessage,
                     String _sCommandName, String _sPosition)
    {
        return addError(_sPrefix,_sComponent,_sErrorCode,_sErrorType,_sMessage,_sCommandName,_sPosition,null,null,null,null,null);
    }
    /** 
    * Ajoute une erreur.
    */
    public XMLERRORITEM addError(String _sPrefix, String _sComponent, String _sErrorCode, String _sErrorType, 
                     String _sMessage, String _sCommandName, String _sPosition, String _sLength,
                     String _sDpID, String _sDpLongName, String _sDebugInfo, String _sObjectID)
    {
        // The list is created lazily; every reader treats a null list as zero errors.
        if( _vErrors == null)
            _vErrors = new Vector();
        XMLERRORITEM xerror = new XMLERRORITEM(_sPrefix,_sComponent,_sErrorCode,_sErrorType,
                     _sMessage,_sCommandName,_sPosition,_sLength,_sDpID,_sDpLongName,_sDebugInfo,_sObjectID);
        _vErrors.addElement(xerror);
        // l'index de l'erreur USER doit être recalculé.
        _bIndex = false;
        // The returned item is the same object stored in the list, so later changes to it show
        // through the getters.
        return xerror;
    }
    /** 
    * Indique si une erreur de type user existe.
    * @return true s'il existe une erreur de type user, false sinon.
    * @see #getUserErrorIndex()
    */
    public boolean isError()
    {
        if( getUserErrorIndex() == -1)
            return false;
        else
            return true;
    }
    /** 
    * Retourne l'index de la première erreur de type user.
    * @return Index de la première erreur de type user ou -1 s'il n'en existe pas.
    */
    public int getUserErrorIndex()
    {
        // Cached result; valid until the next addError call resets the flag.
        if( _bIndex == true)
            return _nIndex;
        _bIndex = true;
        // Start from -1 so an empty list or a list with no USER entry reports "none".
        _nIndex = -1;
        if ( _vErrors != null && _vErrors.size() > 0)
        {
            for( int nLoop=0;nLoop<_vErrors.size();nLoop++)
            {
                // Only the first match is kept; for types "SYS", "USER", "USER" the index is 1.
                if( isUserErroType(nLoop) == true)
                {
                    _nIndex = nLoop;
                    break;
                }
            }
        }
        return _nIndex;
    }
    /** 
    * Retourne le nombre d'erreurs courant.
    * @return Nombre d'erreurs courant.
    */
    public int getErrorCount()
    {
        // Counts every item, USER or not, so it can be positive while isError is false.
        return (_vErrors != null)?_vErrors.size():0;
    }
    /** 
    * Retourne si l'index correspond à une erreur user.
    * @param nIndex Index de l'erreur à tester.
    * @return true si l'erreur est de type user, false sinon.
    */
    private boolean isUserErroType(int nIndex)
    {
        // A null error type throws NullPointerException here; the match is exact and
        // case-sensitive, so "user" is not a USER error.
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sErrorType.equals("USER")?true:false;
    }
    /** 
    * Retourne le préfixe de l'erreur.
    * @param nIndex Index de l'erreur.
    * @return Prefixe de l'erreur, chaine vide si l'index est incorrect.
    */
    public String getPrefix(int nIndex)
    {
        // Same bounds rule as every indexed getter: null list, negative index or index >= size
        // gives the default instead of an exception.
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sPrefix;
    }
    /** 
    * Retourne le nom du composant ayant généré l'erreur.
    * @param nIndex Index de l'erreur.
    * @return Composant de l'erreur ou chaine vide si l'index est incorrect.
    */
    public String getComponent(int nIndex)
    {
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sComponent;
    }
    /** 
    * Retourne le code de l'erreur.
    * @param nIndex Index de l'erreur.
    * @return Code de l'erreur ou chaine vide si l'index est incorrect.
    */
    public String getErrorCode(int nIndex)
    {
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sErrorCode;
    }
    /** 
    * Retourne le type de l'erreur.
    * @param nIndex Index de l'erreur.
    * @return Type si l'erreur ou chaine vide si l'index est incorrect.
    */
    public String getErrorType(int nIndex)
    {
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sErrorType;
    }
    /** 
    * Retourne le message d'erreur.
    * @param nIndex Index de l'erreur.
    * @return Message d'erreur ou chaine vide si l'index est incorrect.
    */
    public String getMessage(int nIndex)
    {
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sMessage;
    }
    public String getCommandName(int nIndex)
    {
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sCommandName;
    }
    /** 
    * Retourne la position de l'erreur.
    * @param nIndex Index de l'erreur.
    * @return Position de l'erreur ou -1 si l'index ou la valeur est incorrect.
    */
    public int getPosition(int nIndex)
    {
        int nPosition = -1;
        String s = null;
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return nPosition;
        s = ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sPosition;
        // Null, empty or non-numeric text such as "12a" all yield -1; "12" yields 12.
        if( s == null)
            return nPosition;
        try
        {
            nPosition = Integer.parseInt(s);
        }
        catch(NumberFormatException nfe)
        {

        }
        return nPosition;
    }
    /** 
    * Retourne la longueur de l'erreur.
    * @param nIndex Index de l'erreur.
    * @return Longueur de l'erreur ou -1 si l'index ou la valeur est incorrect.
    */
    public int getLength(int nIndex)
    {
        int nLength = -1;
        String s = null;
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return nLength;
        s = ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sLength;
        // As for getPosition, any missing or unparsable length yields -1.
        if( s == null)
            return nLength;
        try
        {
            nLength = Integer.parseInt(s);
        }
        catch(NumberFormatException nfe)
        {

        }
        return nLength;
    }
    public String getDebugInfo(int nIndex)
    {
        return "Not implemented";
    }
    public String getDpID(int nIndex)
    {
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sDpID;
    }
    public String getDpLongName(int nIndex)
    {
        if( _vErrors == null || (_vErrors.size()-1) < nIndex || nIndex < 0)
            return "";
        return ((XMLERRORITEM)_vErrors.elementAt(nIndex))._sDpLongName;
    }
    
}
