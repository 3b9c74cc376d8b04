/*
 * Declares a property-change listener type that adds no methods of its own and carries only string
 * constants for reports and their parts. The constants include property identifiers for documents,
 * reports, report elements, cells, blocks, charts, breaks and sections. Many identifiers are
 * followed by `_GET` and `_SET` companions holding names shaped like Java accessor methods, tied
 * to their identifier only by the shared constant-name prefix. Further runs name property
 * categories, levels, delimiters, special info, pop-up menu entries and markers. Nothing here
 * holds mutable state or runs code, so no call order applies.
 */
package com.torvevia.wp.cpi;

/**
 * Because this type extends `java.beans.PropertyChangeListener` and declares no methods, an
 * implementing class needs only `propertyChange(PropertyChangeEvent)` and inherits every constant
 * below as a field. All fields are implicitly public static final compile-time constants even
 * without the modifiers. Classes that use them get the values copied in at compile time, so
 * changing a value here means recompiling those classes too. Comparing with `equals` matches any
 * string of the same text, whereas `==` holds only for interned strings such as other literals.
 */
public interface CPIPropertyChangeListener
	extends java.beans.PropertyChangeListener
{
    // General properties loader identifiers
    public static final java.lang.String P_DOC_ENHANCEDVIEW = "P_DOC_ENHANCEDVIEW";
    /**
     * The document-level identifiers in this run each hold exactly their own constant name as
     * text. Unlike most later groups, none of them has `_GET` or `_SET` companions.
     */
    public static final java.lang.String P_DOC_REFRESHONOPEN = "P_DOC_REFRESHONOPEN";
    public static final java.lang.String P_DOC_AUTOSYNCHRO = "P_DOC_AUTOSYNCHRO";
    public static final java.lang.String P_DOC_VIEWSYNCHRODIM = "P_DOC_VIEWSYNCHRODIM";
    public static final java.lang.String P_DOC_QUERYDRILL = "P_DOC_QUERYDRILL";
    public static final java.lang.String P_DOC_EXTENDMERGEDIMENSION = "P_DOC_EXTENDMERGEDIMENSION";
    public static final java.lang.String P_DOC_IS_TRACK_DATA_ACTIVE = "P_DOC_IS_TRACK_DATA_ACTIVE";
    public static final java.lang.String P_DOC_IS_TRACK_DATA_MODE_AUTO = "P_DOC_IS_TRACK_DATA_MODE_AUTO";
    public static final java.lang.String P_DOC_STRIP_QUERY = "P_DOC_STRIP_QUERY";

    /**
     * First of the identifier-plus-accessor triplets. The bare constant is the property
     * identifier, `_GET` holds a read name and `_SET` a write name. The value `getName` is
     * repeated in `P_RE_NAME_GET`. Since both are identical literals, Java interns them to one
     * object, so `equals` and `==` are both true between them.
     */
    public static final java.lang.String P_REPORT_NAME = "P_REPORT_NAME";
    public static final java.lang.String P_REPORT_NAME_GET = "getName";
    /**
     * The write name is not the read name with its prefix swapped. Here `getName` pairs with
     * `setSourceNameEx`, so neither string can be derived from the other.
     */
    public static final java.lang.String P_REPORT_NAME_SET = "setSourceNameEx";

    /**
     * Page format pair. Read and write names share the stem `Format`, unlike the name and
     * orientation pairs around it.
     */
    public static final java.lang.String P_REPORT_PAGEFORMAT = "P_REPORT_PAGEFORMAT";
    public static final java.lang.String P_REPORT_PAGEFORMAT_GET = "getFormat";
    public static final java.lang.String P_REPORT_PAGEFORMAT_SET = "setFormat";

    public static final java.lang.String P_REPORT_ORIENTATION = "P_REPORT_ORIENTATION";
    /**
     * The read name has an `Ex` suffix that the write name `setOrientation` lacks. Anyone adding a
     * similar property has to spell out both strings rather than derive one from the other.
     */
    public static final java.lang.String P_REPORT_ORIENTATION_GET = "getOrientationEx";
    public static final java.lang.String P_REPORT_ORIENTATION_SET = "setOrientation";

    /**
     * There are no accessor strings for this combined margin identifier. The four single-side
     * margins further down, top, bottom, left and right, each have their own read and write pair.
     */
    public static final java.lang.String P_REPORT_PAGEMARGIN = "P_REPORT_PAGEMARGIN";

    /**
     * The report footer height has no accessor companions, while the header height right below
     * does. Its write name `setHeight` has no `Header` in it, unlike its read name
     * `getHeaderHeight`.
     */
    public static final java.lang.String P_RFOOTER_HEIGHT = "P_RFOOTER_HEIGHT";

    public static final java.lang.String P_RHEADER_HEIGHT = "P_RHEADER_HEIGHT";
    public static final java.lang.String P_RHEADER_HEIGHT_GET = "getHeaderHeight";
    public static final java.lang.String P_RHEADER_HEIGHT_SET = "setHeight";

    /**
     * Two identifiers, one for header and one for footer, are declared together. Only the header
     * one has companions, so nothing here defines footer-specific accessor strings.
     */
    public static final java.lang.String P_HEADER_APPLY_TO_ALL = "P_HEADER_APPLY_TO_ALL";
    public static final java.lang.String P_FOOTER_APPLY_TO_ALL = "P_FOOTER_APPLY_TO_ALL";
    public static final java.lang.String P_HEADER_APPLY_TO_ALL_GET = "doesApplyToAllReport";
    /**
     * The write string is kept exactly as written. A lookup on this text has to use this exact
     * spelling, which differs from the read name's stem.
     */
    public static final java.lang.String P_HEADER_APPLY_TO_ALL_SET = "apllyToAllReport";

    /**
     * The element-level name property reads with the same `getName` as the report name. It writes
     * with `setNameEx`, not `setSourceNameEx`.
     */
    public static final java.lang.String P_RE_NAME = "P_RE_NAME";
    public static final java.lang.String P_RE_NAME_GET = "getName";
    public static final java.lang.String P_RE_NAME_SET = "setNameEx";

    /**
     * Size, preferred rectangle and matrix zone are identifiers only, with no accessor strings
     * defined for them in this interface.
     */
    public static final java.lang.String P_RE_SIZE = "P_RE_SIZE";
    public static final java.lang.String P_RE_PREFERRED_RECT = "P_RE_PREFERRED_RECT";
    public static final java.lang.String P_RE_MATRIX_ZONE = "P_RE_MATRIX_ZONE";

    /**
     * Both companions hold the same string, `doShowWhenEmpty`, so the name alone does not tell
     * reading from writing. The same text appears again under both block-level show-empty
     * identifiers.
     */
    public static final java.lang.String P_RE_SHOWEMPTY = "P_RE_SHOWEMPTY";
    public static final java.lang.String P_RE_SHOWEMPTY_GET = "doShowWhenEmpty";
    public static final java.lang.String P_RE_SHOWEMPTY_SET = "doShowWhenEmpty";

    public static final java.lang.String P_RE_REPEATONEVERYPAGE = "P_RE_REPEATONEVERYPAGE";
    /**
     * Same-string pair again: `onEveryPage` serves as both the read and the write name.
     */
    public static final java.lang.String P_RE_REPEATONEVERYPAGE_GET = "onEveryPage";
    public static final java.lang.String P_RE_REPEATONEVERYPAGE_SET = "onEveryPage";

    public static final java.lang.String P_RE_HALIGNMENT = "P_RE_HALIGNMENT";
    public static final java.lang.String P_RE_HALIGNMENT_GET = "getHAlignment";
    public static final java.lang.String P_RE_HALIGNMENT_SET = "setHAlignment";

    public static final java.lang.String P_RE_WRAPEFFECT = "P_RE_WRAPEFFECT";
    /**
     * The read name `isWrapped` and the write name `setWrapEffect` do not share a stem.
     */
    public static final java.lang.String P_RE_WRAPEFFECT_GET = "isWrapped";
    public static final java.lang.String P_RE_WRAPEFFECT_SET = "setWrapEffect";

    public static final java.lang.String P_RE_SKIN = "P_RE_SKIN";
    /**
     * The skin pair holds the generic `getInstance` and `setInstance`, identical to
     * `P_INSTANCE_GET` and `P_INSTANCE_SET` at the end of the accessor list. The same two strings
     * also back border, break priority, sort priority and section emptiness.
     */
    public static final java.lang.String P_RE_SKIN_GET = "getInstance";
    public static final java.lang.String P_RE_SKIN_SET = "setInstance";

    /**
     * The general-font identifier has no companions. Font details come through the separate
     * `P_RE_FONT_` identifiers further down, each with its own pair.
     */
    public static final java.lang.String P_RE_GFONT = "P_RE_GFONT";

    public static final java.lang.String P_RE_BGCOLOR = "P_RE_BGCOLOR";
    /**
     * `getBgColor` and `setBgColor` reappear under `P_RBLOCK_ALTROW_COLOR`, so those two pairs
     * hold identical text.
     */
    public static final java.lang.String P_RE_BGCOLOR_GET = "getBgColor";
    public static final java.lang.String P_RE_BGCOLOR_SET = "setBgColor";

    public static final java.lang.String P_RE_VALIGNMENT = "P_RE_VALIGNMENT";
    public static final java.lang.String P_RE_VALIGNMENT_GET = "getVAlignment";
    public static final java.lang.String P_RE_VALIGNMENT_SET = "setVAlignment";

    /**
     * Border style, border color, attach distance, attach position and position are identifiers
     * without accessor strings.
     */
    public static final java.lang.String P_RE_BORDERSTYLE = "P_RE_BORDERSTYLE";
    public static final java.lang.String P_RE_BORDERCOLOR = "P_RE_BORDERCOLOR";

    public static final java.lang.String P_RE_ATTACHEDISTANCE = "P_RE_ATTACHEDISTANCE";

    public static final java.lang.String P_RE_ATTACHEPOSITION = "P_RE_ATTACHEPOSITION";

    public static final java.lang.String P_RE_POSITION = "P_RE_POSITION";

    public static final java.lang.String P_RE_XATTACH_TO = "P_RE_XATTACH_TO";
    /**
     * The attachment and distance pairs from here on all carry a `Bean` infix in both names, e.g.
     * `getBeanXAttachTo` and `setBeanXAttachTo`. That infix is part of the text and must be kept
     * in any string match.
     */
    public static final java.lang.String P_RE_XATTACH_TO_GET = "getBeanXAttachTo";
    public static final java.lang.String P_RE_XATTACH_TO_SET = "setBeanXAttachTo";

    public static final java.lang.String P_RE_YATTACH_TO = "P_RE_YATTACH_TO";
    public static final java.lang.String P_RE_YATTACH_TO_GET = "getBeanYAttachTo";
    public static final java.lang.String P_RE_YATTACH_TO_SET = "setBeanYAttachTo";

    public static final java.lang.String P_RE_XDISTANCE = "P_RE_XDISTANCE";
    public static final java.lang.String P_RE_XDISTANCE_GET = "getBeanXDistance";
    public static final java.lang.String P_RE_XDISTANCE_SET = "setBeanXDistance";

    public static final java.lang.String P_RE_YDISTANCE = "P_RE_YDISTANCE";
    public static final java.lang.String P_RE_YDISTANCE_GET = "getBeanYDistance";
    public static final java.lang.String P_RE_YDISTANCE_SET = "setBeanYDistance";

    /**
     * `P_RE_ATTACH` is an identifier only. `P_RE_ATTACHMENT` right after it has the `Bean`
     * accessor pair.
     */
    public static final java.lang.String P_RE_ATTACH = "P_RE_ATTACH";

    public static final java.lang.String P_RE_ATTACHMENT = "P_RE_ATTACHMENT";
    public static final java.lang.String P_RE_ATTACHMENT_GET = "getBeanAttachment";
    public static final java.lang.String P_RE_ATTACHMENT_SET = "setBeanAttachment";

    public static final java.lang.String P_RE_NEWPAGE = "P_RE_NEWPAGE";
    /**
     * `onNewPage` is used for both the read and the write name.
     */
    public static final java.lang.String P_RE_NEWPAGE_GET = "onNewPage";
    public static final java.lang.String P_RE_NEWPAGE_SET = "onNewPage";

    /**
     * None of the every-page identifiers has accessor strings: plain, section, table and chart.
     * Each one-page identifier does have them.
     */
    public static final java.lang.String P_RE_EVERYPAGE = "P_RE_EVERYPAGE";

    public static final java.lang.String P_RE_ONEPAGE = "P_RE_ONEPAGE";
    /**
     * Four one-page identifiers are declared: plain, section, table and chart. Each has `_GET` and
     * `_SET` set to the same string `onOnePage`, which gives eight constants with identical text.
     */
    public static final java.lang.String P_RE_ONEPAGE_GET = "onOnePage";
    public static final java.lang.String P_RE_ONEPAGE_SET = "onOnePage";

    public static final java.lang.String P_RE_EVERYPAGE_SECTION = "P_RE_EVERYPAGE_SECTION";

    public static final java.lang.String P_RE_ONEPAGE_SECTION = "P_RE_ONEPAGE_SECTION";
    public static final java.lang.String P_RE_ONEPAGE_SECTION_GET = "onOnePage";
    public static final java.lang.String P_RE_ONEPAGE_SECTION_SET = "onOnePage";

    public static final java.lang.String P_RE_EVERYPAGE_TABLE = "P_RE_EVERYPAGE_TABLE";

    public static final java.lang.String P_RE_ONEPAGE_TABLE = "P_RE_ONEPAGE_TABLE";
    public static final java.lang.String P_RE_ONEPAGE_TABLE_GET = "onOnePage";
    public static final java.lang.String P_RE_ONEPAGE_TABLE_SET = "onOnePage";

    public static final java.lang.String P_RE_EVERYPAGE_CHART = "P_RE_EVERYPAGE_CHART";

    public static final java.lang.String P_RE_ONEPAGE_CHART = "P_RE_ONEPAGE_CHART";
    public static final java.lang.String P_RE_ONEPAGE_CHART_GET = "onOnePage";
    public static final java.lang.String P_RE_ONEPAGE_CHART_SET = "onOnePage";

    public static final java.lang.String P_RE_BOOKMARK_SECTION = "P_RE_BOOKMARK_SECTION";
    /**
     * The bookmark-section pair uses `isIndex` for both directions, so the write name keeps the
     * `is` prefix.
     */
    public static final java.lang.String P_RE_BOOKMARK_SECTION_GET = "isIndex";
    public static final java.lang.String P_RE_BOOKMARK_SECTION_SET = "isIndex";

    public static final java.lang.String P_RE_SKINSTYLE = "P_RE_SKINSTYLE";
    /**
     * Skin style and the horizontal and vertical skin positions are identifiers only, with no
     * accessor strings.
     */
    public static final java.lang.String P_RE_SKINHPOSITION = "P_RE_SKINHPOSITION";
    public static final java.lang.String P_RE_SKINVPOSITION = "P_RE_SKINVPOSITION";

    public static final java.lang.String P_RE_HYPERLINKCOLOR = "P_RE_HYPERLINKCOLOR";
    /**
     * The two hyperlink color pairs differ only by `Visited` in the middle, e.g.
     * `getHyperlinkColor` versus `getHyperlinkVisitedColor`.
     */
    public static final java.lang.String P_RE_HYPERLINKCOLOR_GET = "getHyperlinkColor";
    public static final java.lang.String P_RE_HYPERLINKCOLOR_SET = "setHyperlinkColor";

    public static final java.lang.String P_RE_HYPERLINKVISITEDCOLOR = "P_RE_HYPERLINKVISITEDCOLOR";
    public static final java.lang.String P_RE_HYPERLINKVISITEDCOLOR_GET = "getHyperlinkVisitedColor";
    public static final java.lang.String P_RE_HYPERLINKVISITEDCOLOR_SET = "setHyperlinkVisitedColor";

    public static final java.lang.String P_RCELL_TEXT = "P_RCELL_TEXT";
    /**
     * Cell-level identifiers use the `P_RCELL_` prefix and start here with the text pair `getText`
     * and `setText`.
     */
    public static final java.lang.String P_RCELL_TEXT_GET = "getText";
    public static final java.lang.String P_RCELL_TEXT_SET = "setText";

    /**
     * The cell expression has no accessor strings, unlike the cell text above it and the read-as
     * property below it.
     */
    public static final java.lang.String P_RCELL_EXPR = "P_RCELL_EXPR";

    public static final java.lang.String P_RCELL_READAS = "P_RCELL_READAS";
    public static final java.lang.String P_RCELL_READAS_GET = "getBeanReadContentAs";
    public static final java.lang.String P_RCELL_READAS_SET = "setBeanReadContentAs";

    public static final java.lang.String P_RCELL_ALERTERS = "P_RCELL_ALERTERS";
    /**
     * The alerter pair ends in `ID` on both sides, as in `getAlertersID`, which is separate from
     * the `ALERTER_ID` marker near the end of the interface.
     */
    public static final java.lang.String P_RCELL_ALERTERS_GET = "getAlertersID";
    public static final java.lang.String P_RCELL_ALERTERS_SET = "setAlertersID";

    public static final java.lang.String P_RCELL_SORT = "P_RCELL_SORT";
    public static final java.lang.String P_RCELL_SORT_GET = "getSort";
    public static final java.lang.String P_RCELL_SORT_SET = "setSort";

    /**
     * Custom sort is an identifier only. The plain sort identifier above it has `getSort` and
     * `setSort`.
     */
    public static final java.lang.String P_RCELL_CUSTOM_SORT = "P_RCELL_CUSTOM_SORT";

    public static final java.lang.String P_RCELL_HPADDING = "P_RCELL_HPADDING";
    public static final java.lang.String P_RCELL_HPADDING_GET = "getHPadding";
    public static final java.lang.String P_RCELL_HPADDING_SET = "setHPadding";

    public static final java.lang.String P_RCELL_VPADDING = "P_RCELL_VPADDING";
    public static final java.lang.String P_RCELL_VPADDING_GET = "getVPadding";
    public static final java.lang.String P_RCELL_VPADDING_SET = "setVPadding";

    public static final java.lang.String P_RCELL_HAUTOFIT = "P_RCELL_HAUTOFIT";
    public static final java.lang.String P_RCELL_HAUTOFIT_GET = "isAutoFitHeight";
    public static final java.lang.String P_RCELL_HAUTOFIT_SET = "setAutoFitHeight";

    public static final java.lang.String P_RCELL_VAUTOFIT = "P_RCELL_VAUTOFIT";
    public static final java.lang.String P_RCELL_VAUTOFIT_GET = "isAutoFitWidth";
    public static final java.lang.String P_RCELL_VAUTOFIT_SET = "setAutoFitWidth";

    public static final java.lang.String P_RCELL_TEXTCOLOR = "P_RCELL_TEXTCOLOR";
    public static final java.lang.String P_RCELL_TEXTCOLOR_GET = "getTextColor";
    public static final java.lang.String P_RCELL_TEXTCOLOR_SET = "setTextColor";

    /**
     * The block name has no companions, while the element name `P_RE_NAME` does.
     */
    public static final java.lang.String P_RBLOCK_NAME = "P_RBLOCK_NAME";

    public static final java.lang.String P_RBLOCK_SHOWEMPTY = "P_RBLOCK_SHOWEMPTY";
    /**
     * The block-level show-empty pair and its `_COL` variant below both hold `doShowWhenEmpty` on
     * each side, just like `P_RE_SHOWEMPTY`. That makes six constants with the same text.
     */
    public static final java.lang.String P_RBLOCK_SHOWEMPTY_GET = "doShowWhenEmpty";
    public static final java.lang.String P_RBLOCK_SHOWEMPTY_SET = "doShowWhenEmpty";

    public static final java.lang.String P_RBLOCK_SHOWEMPTY_COL = "P_RBLOCK_SHOWEMPTY_COL";
    public static final java.lang.String P_RBLOCK_SHOWEMPTY_COL_GET = "doShowWhenEmpty";
    public static final java.lang.String P_RBLOCK_SHOWEMPTY_COL_SET = "doShowWhenEmpty";

    public static final java.lang.String P_RBLOCK_DUPLICATEROWAGREGATION = "P_RBLOCK_DUPLICATEROWAGREGATION";
    /**
     * The duplicate-row aggregation pair uses the `Bean` infix in both names.
     */
    public static final java.lang.String P_RBLOCK_DUPLICATEROWAGREGATION_GET = "getBeanDuplicateRowAggregation";
    public static final java.lang.String P_RBLOCK_DUPLICATEROWAGREGATION_SET = "setBeanDuplicateRowAggregation";

    public static final java.lang.String P_RBLOCK_EMPTYJOIN = "P_RBLOCK_EMPTYJOIN";
    public static final java.lang.String P_RBLOCK_EMPTYJOIN_GET = "getEmptyJoin";
    public static final java.lang.String P_RBLOCK_EMPTYJOIN_SET = "setEmptyJoin";

    public static final java.lang.String P_RBLOCK_HEADEREVERYPAGE = "P_RBLOCK_HEADEREVERYPAGE";
    /**
     * The header and footer every-page pairs each repeat one string for both directions,
     * `headerOnEveryPage` and `footerOnEveryPage`.
     */
    public static final java.lang.String P_RBLOCK_HEADEREVERYPAGE_GET = "headerOnEveryPage";
    public static final java.lang.String P_RBLOCK_HEADEREVERYPAGE_SET = "headerOnEveryPage";

    public static final java.lang.String P_RBLOCK_FOOTEREVERYPAGE = "P_RBLOCK_FOOTEREVERYPAGE";
    public static final java.lang.String P_RBLOCK_FOOTEREVERYPAGE_GET = "footerOnEveryPage";
    public static final java.lang.String P_RBLOCK_FOOTEREVERYPAGE_SET = "footerOnEveryPage";

    public static final java.lang.String P_RBLOCK_FOOTERVISIBLE = "P_RBLOCK_FOOTERVISIBLE";
    /**
     * The footer and header visibility pairs use `is` for reading and `set` for writing.
     */
    public static final java.lang.String P_RBLOCK_FOOTERVISIBLE_GET = "isFooterVisible";
    public static final java.lang.String P_RBLOCK_FOOTERVISIBLE_SET = "setFooterVisible";

    public static final java.lang.String P_RBLOCK_HEADERVISIBLE = "P_RBLOCK_HEADERVISIBLE";
    public static final java.lang.String P_RBLOCK_HEADERVISIBLE_GET = "isHeaderVisible";
    public static final java.lang.String P_RBLOCK_HEADERVISIBLE_SET = "setHeaderVisible";

    public static final java.lang.String P_RBLOCK_CROSS_HEADERVISIBLE = "P_RBLOCK_CROSS_HEADERVISIBLE";
    /**
     * The cross-table header pair holds the same `isHeaderVisible` and `setHeaderVisible` as
     * `P_RBLOCK_HEADERVISIBLE` and `P_BREAK_SHOWHEADER`. Three identifiers therefore share one
     * pair of strings.
     */
    public static final java.lang.String P_RBLOCK_CROSS_HEADERVISIBLE_GET = "isHeaderVisible";
    public static final java.lang.String P_RBLOCK_CROSS_HEADERVISIBLE_SET = "setHeaderVisible";
    /**
     * This declaration and the next five are split across two lines each. That changes only the
     * layout, not the value.
     */
    public static final java.lang.String P_RBLOCK_CROSS_VERTICALHEADERVISIBLE
        = "P_RBLOCK_CROSS_VERTICALHEADERVISIBLE";
    public static final java.lang.String P_RBLOCK_CROSS_VERTICALHEADERVISIBLE_GET
        = "isVerticalHeaderVisible";
    public static final java.lang.String P_RBLOCK_CROSS_VERTICALHEADERVISIBLE_SET
        = "setVerticalHeaderVisible";
    public static final java.lang.String P_RBLOCK_CROSS_HORIZONTALHEADERVISIBLE
        = "P_RBLOCK_CROSS_HORIZONTALHEADERVISIBLE";
    public static final java.lang.String P_RBLOCK_CROSS_HORIZONTALHEADERVISIBLE_GET
        = "isHorizontalHeaderVisible";
    public static final java.lang.String P_RBLOCK_CROSS_HORIZONTALHEADERVISIBLE_SET
        = "setHorizontalHeaderVisible";

    public static final java.lang.String P_RBLOCK_ALTROW = "P_RBLOCK_ALTROW";
    /**
     * The alternating-row pair is `getAltRows` and `setAltRows`. Its row color is a separate
     * identifier, `P_RBLOCK_ALTROW_COLOR`, further down.
     */
    public static final java.lang.String P_RBLOCK_ALTROW_GET = "getAltRows";
    public static final java.lang.String P_RBLOCK_ALTROW_SET = "setAltRows";

    public static final java.lang.String P_RBLOCK_CELLPADDING = "P_RBLOCK_CELLPADDING";
    /**
     * Cell padding and cell spacing both read through an `Ex` name, `getCellPaddingEx` and
     * `getCellSpacingEx`, but write through the plain `set` names.
     */
    public static final java.lang.String P_RBLOCK_CELLPADDING_GET = "getCellPaddingEx";
    public static final java.lang.String P_RBLOCK_CELLPADDING_SET = "setCellPadding";

    public static final java.lang.String P_RBLOCK_CELLSPACING = "P_RBLOCK_CELLSPACING";
    public static final java.lang.String P_RBLOCK_CELLSPACING_GET = "getCellSpacingEx";
    public static final java.lang.String P_RBLOCK_CELLSPACING_SET = "setCellSpacing";

    /**
     * Chart identifiers use the `P_RCHART_` prefix. Each one from here to the scale group has an
     * accessor pair.
     */
    public static final java.lang.String P_RCHART_3DLOOK = "P_RCHART_3DLOOK";
    public static final java.lang.String P_RCHART_3DLOOK_GET = "is3DLook";
    public static final java.lang.String P_RCHART_3DLOOK_SET = "set3DLook";

    public static final java.lang.String P_RCHART_SHOW_TITLE = "P_RCHART_SHOW_TITLE";
    public static final java.lang.String P_RCHART_SHOW_TITLE_GET = "isTitleVisible";
    public static final java.lang.String P_RCHART_SHOW_TITLE_SET = "setTitleVisible";

    public static final java.lang.String P_RCHART_SHOW_LEGEND = "P_RCHART_SHOW_LEGEND";
    public static final java.lang.String P_RCHART_SHOW_LEGEND_GET = "isLegendVisible";
    public static final java.lang.String P_RCHART_SHOW_LEGEND_SET = "setLegendVisible";

    public static final java.lang.String P_RCHART_SHOW_WALLFLOOR = "P_RCHART_SHOW_WALLFLOOR";
    /**
     * For the floor wall, both the read and the write name carry the `Ex` suffix. The left and
     * right wall pairs below carry no suffix at all.
     */
    public static final java.lang.String P_RCHART_SHOW_WALLFLOOR_GET = "isWallFloorVisibleEx";
    public static final java.lang.String P_RCHART_SHOW_WALLFLOOR_SET = "setWallFloorVisibleEx";

    public static final java.lang.String P_RCHART_SHOW_WALLLEFT = "P_RCHART_SHOW_WALLLEFT";
    public static final java.lang.String P_RCHART_SHOW_WALLLEFT_GET = "isWallLeftVisible";
    public static final java.lang.String P_RCHART_SHOW_WALLLEFT_SET = "setWallLeftVisible";

    public static final java.lang.String P_RCHART_SHOW_WALLRIGHT = "P_RCHART_SHOW_WALLRIGHT";
    public static final java.lang.String P_RCHART_SHOW_WALLRIGHT_GET = "isWallRightVisible";
    public static final java.lang.String P_RCHART_SHOW_WALLRIGHT_SET = "setWallRightVisible";

    public static final java.lang.String P_RCHART_SHOW_WALLCOLOR = "P_RCHART_SHOW_WALLCOLOR";
    /**
     * The wall color pair names all walls at once, `getAllWallColor` and `setAllWallColor`, rather
     * than a single side.
     */
    public static final java.lang.String P_RCHART_SHOW_WALLCOLOR_GET = "getAllWallColor";
    public static final java.lang.String P_RCHART_SHOW_WALLCOLOR_SET = "setAllWallColor";

    /**
     * `P_TITLE`, `P_DATA`, `P_VALUES`, `P_LEGEND`, the three axis identifiers, `P_GRID`, `P_LABEL`
     * and `P_SCALE` have no accessor strings. Each shares its suffix with a `LEVEL_` constant
     * further down, e.g. `P_GRID` and `LEVEL_GRID`.
     */
    public static final java.lang.String P_TITLE = "P_TITLE";

    public static final java.lang.String P_RCHART_TITLE_TEXT = "P_RCHART_TITLE_TEXT";
    /**
     * `getTitleField` and `setTitleField` are reused by `P_RCHART_LABEL_OTHER_LABEL`.
     */
    public static final java.lang.String P_RCHART_TITLE_TEXT_GET = "getTitleField";
    public static final java.lang.String P_RCHART_TITLE_TEXT_SET = "setTitleField";

    public static final java.lang.String P_DATA = "P_DATA";

    public static final java.lang.String P_RCHART_DATA_PALETTE = "P_RCHART_DATA_PALETTE";
    public static final java.lang.String P_RCHART_DATA_PALETTE_GET = "getDataPalette";
    public static final java.lang.String P_RCHART_DATA_PALETTE_SET = "setDataPalette";

    public static final java.lang.String P_RCHART_DATA_BORDER_COLOR = "P_RCHART_DATA_BORDER_COLOR";
    public static final java.lang.String P_RCHART_DATA_BORDER_COLOR_GET = "getDataShapeBorderColor";
    public static final java.lang.String P_RCHART_DATA_BORDER_COLOR_SET = "setDataShapeBorderColor";

    public static final java.lang.String P_RCHART_DATA_SHOW_LABELS = "P_RCHART_DATA_SHOW_LABELS";
    /**
     * The data labels and data visibility pairs differ only by `Labels` in the middle:
     * `isDataLabelsVisible` versus `isDataVisible`.
     */
    public static final java.lang.String P_RCHART_DATA_SHOW_LABELS_GET = "isDataLabelsVisible";
    public static final java.lang.String P_RCHART_DATA_SHOW_LABELS_SET = "setDataLabelsVisible";

    public static final java.lang.String P_RCHART_DATA_SHOW_DATA = "P_RCHART_DATA_SHOW_DATA";
    public static final java.lang.String P_RCHART_DATA_SHOW_DATA_GET = "isDataVisible";
    public static final java.lang.String P_RCHART_DATA_SHOW_DATA_SET = "setDataVisible";

    public static final java.lang.String P_RCHART_SHOW_DATA_MARKERS = "P_RCHART_SHOW_DATA_MARKERS";
    /**
     * The data-marker pair names `isDataShaped` and `setDataShaped`. The vary-markers pair after
     * it uses `isVaryDataShape`, with no trailing `d`.
     */
    public static final java.lang.String P_RCHART_SHOW_DATA_MARKERS_GET = "isDataShaped";
    public static final java.lang.String P_RCHART_SHOW_DATA_MARKERS_SET = "setDataShaped";

    public static final java.lang.String P_RCHART_DATA_VARY_MARKERS = "P_RCHART_DATA_VARY_MARKERS";
    public static final java.lang.String P_RCHART_DATA_VARY_MARKERS_GET = "isVaryDataShape";
    public static final java.lang.String P_RCHART_DATA_VARY_MARKERS_SET = "setVaryDataShape";

    public static final java.lang.String P_VALUES = "P_VALUES";

    public static final java.lang.String P_RCHART_DATA_SHOW_AS_PERCENT = "P_RCHART_DATA_SHOW_AS_PERCENT";
    public static final java.lang.String P_RCHART_DATA_SHOW_AS_PERCENT_GET = "isShowAsPercentage";
    public static final java.lang.String P_RCHART_DATA_SHOW_AS_PERCENT_SET = "setShowAsPercentage";

    public static final java.lang.String P_LEGEND = "P_LEGEND";

    public static final java.lang.String P_RCHART_LEGEND_POSITION = "P_RCHART_LEGEND_POSITION";
    /**
     * The legend position pair carries `Int` in both names, `getIntLegendPosition` and
     * `setIntLegendPosition`.
     */
    public static final java.lang.String P_RCHART_LEGEND_POSITION_GET = "getIntLegendPosition";
    public static final java.lang.String P_RCHART_LEGEND_POSITION_SET = "setIntLegendPosition";

    public static final java.lang.String P_X_AXIS = "P_X_AXIS";
    public static final java.lang.String P_Y_AXIS = "P_Y_AXIS";
    public static final java.lang.String P_Z_AXIS = "P_Z_AXIS";

    public static final java.lang.String P_GRID = "P_GRID";

    public static final java.lang.String P_RCHART_GRID_SHOW_GRID = "P_RCHART_GRID_SHOW_GRID";
    /**
     * The grid visibility pair is the generic `isVisible` and `setVisible`, with no grid-specific
     * stem.
     */
    public static final java.lang.String P_RCHART_GRID_SHOW_GRID_GET = "isVisible";
    public static final java.lang.String P_RCHART_GRID_SHOW_GRID_SET = "setVisible";

    public static final java.lang.String P_RCHART_GRID_SHOW_MARKERS = "P_RCHART_GRID_SHOW_MARKERS";
    public static final java.lang.String P_RCHART_GRID_SHOW_MARKERS_GET = "isShowMarkers";
    public static final java.lang.String P_RCHART_GRID_SHOW_MARKERS_SET = "setShowMarkers";

    public static final java.lang.String P_RCHART_GRID_COLOR = "P_RCHART_GRID_COLOR";
    public static final java.lang.String P_RCHART_GRID_COLOR_GET = "getColor";
    public static final java.lang.String P_RCHART_GRID_COLOR_SET = "setColor";

    public static final java.lang.String P_RCHART_SHOW_AXIS_VALUES = "P_RCHART_SHOW_AXIS_VALUES";
    public static final java.lang.String P_RCHART_SHOW_AXIS_VALUES_GET = "getShowAxisValues";
    public static final java.lang.String P_RCHART_SHOW_AXIS_VALUES_SET = "setShowAxisValues";

    public static final java.lang.String P_RCHART_VALUES_ORIENTATION = "P_RCHART_VALUES_ORIENTATION";
    /**
     * The chart value orientation uses `getIntOrientation`, which differs from the report
     * orientation's `getOrientationEx`.
     */
    public static final java.lang.String P_RCHART_VALUES_ORIENTATION_GET = "getIntOrientation";
    public static final java.lang.String P_RCHART_VALUES_ORIENTATION_SET = "setIntOrientation";

    public static final java.lang.String P_RCHART_VALUES_NUMBER_FORMAT = "P_RCHART_VALUES_NUMBER_FORMAT";
    /**
     * The chart number format reads through `getFormatNumber`. The cell number format later uses
     * `getFormatNumberEx` with the suffix.
     */
    public static final java.lang.String P_RCHART_VALUES_NUMBER_FORMAT_GET = "getFormatNumber";
    public static final java.lang.String P_RCHART_VALUES_NUMBER_FORMAT_SET = "setFormatNumber";

    public static final java.lang.String P_RCHART_VALUES_AUTO_FREQUENCY = "P_RCHART_VALUES_AUTO_FREQUENCY";
    public static final java.lang.String P_RCHART_VALUES_AUTO_FREQUENCY_GET = "isAutomaticFrequency";
    public static final java.lang.String P_RCHART_VALUES_AUTO_FREQUENCY_SET = "setAutomaticFrequency";

    public static final java.lang.String P_RCHART_VALUES_FREQUENCY = "P_RCHART_VALUES_FREQUENCY";
    public static final java.lang.String P_RCHART_VALUES_FREQUENCY_GET = "getFrequency";
    public static final java.lang.String P_RCHART_VALUES_FREQUENCY_SET = "setFrequency";

    public static final java.lang.String P_LABEL = "P_LABEL";

    public static final java.lang.String P_RCHART_LABEL_SHOW_OBJECT_NAME = "P_RCHART_LABEL_SHOW_OBJECT_NAME";
    /**
     * These are the same strings as `P_RCHART_SHOW_TITLE_GET` and `_SET`, so showing the object
     * name and showing the title share text.
     */
    public static final java.lang.String P_RCHART_LABEL_SHOW_OBJECT_NAME_GET = "isTitleVisible";
    public static final java.lang.String P_RCHART_LABEL_SHOW_OBJECT_NAME_SET = "setTitleVisible";

    public static final java.lang.String P_RCHART_LABEL_OTHER_LABEL = "P_RCHART_LABEL_OTHER_LABEL";
    public static final java.lang.String P_RCHART_LABEL_OTHER_LABEL_GET = "getTitleField";
    public static final java.lang.String P_RCHART_LABEL_OTHER_LABEL_SET = "setTitleField";

    public static final java.lang.String P_SCALE = "P_SCALE";

    public static final java.lang.String P_RCHART_SCALE_MIN_VALUE = "P_RCHART_SCALE_MIN_VALUE";
    /**
     * The minimum and maximum scale pairs carry `Ex` on both the read and the write name.
     */
    public static final java.lang.String P_RCHART_SCALE_MIN_VALUE_GET = "getMinValueEx";
    public static final java.lang.String P_RCHART_SCALE_MIN_VALUE_SET = "setMinValueEx";

    public static final java.lang.String P_RCHART_SCALE_MAX_VALUE = "P_RCHART_SCALE_MAX_VALUE";
    public static final java.lang.String P_RCHART_SCALE_MAX_VALUE_GET = "getMaxValueEx";
    public static final java.lang.String P_RCHART_SCALE_MAX_VALUE_SET = "setMaxValueEx";

    public static final java.lang.String P_RCHART_SCALE_LOGARITHMIC = "P_RCHART_SCALE_LOGARITHMIC";
    public static final java.lang.String P_RCHART_SCALE_LOGARITHMIC_GET = "isLogarithmic";
    public static final java.lang.String P_RCHART_SCALE_LOGARITHMIC_SET = "setLogarithmic";

    public static final java.lang.String P_RCHART_SCALE_AUTO_SCALE = "P_RCHART_SCALE_AUTO_SCALE";
    /**
     * The accessor constants are spelled `AUTOSCALE`, while the identifier above is `AUTO_SCALE`.
     * A search for the companions has to use the unbroken spelling.
     */
    public static final java.lang.String P_RCHART_SCALE_AUTOSCALE_GET = "isAutoScale";
    public static final java.lang.String P_RCHART_SCALE_AUTOSCALE_SET = "setAutoScale";

    /**
     * The `P_RBRK_` identifiers have no accessor strings. Their values differ from the `P_BREAK_`
     * identifiers later, e.g. `P_RBRK_REMOVEDUP` against `P_BREAK_REMOVEDUPLICATE`, so a match on
     * one never matches the other.
     */
    public static final java.lang.String P_RBRK_REMOVEDUP = "P_RBRK_REMOVEDUP";
    public static final java.lang.String P_RBRK_CENTERVALUE = "P_RBRK_CENTERVALUE";
    public static final java.lang.String P_RBRK_REPEAT = "P_RBRK_REPEAT";
    public static final java.lang.String P_RBRK_SHOWHEADER = "P_RBRK_SHOWHEADER";
    public static final java.lang.String P_RBRK_SHOWFOOTER = "P_RBRK_SHOWFOOTER";
    public static final java.lang.String P_RBRK_ALL = "P_RBRK_ALL";

    /**
     * Query scope, alternating-row removal and font are identifiers only.
     */
    public static final java.lang.String P_Q_SCOPE = "P_Q_SCOPE";
    public static final java.lang.String P_ALT_REMOVE = "P_ALT_REMOVE";
    public static final java.lang.String P_FONT = "P_FONT";
    public static final java.lang.String P_RE_FONT_NAME = "P_RE_FONT_NAME";
    /**
     * The font name and size pairs follow plain `get` and `set` naming. The font style pair below
     * does as well.
     */
    public static final java.lang.String P_RE_FONT_NAME_GET = "getFontName";
    public static final java.lang.String P_RE_FONT_NAME_SET = "setFontName";

    public static final java.lang.String P_RE_FONT_SIZE = "P_RE_FONT_SIZE";
    public static final java.lang.String P_RE_FONT_SIZE_GET = "getFontSize";
    public static final java.lang.String P_RE_FONT_SIZE_SET = "setFontSize";

    public static final java.lang.String P_RE_FONT_STYLE = "P_RE_FONT_STYLE";
    public static final java.lang.String P_RE_FONT_STYLE_GET = "getFontStyle";
    public static final java.lang.String P_RE_FONT_STYLE_SET = "setFontStyle";

    public static final java.lang.String P_RE_FONT_STRIKETHROUGH = "P_RE_FONT_STRIKETHROUGH";
    /**
     * The strike-through and underline pairs read through past-tense `is` names, `isStriked` and
     * `isUnderlined`, but write through `set...Effect` names.
     */
    public static final java.lang.String P_RE_FONT_STRIKETHROUGH_GET = "isStriked";
    public static final java.lang.String P_RE_FONT_STRIKETHROUGH_SET = "setStrikeEffect";

    public static final java.lang.String P_RE_FONT_UNDERLINE = "P_RE_FONT_UNDERLINE";
    public static final java.lang.String P_RE_FONT_UNDERLINE_GET = "isUnderlined";
    public static final java.lang.String P_RE_FONT_UNDERLINE_SET = "setUnderlineEffect";

    public static final java.lang.String P_RE_BORDER = "P_RE_BORDER";
    /**
     * The border pair is the generic `getInstance` and `setInstance`.
     */
    public static final java.lang.String P_RE_BORDER_GET = "getInstance";
    public static final java.lang.String P_RE_BORDER_SET = "setInstance";

    public static final java.lang.String P_RBLOCK_ALTROW_COLOR = "P_RBLOCK_ALTROW_COLOR";
    public static final java.lang.String P_RBLOCK_ALTROW_COLOR_GET = "getBgColor";
    public static final java.lang.String P_RBLOCK_ALTROW_COLOR_SET = "setBgColor";

    public static final java.lang.String P_DOC_PROPERTIES = "P_DOC_PROPERTIES";
    /**
     * The document properties pair is `getDocument` and `setDocument`.
     */
    public static final java.lang.String P_DOC_PROPERTIES_GET = "getDocument";
    public static final java.lang.String P_DOC_PROPERTIES_SET = "setDocument";

    /**
     * The value is longer than the constant name and ends in `_PER_PAGE`, as does the horizontal
     * one below. Code matching on text needs `P_REPORT_VERTICAL_RECORDS_PER_PAGE`, not the field
     * name.
     */
    public static final java.lang.String P_REPORT_VERTICAL_RECORDS = "P_REPORT_VERTICAL_RECORDS_PER_PAGE";
    public static final java.lang.String P_REPORT_VERTICAL_RECORDS_GET = "getVerticalRecords";
    public static final java.lang.String P_REPORT_VERTICAL_RECORDS_SET = "setVerticalRecords";

    public static final java.lang.String P_REPORT_HORIZONTAL_RECORDS = "P_REPORT_HORIZONTAL_RECORDS_PER_PAGE";
    public static final java.lang.String P_REPORT_HORIZONTAL_RECORDS_GET = "getHorizontalRecords";
    public static final java.lang.String P_REPORT_HORIZONTAL_RECORDS_SET = "setHorizontalRecords";

    public static final java.lang.String P_REPORT_TOPMARGIN = "P_REPORT_TOPMARGIN";
    /**
     * The four single-side margins each follow plain `get` and `set` naming, `getTopMargin`
     * through `setRightMargin`.
     */
    public static final java.lang.String P_REPORT_TOPMARGIN_GET = "getTopMargin";
    public static final java.lang.String P_REPORT_TOPMARGIN_SET = "setTopMargin";

    public static final java.lang.String P_REPORT_BOTTOMMARGIN = "P_REPORT_BOTTOMMARGIN";
    public static final java.lang.String P_REPORT_BOTTOMMARGIN_GET = "getBottomMargin";
    public static final java.lang.String P_REPORT_BOTTOMMARGIN_SET = "setBottomMargin";

    public static final java.lang.String P_REPORT_LEFTMARGIN = "P_REPORT_LEFTMARGIN";
    public static final java.lang.String P_REPORT_LEFTMARGIN_GET = "getLeftMargin";
    public static final java.lang.String P_REPORT_LEFTMARGIN_SET = "setLeftMargin";

    public static final java.lang.String P_REPORT_RIGHTMARGIN = "P_REPORT_RIGHTMARGIN";
    public static final java.lang.String P_REPORT_RIGHTMARGIN_GET = "getRightMargin";
    public static final java.lang.String P_REPORT_RIGHTMARGIN_SET = "setRightMargin";

    /**
     * The page footer toggle has no accessor strings, while the page header toggle right after it
     * has `isShowHeader` and `setShowHeader`.
     */
    public static final java.lang.String P_REPORT_SHOWPAGE_FOOTER = "P_REPORT_SHOWPAGE_FOOTER";

    public static final java.lang.String P_REPORT_SHOWPAGE_HEADER = "P_REPORT_SHOWPAGE_HEADER";
    public static final java.lang.String P_REPORT_SHOWPAGE_HEADER_GET = "isShowHeader";
    public static final java.lang.String P_REPORT_SHOWPAGE_HEADER_SET = "setShowHeader";

    /**
     * `P_POSITION` is an identifier only, separate from `P_RE_POSITION` above, whose value also
     * differs.
     */
    public static final java.lang.String P_POSITION = "P_POSITION";

    public static final java.lang.String P_RE_BID = "P_RE_BID";
    /**
     * The block id pair is `getBlockId` and `setBlockId`.
     */
    public static final java.lang.String P_RE_BID_GET = "getBlockId";
    public static final java.lang.String P_RE_BID_SET = "setBlockId";

    public static final java.lang.String P_RE_WIDTH = "P_RE_WIDTH";
    /**
     * The width and height pairs use the `Bean` infix. The height strings are shared with
     * `P_SECTION_MINIMUM_HEIGHT`.
     */
    public static final java.lang.String P_RE_WIDTH_GET = "getBeanWidth";
    public static final java.lang.String P_RE_WIDTH_SET = "setBeanWidth";

    public static final java.lang.String P_RE_HEIGHT = "P_RE_HEIGHT";
    public static final java.lang.String P_RE_HEIGHT_GET = "getBeanHeight";
    public static final java.lang.String P_RE_HEIGHT_SET = "setBeanHeight";
    public static final java.lang.String P_RCELL_FORMATNUMBER = "P_RCELL_FORMATNUMBER";
    /**
     * The cell number format uses `Ex` on both names.
     */
    public static final java.lang.String P_RCELL_FORMATNUMBER_GET = "getFormatNumberEx";
    public static final java.lang.String P_RCELL_FORMATNUMBER_SET = "setFormatNumberEx";
    public static final java.lang.String P_BREAK_PRIORITY = "P_BREAK_PRIORITY";
    /**
     * Break priority and sort priority both hold `getInstance` and `setInstance`, the same text as
     * their companions for skin, border and section emptiness.
     */
    public static final java.lang.String P_BREAK_PRIORITY_GET = "getInstance";
    public static final java.lang.String P_BREAK_PRIORITY_SET = "setInstance";
    public static final java.lang.String P_SORT_PRIORITY = "P_SORT_PRIORITY";
    public static final java.lang.String P_SORT_PRIORITY_GET = "getInstance";
    public static final java.lang.String P_SORT_PRIORITY_SET = "setInstance";
    /**
     * The four container identifiers, add, replace, remove and remove-at, have no accessor
     * strings.
     */
    public static final java.lang.String P_RCONTAINER_ADD = "P_RCONTAINER_ADD";
    public static final java.lang.String P_RCONTAINER_REPLACE = "P_RCONTAINER_REPLACE";
    public static final java.lang.String P_RCONTAINER_REMOVE = "P_RCONTAINER_REMOVE";
    public static final java.lang.String P_RCONTAINER_REMOVEAT = "P_RCONTAINER_REMOVEAT";
    public static final java.lang.String P_SECTION_EMPTYNESS = "P_SECTION_EMPTYNESS";
    /**
     * Section emptiness is another generic `getInstance` and `setInstance` pair.
     */
    public static final java.lang.String P_SECTION_EMPTYNESS_GET = "getInstance";
    public static final java.lang.String P_SECTION_EMPTYNESS_SET = "setInstance";
    public static final java.lang.String P_SECTION_MINIMUM_HEIGHT = "P_SECTION_MINIMUM_HEIGHT";
    /**
     * The minimum section height shares `getBeanHeight` and `setBeanHeight` with `P_RE_HEIGHT`.
     */
    public static final java.lang.String P_SECTION_MINIMUM_HEIGHT_GET = "getBeanHeight";
    public static final java.lang.String P_SECTION_MINIMUM_HEIGHT_SET = "setBeanHeight";
    public static final java.lang.String P_BREAK_SHOWHEADER = "P_BREAK_SHOWHEADER";
    /**
     * Break identifiers use the `P_BREAK_` prefix, and every one from here to the repeat-value
     * pair has both companions. The header and footer pairs share text with the block visibility
     * pairs.
     */
    public static final java.lang.String P_BREAK_SHOWHEADER_GET = "isHeaderVisible";
    public static final java.lang.String P_BREAK_SHOWHEADER_SET = "setHeaderVisible";
    public static final java.lang.String P_BREAK_SHOWFOOTER = "P_BREAK_SHOWFOOTER";
    public static final java.lang.String P_BREAK_SHOWFOOTER_GET = "isFooterVisible";
    public static final java.lang.String P_BREAK_SHOWFOOTER_SET = "setFooterVisible";
    public static final java.lang.String P_BREAK_REMOVEDUPLICATE = "P_BREAK_REMOVEDUPLICATE";
    public static final java.lang.String P_BREAK_REMOVEDUPLICATE_GET = "isRemoveDuplicate";
    public static final java.lang.String P_BREAK_REMOVEDUPLICATE_SET = "setRemoveDuplicate";
    public static final java.lang.String P_BREAK_CENTERVALUE = "P_BREAK_CENTERVALUE";
    public static final java.lang.String P_BREAK_CENTERVALUE_GET = "isValueCentered";
    public static final java.lang.String P_BREAK_CENTERVALUE_SET = "setValueCentered";
    public static final java.lang.String P_BREAK_APPLYIMPLICITSORT = "P_BREAK_APPLYIMPLICITSORT";
    /**
     * The read name starts with `has` rather than `get` or `is`, as `hasImplicateSort`, so read
     * names cannot be assumed to start with one of those two.
     */
    public static final java.lang.String P_BREAK_APPLYIMPLICITSORT_GET = "hasImplicateSort";
    public static final java.lang.String P_BREAK_APPLYIMPLICITSORT_SET = "setImplicateSort";
    public static final java.lang.String P_BREAK_STARTONNEWPAGE = "P_BREAK_STARTONNEWPAGE";
    public static final java.lang.String P_BREAK_STARTONNEWPAGE_GET = "isStartOnNewPage";
    public static final java.lang.String P_BREAK_STARTONNEWPAGE_SET = "setStartOnNewPage";
    public static final java.lang.String P_BREAK_AVOIDBREAKINBLOCK = "P_BREAK_AVOIDBREAKINBLOCK";
    public static final java.lang.String P_BREAK_AVOIDBREAKINBLOCK_GET = "isAvoidPageBreakInBlock";
    public static final java.lang.String P_BREAK_AVOIDBREAKINBLOCK_SET = "setAvoidPageBreakInBlock";
    public static final java.lang.String P_BREAK_REPEATHEADEREVERYPAGE = "P_BREAK_REPEATHEADEREVERYPAGE";
    public static final java.lang.String P_BREAK_REPEATHEADEREVERYPAGE_GET = "isHeaderOnEveryPage";
    public static final java.lang.String P_BREAK_REPEATHEADEREVERYPAGE_SET = "setHeaderOnEveryPage";
    public static final java.lang.String P_BREAK_REPEATBREAKVALUENEWPAGE = "P_BREAK_REPEATBREAKVALUENEWPAGE";
    /**
     * This declaration and the next one split the type and name across lines. The values are
     * single literals as usual.
     */
    public static final java.lang.String
        P_BREAK_REPEATBREAKVALUENEWPAGE_GET = "isValueOnNewPage";
    public static final java.lang.String P_BREAK_REPEATBREAKVALUENEWPAGE_SET
            = "setValueOnNewPage";
    /**
     * These are the generic accessor strings. Five other `_GET` constants, skin, border, break
     * priority, sort priority and section emptiness, hold the same `getInstance`, and five `_SET`
     * constants hold `setInstance`.
     */
    public static final java.lang.String P_INSTANCE_GET = "getInstance";
    public static final java.lang.String P_INSTANCE_SET = "setInstance";
    // Different markers used to identified different roles of the PI
    public static final java.lang.String ALERTER_ID = "ALERTER_ID";
    // dynamic help
    public static final java.lang.String DYNAMIC_HELP = "HELP";
    /**
     * Among these markers, `ALERTER_ID` and `MERGE_VALUE` equal their names. `DYNAMIC_HELP` holds
     * only `HELP`, so a text match must use that shorter value.
     */
    public static final java.lang.String MERGE_VALUE = "MERGE_VALUE";
    // Property categories identifier
    public static final java.lang.String CAT_DISPLAY = "CAT_DISPLAY";
    /**
     * Each category identifier, from `CAT_DISPLAY` through `CAT_MISC`, holds its own name as text.
     * None has accessor companions.
     */
    public static final java.lang.String CAT_GENERAL = "CAT_GENERAL";
    public static final java.lang.String CAT_PAGECONTENT = "CAT_PAGECONTENT";
    public static final java.lang.String CAT_PAGELAYOUT = "CAT_PAGELAYOUT";
    public static final java.lang.String CAT_APPEARANCE = "CAT_APPEARANCE";
    public static final java.lang.String CAT_SORTS = "CAT_SORTS";
    public static final java.lang.String CAT_BREAKS = "CAT_BREAKS";
    public static final java.lang.String CAT_ALERTERS = "CAT_ALERTERS";
    public static final java.lang.String CAT_MISC = "CAT_MISC";
    // Property levels identifier
    public static final java.lang.String LEVEL_ALERTERS = "LEVEL_ALERTERS";
    /**
     * The table-side levels, alerters, font, header, body and footer cells and alternating row,
     * each hold their own name as text.
     */
    public static final java.lang.String LEVEL_FONT = "LEVEL_FONT";
    public static final java.lang.String LEVEL_HEADER_CELLS = "LEVEL_HEADER_CELLS";
    public static final java.lang.String LEVEL_BODY_CELLS = "LEVEL_BODY_CELLS";
    public static final java.lang.String LEVEL_FOOTER_CELLS = "LEVEL_FOOTER_CELLS";
    public static final java.lang.String LEVEL_ALT_ROW = "LEVEL_ALT_ROW";

    /**
     * Chart levels pair by suffix with the chart heading identifiers above, e.g. `LEVEL_LEGEND`
     * with `P_LEGEND`. The values differ, so the two are never equal as strings.
     */
    public static final java.lang.String LEVEL_TITLE = "LEVEL_TITLE";
    public static final java.lang.String LEVEL_DATA = "LEVEL_DATA";
    public static final java.lang.String LEVEL_VALUES = "LEVEL_VALUES";
    public static final java.lang.String LEVEL_LEGEND = "LEVEL_LEGEND";
    public static final java.lang.String LEVEL_X_AXIS = "LEVEL_X_AXIS";
    public static final java.lang.String LEVEL_Y_AXIS = "LEVEL_Y_AXIS";
    public static final java.lang.String LEVEL_Z_AXIS = "LEVEL_Z_AXIS";
    public static final java.lang.String LEVEL_GRID = "LEVEL_GRID";
    public static final java.lang.String LEVEL_LABEL = "LEVEL_LABEL";
    public static final java.lang.String LEVEL_SCALE = "LEVEL_SCALE";

    /**
     * Page layout and position levels close the level list. Their values equal their names.
     */
    public static final java.lang.String LEVEL_PAGELAYOUT = "LEVEL_PAGELAYOUT";
    public static final java.lang.String LEVEL_POSITION = "LEVEL_POSITION";

    // Specific levels used as delimiters between common properties
    public static final java.lang.String CHART_BORDER = "CHART_BORDER";
    /**
     * These delimiter constants, the two borders and the four element kinds report, section, cell
     * and block, each hold their own name as text.
     */
    public static final java.lang.String TABLECELL_BORDER = "TABLECELL_BORDER";
    public static final java.lang.String RE_REPORT = "RE_REPORT";
    public static final java.lang.String RE_SECTION = "RE_SECTION";
    public static final java.lang.String RE_CELL = "RE_CELL";
    public static final java.lang.String RE_BLOCK = "RE_BLOCK";
    // Special info
    public static final java.lang.String REPORT_ELEMENT_TYPE = "REPORT_ELEMENT_TYPE";
    public static final java.lang.String REPORT_ID = "REPORT_ID";
    /**
     * `LOCALIZATION_INDEX` holds `LOCALIZATION_ID`, not its own name. `REPORT_ELEMENT_TYPE` and
     * `REPORT_ID` do equal their names.
     */
    public static final java.lang.String LOCALIZATION_INDEX = "LOCALIZATION_ID";
    // Pop-up menu identifiers
    public static final java.lang.String PM_REMOVE = "tc_DELETE";
    /**
     * The pop-up menu values start with `tc_` and do not equal their constant names. For example,
     * `PM_REMOVE` holds `tc_DELETE` and `PM_NUMBER_FORMAT` holds `tc_FORMAT_NUMBER`.
     */
    public static final java.lang.String PM_EDIT_FORMAT = "tc_EDIT_FORMAT";
    public static final java.lang.String PM_MERGE = "tc_MERGE";
    /**
     * Merge is the only pop-up entry with accessor companions, `isSelectionMerged` and
     * `setSelectionMerged`.
     */
    public static final java.lang.String PM_MERGE_GET = "isSelectionMerged";
    public static final java.lang.String PM_MERGE_SET = "setSelectionMerged";
    public static final java.lang.String PM_NUMBER_FORMAT = "tc_FORMAT_NUMBER";
    public static final java.lang.String PM_TEXT_FORMAT = "tc_TEXT_FORMAT";
    // Fake get/set method names
    public static final java.lang.String FAKE_GET = "toString";
    /**
     * `FAKE_GET` holds `toString` and `FAKE_SET` holds `equals`. Both are names of methods
     * declared by `java.lang.Object`, so every Java object has methods with these names.
     */
    public static final java.lang.String FAKE_SET = "equals";
}
