/*
 * Turns a style dictionary read from an XML stream into CSS, writes it into the HTML page as style
 * elements, and later maps style ids to class attribute values. The constructor takes the reader,
 * writer, name table and arguments from the page generator, so reading here moves the generator's
 * XML position and writing goes into its output. GenerateCssStyles must run first. It walks the
 * dictionary events and builds one ".s<sid>{...}" rule per style plus the anchor rules. It also
 * records each style's parent id in parentStyleIds, then writes fixed helper classes and print and
 * screen style blocks. GenerateCssClassSelectors then reads parentStyleIds to list a style's
 * ancestor classes before its own.
 */
package com.torvevia.rebean.wi.html;

import com.torvevia.log.Logger;
import com.torvevia.rebean.internal.markup.HtmlException;
import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlEventType;
import com.torvevia.rebean.internal.xml.XmlException;
import com.torvevia.rebean.util.REExceptionFactory;

import java.util.Hashtable;

public final class CssStyleDictionary extends StyleDictionary {

    /**
     * Maps a style's sid to its parent sid. It is filled only while GenerateCssStyles reads style
     * elements that have a non-empty parent attribute. A repeated sid overwrites the earlier
     * parent.
     */
    private final Hashtable parentStyleIds;

    /**
     * Kept for the MHTML mode check and for resource registration when background images are
     * written.
     */
    private HtmlPageGeneratorBase htmlGenerator;

    /**
     * Constructor that initializes the htmlGenerator, reader, writer, nameTable and arguments
     * 
     * @param htmlGenerator
     * @throws IllegalArgumentException
     */
    public CssStyleDictionary( HtmlPageGeneratorBase htmlGenerator ) {
        super();

        // The check runs before any getter, so a missing generator fails with
        // IllegalArgumentException and never reaches the calls below.
        if ( null == htmlGenerator ) {
            throw new IllegalArgumentException( "htmlGenerator" );
        }

        this.reader = htmlGenerator.getReader();
        this.writer = htmlGenerator.getWriter();
        this.nameTable = htmlGenerator.getNameTable();

        this.arguments = htmlGenerator.getArguments();

        this.htmlGenerator = htmlGenerator;

        this.parentStyleIds = new Hashtable();
    }

    /**
     * Generate CSS style sheet, call it for the whole html output
     */
    public void GenerateCssStyles() {
        // Style rules collect in css and anchor rules in anchor. anchor is appended only after the
        // whole dictionary is read, so every a: rule follows every .s rule.
        StringBuffer css = new StringBuffer( 512 );
        StringBuffer anchor = new StringBuffer( 256 );

        // assuming reader is at position of <styledict> element
        try {
            // Handles one event per pass and advances at the bottom. The only normal exit is the
            // break at the end of the style dictionary, which leaves the reader on that end
            // element.
            do {

                if ( XmlEventType.START_ELEMENT == this.reader.getEventType() ) {
                    // Element names are compared by identity (==) with the name-table entries, so
                    // a match needs the reader to report the same instance the name table holds.
                    if ( this.nameTable.getView().getElements().getStyle() == this.reader.getName() ) {
                        // start style element, write start selector, if has parent style, insert it into
                        // hashtable for later processing in GenerateCssClassSelector
                        String sid = Strings.emptyForNull( this.reader.getAttributeValue( "sid" ) );
                        // Opens the class rule: sid "7" gives ".s7{", and a missing sid gives
                        // ".s{". The matching "}" is written at the style's end element.
                        css.append( ".s" ).append( sid ).append( '{' );

                        String parent = this.reader.getAttributeValue( "parent" );

                        if ( !Strings.isEmpty( parent ) ) {
                            // Only styles with a parent are recorded, so a lookup miss in
                            // GenerateCssClassSelectors means the chain has reached its top.
                            this.parentStyleIds.put( sid, parent );
                        }
                    }
                    // =====================================================
                    else if ( this.nameTable.getView().getElements().getFont() == this.reader.getName() ) {

                        // write font-style
                        css.append( CssTags.Attributes.Font );

                        // Builds the CSS font shorthand in the order style, variant, weight, size,
                        // family. For italic="true", bold absent, size "12" and face "Arial" the
                        // text is "font:italic normal normal 12px Arial;".
                        String value = Strings.emptyForNull( this.reader.getAttributeValue( "italic" ) );

                        if ( value.equals( "true" ) ) {
                            css.append( CssTags.Values.Italic );
                        }
                        else {
                            css.append( CssTags.Values.Normal );
                        }

                        // The fixed middle "normal" fills the font-variant slot of the shorthand.
                        css.append( ' ' ).append( CssTags.Values.Normal ).append( ' ' );

                        value = Strings.emptyForNull( this.reader.getAttributeValue( "bold" ) );

                        if ( value.equals( "true" ) ) {
                            css.append( CssTags.Values.Bold );
                        }
                        else {
                            css.append( CssTags.Values.Normal );
                        }

                        css.append( ' ' );

                        // The size is kept in height, so line-height is derived only when a size
                        // was written into the font.
                        value = this.reader.getAttributeValue( "size" );

                        String height = null;

                        if ( !Strings.isEmpty( value ) ) {
                            css.append( value ).append( CssTags.Values.Px ).append( ' ' );
                            height = value;
                        }

                        value = this.reader.getAttributeValue( "face" );

                        if ( !Strings.isEmpty( value ) ) {
                            css.append( value );
                        }

                        css.append( ';' );

                        // if height is a positive size, calculate line height and apply it
                        if ( !Strings.isEmpty( height ) ) {
                            // Line height is size times 1.2, rounded half up by adding 0.5 before
                            // the int cast. Size 12 gives 14.4+0.5=14.9, so "line-height:14px;".
                            // Size 10 gives 12.5, so 12px. A size that is not an integer makes
                            // Integer.valueOf throw NumberFormatException, which neither catch
                            // below handles.
                            Integer size = Integer.valueOf( height );

                            if ( 0 < size.intValue() ) {
                                int l = (int) ( size.intValue()
                                                * CssTags.Constant.LeadingByPercentage + 0.5 );

                                // Zero or negative sizes, and results that round to zero, write no
                                // line-height.
                                if ( 0 < l ) {
                                    css.append( CssTags.Attributes.LineHeight ).append( l ).append( CssTags.Values.Px ).append( ';' );
                                }
                            }
                        }

                        // write text color
                        final String rgb = this.reader.getAttributeValue( "rgb" );

                        if ( !Strings.isEmpty( rgb ) ) {
                            css.append( CssTags.Attributes.Color ).append( rgb ).append( ';' );
                        }

                        String strikeValue = null;
                        String underlineValue = null;

                        // text-decoration:
                        css.append( CssTags.Attributes.TextDecoration );

                        // text-decoration is always written. Strike and underline give
                        // "line-through underline", strike alone gives "line-through " with a
                        // trailing space, and neither gives "none".
                        strikeValue = Strings.emptyForNull( this.reader.getAttributeValue( "strike" ) );

                        if ( strikeValue.equals( "true" ) ) {
                            css.append( CssTags.Values.LineThrough ).append( ' ' );
                        }

                        underlineValue = Strings.emptyForNull( this.reader.getAttributeValue( "underline" ) );

                        if ( underlineValue.equals( "true" ) ) {
                            css.append( CssTags.Values.Underline );
                        }

                        if ( !( strikeValue.equals( "true" ) || underlineValue.equals( "true" ) ) ) {
                            css.append( CssTags.Values.None );
                        }

                        css.append( ';' );
                    }
                    // ================================================================
                    else if ( this.nameTable.getView().getElements().getBorder() == this.reader.getName() ) {

                        StringBuffer buf = new StringBuffer( 24 );

                        // write out border-{top,bottom,left,right,all}
                        final String border = Strings.emptyForNull( this.reader.getAttributeValue( "side" ) );

                        // Side "all" gives the shorthand "border". Any other side, even an empty
                        // one, gives "border-<side>", e.g. "border-top". buf keeps this prefix so
                        // it can be repeated before each longhand property.
                        if ( border.equals( "all" ) ) {
                            buf.append( CssTags.Attributes.Borders );
                        }
                        else {
                            buf.append( CssTags.Attributes.BorderMinus );
                            buf.append( border );
                        }

                        css.append( buf );

                        // get: width, style, color
                        final String borderStyle = Strings.emptyForNull( this.reader.getAttributeValue( "style" ) );
                        final String borderWidth = Strings.emptyForNull( this.reader.getAttributeValue( "thick" ) );
                        final String borderColor = Strings.emptyForNull( this.reader.getAttributeValue( "rgb" ) );

                        // (borderStyle is empty || none) and (borderWidth is empty || 0) and (borderColor is
                        // empty)
                        if ( ( Strings.isEmpty( borderStyle ) || borderStyle.equals( "none" ) )
                             && ( ( Strings.isEmpty( borderWidth ) || borderWidth.equals( "0" ) ) && Strings.isEmpty( borderColor ) ) ) {
                            css.append( ':' ).append( CssTags.Values.None );
                        }
                        else if ( Strings.isEmpty( borderColor ) ) {

                            // width first
                            if ( !Strings.isEmpty( borderWidth ) ) {
                                css.append( "-width:" ).append( borderWidth ).append( CssTags.Values.Px )
                                    .append( ';' );
                            }

                            if ( !Strings.isEmpty( borderWidth ) ) {
                                css.append( buf );
                            }
                            css.append( "-style:" ).append( borderStyle.equals( "none" ) ? "none" : "solid" );
                        }
                        else {
                            // With a color and a width the shorthand is used, e.g. "border:1px
                            // solid #000;". With a color but no width, three longhands are
                            // written: width inherit, style solid, then the color.
                            if ( !Strings.isEmpty( borderWidth ) ) {
                                css.append( ':' ).append( borderWidth ).append( CssTags.Values.Px ).append( " solid " )
                                    .append( borderColor );
                            }
                            else {
                                css.append( "-width:inherit;" ).append( buf );
                                css.append( "-style:solid;" ).append( buf );
                                css.append( "-color:" ).append( borderColor );
                            }
                        }

                        // now write out ';
                        css.append( ';' );
                    }
                    // =================================================================
                    else if ( this.nameTable.getView().getElements().getBackground() == this.reader.getName() ) {

                        // write out background color
                        final String rgb = this.reader.getAttributeValue( "rgb" );

                        // The background color is written independently of the image below.
                        if ( !Strings.isEmpty( rgb ) ) {
                            css.append( CssTags.Attributes.BackgroundColor ).append( rgb ).append( ';' ); // background-color:
                        }

                        // -----------------------------------------------------------
                        final String url = this.reader.getAttributeValue( "url" );

                        if ( !Strings.isEmpty( url ) ) {
                            css.append( CssTags.Attributes.BackgroundImage ).append( CssTags.Values.Url ); // url(

                            if ( url.startsWith( "boimg://" )
                                 || url.startsWith( "bores://" ) ) {
                                if ( !this.htmlGenerator.getMHtmlMode() ) {
                                    if ( null != this.arguments ) {
                                        // prepend the images url
                                        css.append( Strings.emptyForNull( this.arguments.getImagesUrl() ) );
                                    }
                                }
                                else {
                                    // prepend resourceID "cid:" for MHTML/MIME multi-part files
                                    css.append( "cid:" );

                                    // In MHTML mode the generator must be an MHtmlPageGenerator,
                                    // or this cast throws ClassCastException.
                                    MHtmlPageGenerator mhtmlGenerator = (MHtmlPageGenerator) this.htmlGenerator;

                                    if ( null != mhtmlGenerator ) {
                                        mhtmlGenerator.AddResourceId( url );
                                    }
                                }
                            }

                            // Closes url( and the declaration. Repeat and position are written
                            // only when a URL is present.
                            css.append( url ).append( ");" );
                            // ---------------------------------------------------------------
                            final String tile = this.reader.getAttributeValue( "type" );

                            if ( !Strings.isEmpty( tile ) ) {
                                css.append( CssTags.Attributes.BackgroundRepeat ); // background-repeat:

                                // An unrecognised type value still writes "background-repeat:;"
                                // with an empty value.
                                if ( tile.equals( "default" ) ) {
                                    css.append( CssTags.Values.NoRepeat );
                                }
                                else if ( tile.equals( "tile" ) ) {
                                    css.append( CssTags.Values.Repeat );
                                }
                                else if ( tile.equals( "htile" ) ) {
                                    css.append( CssTags.Values.RepeatX );
                                }
                                else if ( tile.equals( "vtile" ) ) {
                                    css.append( CssTags.Values.RepeatY );
                                }

                                css.append( ';' );

                                /************************* background alignment ********************************/
                                final String halign = Strings.emptyForNull( this.reader.getAttributeValue( "halign" ) );
                                final String valign = Strings.emptyForNull( this.reader.getAttributeValue( "valign" ) );

                                // Position is written when either alignment is set, and only
                                // inside the type check. "middle" becomes "center" and other
                                // values pass through: halign "right" with valign "middle" gives
                                // "background-position:right center;".
                                if ( !Strings.isEmpty( halign ) || !Strings.isEmpty( valign ) ) {
                                    css.append( CssTags.Attributes.BackgroundPosition ).append( halign ).append( ' ' );

                                    if ( valign.equals( "middle" ) ) {
                                        css.append( "center" );
                                    }
                                    else {
                                        css.append( valign );
                                    }

                                    css.append( ';' );
                                }
                            }

                        }
                    }
                    // ===================================================================
                    else if ( this.nameTable.getView().getElements().getHlinkColor() == this.reader.getName() ) {

                        final String state = Strings.emptyForNull( this.reader.getAttributeValue( "state" ) );

                        // Each hyperlink color adds a separate rule to anchor. State "hover" with
                        // rgb "#00f" gives "a:hover{color:#00f;}". An unknown state leaves
                        // "a:{...}".
                        anchor.append( CssTags.Attributes.Anchor ); // a:

                        if ( state.equals( "link" ) ) {
                            anchor.append( CssTags.Values.Link );
                        }
                        else if ( state.equals( "visited" ) ) {
                            anchor.append( CssTags.Values.Visited );
                        }
                        else if ( state.equals( "active" ) ) {
                            anchor.append( CssTags.Values.Active );
                        }
                        else if ( state.equals( "hover" ) ) {
                            anchor.append( CssTags.Values.Hover );
                        }

                        anchor.append( '{' );

                        final String rgb = this.reader.getAttributeValue( "rgb" );

                        if ( !Strings.isEmpty( rgb ) ) {
                            anchor.append( CssTags.Attributes.Color ).append( rgb );
                        }

                        anchor.append( ";}" ); // close anchor state style
                    }
                    // ===================================================================
                    else if ( this.nameTable.getView().getElements().getValign() == this.reader.getName() ) {
                        // The value is written as given; a missing one yields "vertical-align:;".
                        final String valign = Strings.emptyForNull( this.reader.getAttributeValue( "value" ) );

                        css.append( CssTags.Attributes.VerticalAlign ).append( valign ).append( ';' ); // vertical-align:
                    }
                    // ===================================================================
                    else if ( this.nameTable.getView().getElements().getHalign() == this.reader.getName() ) {
                        // Same pattern as vertical alignment; a missing value yields
                        // "text-align:;".
                        final String halign = Strings.emptyForNull( this.reader.getAttributeValue( "value" ) );

                        css.append( CssTags.Attributes.TextAlign ).append( halign ).append( ';' );
                    }
                }
                else if ( XmlEventType.END_ELEMENT == this.reader.getEventType() ) {
                    // end of <style> element
                    if ( this.nameTable.getView().getElements().getStyle() == this.reader.getName() ) {
                        // Closes the current .s rule. Every font, border, background and alignment
                        // element met since the style started has added its declarations inside
                        // it.
                        css.append( '}' );
                    }
                    else if ( this.nameTable.getView().getElements().getStyledict() == this.reader.getName() ) {
                        // write out css style sheet
                        // insert anchor classes into "css" StringBuffer before calling writer.writeRaw
                        css.append( anchor );

                        // The collected rules go out through writeRaw after escapeEndTags. The
                        // fixed helper classes that follow go through text.
                        this.writer.startElement( "style" );
                        this.writer.writeRaw( escapeEndTags( css.toString() ) );

                        this.writer.text( ".ap{position:absolute;}.dt{table-layout:fixed;}.nwt{white-space:nowrap;}" );

                        this.writer
                            .text( ".npd{padding:0px;}.dib{display:inline-block;}.vai{vertical-align:inherit;}.tal{text-align:left;}.rp{position:relative;}" );

                        // reset td and th background-image for user agent 1
                        if ( 1 == this.arguments.getUserAgent() ) {
                            this.writer.text( "td{background-image:none;}" );
                            this.writer.text( "th{background-image:none;}" );
                        }

                        /******************* add class selector to div#pageContainer ***********/
                        this.writer.text( "div#pageContainer" );
                        this.writer.text( "{}" );

                        this.writer.endElement( "style" );

                        break;
                    }
                }

                this.reader.next();
            }
            while ( true );
        }
        catch ( XmlException e )
        {
            // XML read errors are rethrown as the factory's invalid-XML runtime exception, so
            // WriteExtraCssStyles is skipped. HTML write errors are only logged, and execution
            // continues below.
            throw (RuntimeException) REExceptionFactory.SERVER_XML_INVALID.create( null, null, e )
                .fillInStackTrace();
        }
        catch ( HtmlException e )
        {
            LOGGER.error( "ScriptDictionary.GenerateCssStyles failed", e );
        }

        // Runs after normal completion and after a logged HtmlException, so the print and screen
        // blocks follow the main style element.
        WriteExtraCssStyles();
    }

    /**
     * Generate the group of class selectors for the styleId and extraSelector as html attribute "class". StyleId
     * may be null if extraSelector is non-zero
     * 
     * @param styleId
     * @param extraSelector
     * @return the space separated class selectors, parent styles first
     */
    public String GenerateCssClassSelectors( final String styleId, final int extraSelector ) {

        // Needs a non-null styleId or a positive extraSelector, otherwise it throws
        // IllegalArgumentException. An empty styleId passes this check but adds no class.
        if ( null != styleId || 0 < extraSelector ) {
            StringBuffer writer = new StringBuffer();

            if ( !Strings.isEmpty( styleId ) ) {
                String childId = styleId;    // current id

                // Walks the parent links upward, inserting each ancestor at the front so the
                // topmost ends up first. With 3→2 and 2→1 the buffer becomes "s2 ", then "s1 s2 ",
                // and stops at 1; the append below gives "s1 s2 s3". The walk ends when an id has
                // no recorded parent.
                do {
                    String parent =
                            Strings.nullForEmpty( (String) this.parentStyleIds.get( childId ) );

                    if ( null != parent ) {
                        // The three inserts put 's', the parent id and a space at positions 0, 1
                        // and 1+length, forming "s<parent> " at the front.
                        writer.insert( 0, 's' ).insert( 1, parent ).insert( 1 + parent.length(), ' ' );
                    }

                    childId = parent;     // traverse to upper-level
                }
                while ( null != childId );

                writer.append( 's' ).append( styleId );
            }

            // write out property element class selector at last
            if ( 0 != extraSelector ) {
                // The extra class is always preceded by a space. With a null styleId the result
                // therefore starts with a space before the class from
                // CssSelector.GetClassSelector.
                writer.append( ' ' ).append( CssSelector.GetClassSelector( extraSelector ) );
            }

            return writer.toString();

        }

        throw new IllegalArgumentException( "styleId and extraSelector" );
    }

    /*
     * Returns no inline style for the element
     */
    public String GenerateInlineStyle( final String styleId, final int extraSelector ) {
        // Both arguments are ignored. Styling from this dictionary reaches elements only through
        // the class selectors.
        return "";
    }

    /**
     * Escapes every "&lt;/" in the style sheet text as "&lt;\/" so that the content cannot end the enclosing
     * style element
     * 
     * @param css the style sheet text
     * @return the style sheet text with end tag sequences escaped
     */
    private static String escapeEndTags( final String css ) {
        // Copies each character and adds a backslash right after a '<' that is followed by '/'.
        // "a</b" becomes "a<\/b".
        StringBuffer out = new StringBuffer( css.length() );

        for ( int i = 0; i < css.length(); i++ ) {
            char c = css.charAt( i );
            out.append( c );

            // The length check keeps charAt in range when '<' is the last character, which is
            // copied unchanged.
            if ( '<' == c && i + 1 < css.length() && '/' == css.charAt( i + 1 ) ) {
                out.append( '\\' );
            }
        }

        return out.toString();
    }

    /**
     * Write out extra css styles, e.g. .ovh{} and .bc{}
     */
    private void WriteExtraCssStyles() {
        // The two media blocks define .ovh and .bc differently. Print lets overflow show and
        // leaves .bc empty. Screen hides overflow, collapses borders and sets baseline alignment
        // on span.
        try {
            // for PRINT
            this.writer.startElement( "style" );
            this.writer.attribute( "media", "print" );
            this.writer.text( ".ovh{overflow:visible;}.bc{}" );
            this.writer.endElement( "style" );

            // for SCREEN
            this.writer.startElement( "style" );
            this.writer.attribute( "media", "screen" );
            this.writer.text( ".ovh{overflow:hidden;}.bc{border-collapse:collapse;}span{vertical-align:baseline;}" );
            this.writer.endElement( "style" );
        }
        catch ( HtmlException e ) {
            // A failure here is only logged, so the page output continues without these blocks or
            // with part of them.
            LOGGER.error( "ScriptDictionary.WriteExtraCssStyles failed", e );
        }
    }

    /**
     * The logger is named after StyleDictionary, not this class.
     */
    private static final Logger LOGGER = Logger.getInstance( StyleDictionary.class.getName() );
}
