package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.util.Strings;

import java.util.Hashtable;

/**
 * Encapsulates the arguments in the publication hashtable that are provided to
 * the HtmlPageGeneratorBase.
 */
public final class HtmlGeneratorArguments
{

  // CONSTANTS
  private static final String UserAgentArgument = "userAgent";
  private static final String ImagesUrlArgument = "imagesURL";

  private static final String GenerateDrillUIArgument = "generateDrillUI";

  /**
   * Key names must match those used by the caller that fills the publication table; renaming one
   * silently yields "".
   */
  private static final String DrillScriptArgument = "drillScript";
  private static final String AmbiguousScriptArgument = "drillAmbiguousScript";
  private static final String TargetFrameArgument = "drillTargetFrame";
  private static final String StorageKeyArgument = "drillStorageKey";

  private static final String StorageHolderArgument = "drillStorageHolder";
  private static final String ActionHolderArgument = "drillActionHolder";
  private static final String BlockHolderArgument = "drillBlockHolder";
  private static final String FromHolderArgument = "drillFromHolder";
  private static final String ToHolderArgument = "drillToHolder";
  private static final String HierHolderArgument = "drillHierHolder";
  private static final String FilterHolderArgument = "drillFilterHolder";

  private static final String HeadExtensionArgument = "headExtension";
  private static final String BodyAttributesArgument = "bodyAttributes";

  // MEMBERS
  private int userAgent = 1;
  /**
   * Set to "" rather than null when the table is present but lacks the key; the string fields
   * below follow the same rule.
   */
  private String imagesUrl;

  private boolean inDrillMode = false;
  private String drillScript;
  private String drillAmbiguousScript;
  private String drillTargetFrame;
  private String drillStorageKey;

  private String drillStorageHolder;
  private String drillActionHolder;
  private String drillBlockHolder;
  private String drillFromHolder;
  private String drillToHolder;
  private String drillHierHolder;
  private String drillFilterHolder;
  private String headExtension;
  private String bodyAttributes;

  // ACCESS

  /**
   * Gets the user agent identifying the browser (IE or Netscape). If the
   * user-agent string contains "MSIE", then the user agent is IE. Otherwise,
   * a non-empty user-agent string means a Netscape engine.
   * 
   * @return The user agent Microsoft Internet Explorer = 1; Netscape Engine
   *         (Mozilla, Netscape, Firefox, etc) = 2; default Microsoft Internet
   *         Explorer = 1;
   */
  public int getUserAgent()
  {
    return userAgent;
  }

  /**
   * Gets the images URL where to fetch the report images from.
   */
  public String getImagesUrl()
  {
    return imagesUrl;
  }

  /**
   * Gets whether drill UI should be generated.
   */
  public boolean getDrillMode()
  {
    return inDrillMode;
  }

  /**
   * Gets the drill script URL.
   */
  public String getDrillScript()
  {
    return drillScript;
  }

  /**
   * Gets the drill ambiguous script URL.
   */
  public String getDrillAmbiguousScript()
  {
    return drillAmbiguousScript;
  }

  /**
   * Gets the drill target frame.
   */
  public String getDrillTargetFrame()
  {
    return drillTargetFrame;
  }

  /**
   * Gets the drill storage key.
   */
  public String getDrillStorageKey()
  {
    return drillStorageKey;
  }

  public String getDrillStorageHolder()
  {
    return drillStorageHolder;
  }

  public String getDrillActionHolder()
  {
    return drillActionHolder;
  }

  public String getDrillBlockHolder()
  {
    return drillBlockHolder;
  }

  public String getDrillFromHolder()
  {
    return drillFromHolder;
  }

  public String getDrillToHolder()
  {
    return drillToHolder;
  }

  public String getDrillHierHolder()
  {
    return drillHierHolder;
  }

  public String getDrillFilterHolder()
  {
    return drillFilterHolder;
  }

  /**
   * Extra content that can be added in the head tag.
   */
  public String getHeadExtension()
  {
    return headExtension;
  }

  /**
   * Extra attributes that can be added in the body tag.
   */
  public String getBodyAttributes()
  {
    return bodyAttributes;
  }

  // METHODS

  /**
   * Initializes from the publication hashtable.
   * 
   * @param arguments Generator arguments hashtable.
   */
  public HtmlGeneratorArguments(Hashtable arguments)
  {
    // A null table leaves every field at its initial value: user agent 1, drill mode off and all
    // strings null rather than empty.
    if (null == arguments)
      return;
    // User agent
    String userAgentLocal = Strings
        .emptyForNull((String) arguments.get(UserAgentArgument));
    // Matching is case-insensitive, so "MSIE" anywhere in the header gives 1; any other non-empty
    // value gives 2 and an empty or absent one falls back to 1.
    if (-1 != userAgentLocal.toLowerCase().indexOf("msie"))
      userAgent = 1;
    else if (0 < userAgentLocal.length())
      userAgent = 2;
    else
      userAgent = 1;
    // Images URL
    imagesUrl = Strings.emptyForNull((String) arguments.get(ImagesUrlArgument));
    // Drill UI arguments
    if (Strings
        .emptyForNull((String) arguments.get(GenerateDrillUIArgument))
        .toLowerCase().equals("true"))
      inDrillMode = true;
    else
      inDrillMode = false;
    // Drill general information
    drillScript = Strings.emptyForNull((String) arguments
        .get(DrillScriptArgument));
    // Each value is cast to String, so a non-string entry under one of these keys throws
    // ClassCastException from the constructor.
    drillAmbiguousScript = Strings.emptyForNull((String) arguments
        .get(AmbiguousScriptArgument));
    drillTargetFrame = Strings.emptyForNull((String) arguments
        .get(TargetFrameArgument));
    drillStorageKey = Strings.emptyForNull((String) arguments
        .get(StorageKeyArgument));
    drillStorageHolder = Strings.emptyForNull((String) arguments
        .get(StorageHolderArgument));
    drillActionHolder = Strings.emptyForNull((String) arguments
        .get(ActionHolderArgument));
    drillBlockHolder = Strings.emptyForNull((String) arguments
        .get(BlockHolderArgument));
    drillFromHolder = Strings.emptyForNull((String) arguments
        .get(FromHolderArgument));
    drillToHolder = Strings.emptyForNull((String) arguments
        .get(ToHolderArgument));
    drillHierHolder = Strings.emptyForNull((String) arguments
        .get(HierHolderArgument));
    drillFilterHolder = Strings.emptyForNull((String) arguments
        .get(FilterHolderArgument));

    // Written verbatim into the head element by the page generator, so it must already be valid
    // markup.
    headExtension = Strings.emptyForNull((String) arguments
        .get(HeadExtensionArgument));

    // Appended to the body tag as it stands; no escaping is applied here.
    bodyAttributes = Strings.emptyForNull((String) arguments
        .get(BodyAttributesArgument));
  }
}
