/*
 * Describes a text-file data source whose settings are a date pattern, a data separator, a field
 * delimiter, a charset and a locale. Each setting is read and written through the inherited
 * getDataSourceParam and setDataSourceParam under one of the keys declared at the end of the
 * class. getMissingParameters reports which of those keys still lack a value once the source has
 * left the CREATED status.
 */
package com.torvevia.wp.om.pdp;

import java.util.ArrayList;
import java.util.List;

public class TextFileDataProviderSource extends CustomDataProviderSource
{
  TextFileDataProviderSource(String sName)
  {
    super(sName);
  }

  TextFileDataProviderSource(TextFileDataProviderSource dps)
  {
    super(dps);
  }

  /**
   * Copies go through the copy constructor, so a duplicated source stays a
   * TextFileDataProviderSource rather than the base type.
   */
  CustomDataProviderSource doCopy()
  {
    return new TextFileDataProviderSource(this);
  }

  public String getDateFormat()
  {
    return getDataSourceParam(DS_CUSTOM_PARAMS_DATE_PATTERN);
  }

  public void setDateFormat(String sFormat)
  {
    setDataSourceParam(DS_CUSTOM_PARAMS_DATE_PATTERN, sFormat);  
  }
  
  public String getDataSeparator()
  {
    return getDataSourceParam(DS_CUSTOM_PARAMS_SEPARATOR);
  }

  public void setDataSeparator(String str)
  {
    setDataSourceParam(DS_CUSTOM_PARAMS_SEPARATOR, str);
  }

  public String getFieldDelimitor()
  {
    return getDataSourceParam(DS_CUSTOM_PARAMS_DELIMITER);
  }

  public void setFieldDelimitor(String str)
  {
    setDataSourceParam(DS_CUSTOM_PARAMS_DELIMITER, str);
  }

  public String getCharset()
  {
    return getDataSourceParam(DS_CUSTOM_PARAMS_CHARSET);
  }

  public void setCharset(String str)
  {
    setDataSourceParam(DS_CUSTOM_PARAMS_CHARSET, str);
  }

  public String getLocale()
  {
    return getDataSourceParam(DS_CUSTOM_PARAMS_LOCALE);
  }

  public void setLocale(String str)
  {
    setDataSourceParam(DS_CUSTOM_PARAMS_LOCALE, str);
  }

  /**
   * Type tag reported for every text-file source, whatever its parameters hold.
   */
  protected String getDSType()
  {
      return "TXT";
  }

  /**
   * Returns an empty array, never null, while the status is CREATED. Otherwise it returns the
   * unset keys in the fixed order charset, locale, date pattern, delimiter, separator. Example:
   * with only the locale and the delimiter unset, the result is {locale key, delimiter key}.
   */
  public String[] getMissingParameters()
  {
    if (getDSStatus() == DSStatus.CREATED) {
      return new String[] {};
    }
    List l = new ArrayList(4);
    // Charset and locale are tested with the two-argument containsDataSourceParam overload passing
    // true, while date pattern and separator use the one-argument form.
    if (! containsDataSourceParam(DS_CUSTOM_PARAMS_CHARSET, true)) {
      l.add(DS_CUSTOM_PARAMS_CHARSET);
    }
    if (! containsDataSourceParam(DS_CUSTOM_PARAMS_LOCALE, true)) {
      l.add(DS_CUSTOM_PARAMS_LOCALE);
    }
    if (! containsDataSourceParam(DS_CUSTOM_PARAMS_DATE_PATTERN)) {
      l.add(DS_CUSTOM_PARAMS_DATE_PATTERN);
    }
    // The delimiter counts as missing only when its getter yields null, not through
    // containsDataSourceParam.
    if (getFieldDelimitor() == null) {
      l.add(DS_CUSTOM_PARAMS_DELIMITER);
    }
    if (! containsDataSourceParam(DS_CUSTOM_PARAMS_SEPARATOR)) {
      l.add(DS_CUSTOM_PARAMS_SEPARATOR);
    }
    // toArray fills the presized array, so an empty list gives a zero-length array.
    String[] sa = new String[l.size()];
    sa = (String[]) l.toArray(sa);
    return sa;
  }

  /**
   * Keys under which the accessors store each setting and which getMissingParameters reports.
   */
  public static String DS_CUSTOM_PARAMS_SEPARATOR = "ds.custom.params.separator";
  public static String DS_CUSTOM_PARAMS_DELIMITER = "ds.custom.params.delimiter";
  public static String DS_CUSTOM_PARAMS_CHARSET = "ds.custom.params.charset";
  public static String DS_CUSTOM_PARAMS_DATE_PATTERN = "ds.custom.params.date_pattern";
  public static String DS_CUSTOM_PARAMS_LOCALE = "ds.custom.params.locale";
  
  private static final long serialVersionUID = 1L;
}
