package com.torvevia.wp.om;

import com.torvevia.rebean.wi.AggregationFunction;
import com.torvevia.wp.cpi.CPIClassHelper;
import com.torvevia.wp.cpi.CPIHelpedClass;
import com.torvevia.wp.cpi.CPIUtils;

import java.io.Serializable;
import java.util.Properties;

/**
 * This class represents all the Dimension, Measure, Attribute objects listed in
 * THE universe.
 */
public class OMUniverseObject implements CPIHelpedClass, Serializable {

  /**
   * key of the universe object
   */
  private String _objectKey;

  /**
   * objectKey that was used in order to create the Object
   */
  private String _srcObjKey;

  /**
   * unique name of the universe Object
   */
  private String _uniqName;

  /**
   * snap name of the universe object, this a name of the object like
   * "[class\object]"
   */
  private String _snapName;

  /**
   * displayed universe object name
   */
  private String _displayName;

  /**
   * lets us associate a description with the object
   */
  private String _description;

  /**
   * universe object type of the object (Dimension, Measure)
   */
  private int _type;

  /**
   * fully qualified universe object qualif
   */
  private int _qualif;

  /**
   * Defines if this object has an LOV.
   */
  private boolean _isWithLov;

  /**
   * Defines if this object's LOV Has been delegated.
   */
  private boolean _hasDelegatedLov;

  /**
   * Defines if this object has IndexAware.
   */
  private boolean _hasIndexAware;

  /**
   * Lov This is the object's LOV.
   */
  private OMLov _lov;

  /**
   * Defines if this object has an Aggregation function.
   */
  private boolean _isAggregated;

  /**
   * Aggregation function of this object.
   */
  private final AggregationFunction aggFunction;

  private Properties _prop;

  private int _usageRestrictions = 0;

  /**
   * Used to keep the format at universe creation
   */
  private String _format;

  /**
   * Used to keep the format sample at universe creation
   */
  private String _format_sample;

  /**
   * Helper of this class
   */
  private CPIClassHelper _helper;

  /**
   * name of the origin source
   */
  private String _sourceName = null;

  /**
   * i18n object, used to initialize the lov
   */
  private final OMI18n _i18n;

  /**
   * Get the helper
   *
   * @return CPIHelper associated to this item
   */
  public CPIClassHelper getHelper() {
    return _helper;
  }

  /**
   * Is object involved with a LOV return true if the object has a lov
   */
  public boolean isWithLov() {
    return _isWithLov;
  }

  /**
   * Has delegated lov return true if the object has a delegated lov
   */
  public boolean hasDelegatedLov() {
    return _hasDelegatedLov;
  }

  /**
   * hasIndexAware return true if the indexAware is defined
   */
  public boolean hasIndexAware() {
    return _hasIndexAware;
  }

  /**
   * return true if the object has an Aggregation function
   */
  public boolean isAggregated() {
    return _isAggregated;
  }

  public final AggregationFunction getAggregationFunction() {
    return aggFunction;
  }

  /**
   * <p> getLov. </p>
   *
   * @return OMLov the lov of the object, created on first access
   */
  public OMLov getLov() {
    // The list of values is created lazily on first access, keyed by _objectKey. Later changes to
    // _hasDelegatedLov have no effect on a list that already exists.
    if (_lov == null)
      _lov = new OMLov(_i18n, _objectKey, false, _hasDelegatedLov);

    return _lov;
  }

  /**
   *
   * @return identifier of the object unique name
   */
  public String getUniqName() {
    return _uniqName;
  }

  /**
   * Return the caption of the universe object
   *
   * @return caption of the object
   */
  public String getCaption() {
    return _displayName;
  }

  /**
   * Return the original caption if this object comes from another source
   *
   * @return original source name
   */
  public String getSourceCaption() {
    return _sourceName;
  }

  /**
   * Return the snap name of the object i.e [Class\Object]
   *
   * @return snap name
   */
  public String getSnapName() {
    return _snapName;
  }

  /**
   * Return the description of the universe object
   *
   * @return description of the object
   */
  public String getDescription() {
    return _description;
  }

  /**
   * Return the object key of the universe object
   *
   * @return object key of the universe object.
   */
  public String getObjectKey() {
    return _objectKey;
  }

  /**
   * @return object key of the source universe object.
   */
  public String getSourceObjectKey() {
    return _srcObjKey;
  }

  /**
   * Return the full type of the universe object
   *
   * @return full type of the object
   */
  public int getTypeEx() {
    return _qualif;
  }

  public int getObjectType() {
    return _type;
  }

  /**
   * <p> setObjectType. </p>
   *
   * @param type a {@link int} object.
   */
  public void setObjectType(int type) {
    _type = type;
  }

  /**
   * Return the Unique Name from the Snap Name, or the display name if there is no snap name
   *
   * @return UniqName A unique name is the snap name without '\' and '[', ']'
   */
  private String getUniqNameFromSnapName(String _snapName) {
    String returnedName;

    // Without a snap name, the display name serves as the unique name. It may also be null.
    if (_snapName == null)
      returnedName = _displayName;
    else {
      StringBuffer returnedNameSB = new StringBuffer();
      int length = _snapName.length();
      for (int i = 0; i < length; ++i) {
        char c = _snapName.charAt(i);
        // A backslash escapes the next character, which is copied literally even if it is a
        // bracket. A trailing backslash is dropped. For example, "[a\]b]" gives "a]b" and
        // "[Class\Object]" gives "ClassObject".
        if (c == '\\') {
          if (++i < length)
            returnedNameSB.append(_snapName.charAt(i));
        } else if (c != '[' && c != ']')
          returnedNameSB.append(c);
      }

      returnedName = returnedNameSB.toString();
    }

    return returnedName;
  }

  public OMUniverseObject(OMI18n i18n, String snapName, String displayName, String objectKey, int qualif, int objectType, String format, String description, boolean isWithLov,
      boolean hasDelegatedLov, boolean hasIndexAware, AggregationFunction aggFunction, String srcObjKey, Properties prop, int usageRestrictions) {

    _i18n = i18n;

    _snapName = snapName;
    _displayName = displayName;
    _description = description;
    // If objectKey is null, the snap name is used as the key. Equality and getLov() rely on this
    // key.
    _objectKey = (objectKey != null ? objectKey : snapName);
    _srcObjKey = srcObjKey;
    _qualif = qualif;
    _type = objectType;
    _format = format;
    _isWithLov = isWithLov;
    _hasDelegatedLov = hasDelegatedLov;
    _hasIndexAware = hasIndexAware;

    // The helper is created while the constructor is still running, before _prop, the aggregation
    // function and _uniqName are assigned, so it receives a partly initialised object.
    _helper = OMFactory.getOMFactory().createUniverseObjectHelper(this);

    _prop = prop;

    _usageRestrictions = usageRestrictions;

    // A null aggregation function is normalised to NONE, so getAggregationFunction() never returns
    // null.
    this.aggFunction = aggFunction == null ? AggregationFunction.NONE : aggFunction;
    _isAggregated = this.aggFunction != AggregationFunction.NONE;

    // The unique name is derived once, here. Later calls to setCaption do not update it, even when
    // it came from the display name.
    _uniqName = getUniqNameFromSnapName(_snapName);

  }

  public OMUniverseObject(OMI18n i18n, String snapName, String displayName, String objectKey, int qualif, int objectType, String format, String formatSample, String description,
      boolean isWithLov, boolean hasDelegatedLov, boolean hasIndexAware, AggregationFunction aggFunction, String srcObjKey, Properties prop, int usageRestrictions) {
    // The format sample is assigned only after the delegated constructor has finished, including
    // its helper creation.
    this(i18n, snapName, displayName, objectKey, qualif, objectType, format, description, isWithLov, hasDelegatedLov, hasIndexAware, aggFunction, srcObjKey, prop, usageRestrictions);

    _format_sample = formatSample;
  }

  /**
   * <p> Constructor for OMUniverseObject. </p>
   *
   * @param i18n a {@link OMI18n} object.
   * @param snapName a {@link String} object.
   * @param displayName a {@link String} object.
   * @param objectKey a {@link String} object.
   * @param qualif a {@link int} object.
   * @param objectType a {@link int} object.
   * @param format a {@link String} object.
   * @param formatSample a {@link String} object.
   * @param description a {@link String} object.
   * @param isWithLov a boolean.
   * @param hasDelegatedLov a boolean.
   * @param hasIndexAware a boolean.
   * @param aggFunction a {@link com.torvevia.rebean.wi.AggregationFunction} object.
   * @param srcObjKey a {@link String} object.
   * @param prop a {@link java.util.Properties} object.
   * @param usageRestrictions a int.
   * @param sourceName a {@link String} object.
   */
  public OMUniverseObject(OMI18n i18n, String snapName, String displayName, String objectKey, int qualif, int objectType, String format, String formatSample, String description,
      boolean isWithLov, boolean hasDelegatedLov, boolean hasIndexAware, AggregationFunction aggFunction, String srcObjKey, Properties prop, int usageRestrictions, String sourceName) {
    this(i18n, snapName, displayName, objectKey, qualif, objectType, format, formatSample, description, isWithLov, hasDelegatedLov, hasIndexAware, aggFunction, srcObjKey, prop,
        usageRestrictions);

    _sourceName = sourceName;
  }

  /**
   * Returns the unique name of the universe object
   */
  public String toString() {
    return _uniqName;
  }

  /**
   * Two universe objects are equal if they have the same qualification and,
   * for qualifications 0 and 6, the same snap name, otherwise the same object key.
   */
  public boolean equals(Object obj) {
    // Equality first requires the same qualification. Qualifications 0 and 6 then compare by snap
    // name, and all others by object key.
    if (obj == this) {
      return true;
    }

    if (obj instanceof OMUniverseObject == false) {
      return false;
    }

    final OMUniverseObject uo = (OMUniverseObject) obj;
    if (_qualif != uo._qualif) {
      return false;
    }
    // hashCode uses the same fields as this comparison.
    switch (_qualif) {
    case 0:
    case 6:
      return CPIUtils.equals(_snapName, uo._snapName);
    default:
      return CPIUtils.equals(_objectKey, uo._objectKey);
    }
  }

  /**
   * Hash code consistent with equals.
   */
  public int hashCode() {
    String key = (_qualif == 0 || _qualif == 6) ? _snapName : _objectKey;
    return 31 * _qualif + (key == null ? 0 : key.hashCode());
  }

  /**
   * <p> setCaption. </p>
   *
   * @param caption a {@link String} object.
   */
  public void setCaption(String caption) {
    _displayName = caption;
  }

  /**
   * <p> setDescription. </p>
   *
   * @param description a {@link String} object.
   */
  public void setDescription(String description) {
    _description = description;
  }

  /**
   * <p> getFormat. </p>
   *
   * @return a {@link String} object.
   */
  public String getFormat() {
    return _format;
  }

  /**
   * <p> setFormat. </p>
   *
   * @param format a {@link String} object.
   */
  public void setFormat(String format) {
    _format = format;
  }

  /**
   * <p> getFormatSample. </p>
   *
   * @return a {@link String} object.
   */
  public String getFormatSample() {
    return _format_sample;
  }

  /**
   * <p> setType. </p>
   *
   * @param type a int.
   */
  public void setType(int type) {
    _type = type;
  }

  public Properties getProperties() {
    return _prop;
  }

  public int getUsageRestrictions() {
    return _usageRestrictions;
  }
}
