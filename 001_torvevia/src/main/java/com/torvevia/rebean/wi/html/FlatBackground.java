package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;

/**
 * Background settings read from one background element, with tiling and alignment kept as bit
 * flags so unset parts can be inherited.
 */
public final class FlatBackground {

    /**
     * The name table is checked but ParseXml does not use it. Only attributes of the current
     * reader element are read.
     */
    public FlatBackground( final XmlReader reader, final ReportOutputNameTable nameTable ) {
        if ( null == reader ) {
            throw new NullPointerException( "reader" );
        }

        if ( null == nameTable ) {
            throw new NullPointerException( "nameTable" );
        }

        ParseXml( reader, nameTable );
    }

    /**
     * This object will copy the parent background object's values to itself for properties of the background
     * which are not set by this background object.
     * 
     * @param parentBackground The background object to get default values for from the parent.
     */
    public void InheritBackground( final FlatBackground parentBackground ) {
        if ( null == parentBackground ) {
            // The exception message says parentBorder although the parameter is a background.
            throw new NullPointerException( "parentBorder" );
        }

        //
        // copy background color
        //
        if ( Strings.isEmpty( this.color ) ) {
            this.color = parentBackground.getColor();
        }

        //
        // copy background url
        //
        if ( Strings.isEmpty( this.imgURL ) ) {
            this.imgURL = parentBackground.getURL();
        }

        //
        // copy background vertical alignment
        //
        if ( FlatBackground.VALIGN_NONE == ( ( FlatBackground.VALIGN_TOP | FlatBackground.VALIGN_CENTER | FlatBackground.VALIGN_BOTTOM ) & this.alignment ) ) {
            this.alignment |= parentBackground.getVerticalAlignment();
        }

        //
        // copy background horizontal alignment
        //
        if ( FlatBackground.HALIGN_NONE == ( ( HALIGN | FlatBackground.HALIGN_NONE ) & this.alignment ) ) {
            this.alignment |= parentBackground.getHorizontalAlignment();
        }

        //
        // copy background repeat type
        //
        if ( FlatBackground.REPEAT_UNDEFINED == this.repeatType ) {
            // Only an unset type (8) is inherited. getType already changes the parent's unset
            // value to REPEAT_NONE.
            this.repeatType = parentBackground.getType();
        }
    }

    /**
     * Gets the color of this background
     * 
     * @return the color of this background
     */
    public String getColor() {
        return this.color;
    }

    /**
     * Gets the image url of this background
     * 
     * @return the image url of this background.
     */
    public String getURL() {
        return this.imgURL;
    }

    /**
     * Gets the vertical alignment of the image
     * 
     * @return the vertical alignment of the image
     */
    public int getVerticalAlignment() {
        return VALIGN & this.alignment;
    }

    /**
     * Defaults to top. Top is tested first, so if several vertical bits were set the topmost wins.
     */
    public String getCssVerticalAlignment() {
        String result = "top";

        //
        // Get the alignment from the alignment data type
        //
        int alignmentTemp = VALIGN & this.alignment;

        //
        // Set to case none to top by default
        //
        if ( FlatBackground.VALIGN_TOP == ( alignmentTemp & FlatBackground.VALIGN_TOP ) ) {
            result = "top";
        }
        else if ( FlatBackground.VALIGN_CENTER == ( alignmentTemp & FlatBackground.VALIGN_CENTER ) ) {
            result = "center";
        }
        else if ( FlatBackground.VALIGN_BOTTOM == ( alignmentTemp & FlatBackground.VALIGN_BOTTOM ) ) {
            result = "bottom";
        }

        return result;
    }

    /**
     * Defaults to left. Left is tested before center and right.
     */
    public String getCssHorizontalAlignment() {
        String result = "left";

        //
        // Get the alignment from the alignment data type
        //
        int alignmentTemp = HALIGN & this.alignment;

        //
        // Set to case none to left by default
        //
        if ( FlatBackground.HALIGN_LEFT == ( alignmentTemp & FlatBackground.HALIGN_LEFT ) ) {
            result = "left";
        }
        else if ( FlatBackground.HALIGN_CENTER == ( alignmentTemp & FlatBackground.HALIGN_CENTER ) ) {
            result = "center";
        }
        else if ( FlatBackground.HALIGN_RIGHT == ( alignmentTemp & FlatBackground.HALIGN_RIGHT ) ) {
            result = "right";
        }

        return result;
    }

    /**
     * Gets the horizontal alignment of the image
     * 
     * @return the horizontal alignment of the image
     */
    public int getHorizontalAlignment() {
        return HALIGN & this.alignment;
    }

    /**
     * Gets the repeat type of the image
     * 
     * @return image repeat type
     */
    public int getType() {
        // Callers never see the private undefined marker. An unset type reads as REPEAT_NONE.
        return ( FlatBackground.REPEAT_UNDEFINED == this.repeatType ) ? FlatBackground.REPEAT_NONE : this.repeatType;
    }

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_X = 1;
    public static final int REPEAT_Y = 2;
    public static final int REPEAT = 4;

    /**
     * Marks "not parsed from XML" so InheritBackground can tell an unset type from an explicit
     * REPEAT_NONE.
     */
    private static final int REPEAT_UNDEFINED = 8;

    public static final int VALIGN_NONE = 0;
    public static final int VALIGN_TOP = 1;
    public static final int VALIGN_CENTER = 2;
    public static final int VALIGN_BOTTOM = 4;

    /**
     * Horizontal flags start at 16 and fall inside the HALIGN mask. This NONE value is 8, the
     * initial value of alignment.
     */
    public static final int HALIGN_NONE = 8;
    public static final int HALIGN_LEFT = 16;
    public static final int HALIGN_CENTER = 32;
    public static final int HALIGN_RIGHT = 64;

    /**
     * Sets the background's color, image, tiling type and alignment
     * 
     * @param reader XmlReader object
     * @param nameTable NameTable object
     */
    private void ParseXml( XmlReader reader, ReportOutputNameTable nameTable ) {
        // Get the background color
        //
        String value = reader.getAttributeValue( "rgb" );

        this.color = Strings.emptyForNull( value );

        //
        // Get the background url
        //
        value = reader.getAttributeValue( "url" );

        this.imgURL = Strings.emptyForNull( value );
        //
        // Get the tiling type
        //
        value = reader.getAttributeValue( "type" );
        value = Strings.emptyForNull( value );

        if ( value.equals( "default" ) ) {
            this.repeatType = FlatBackground.REPEAT_NONE;
        }
        else if ( value.equals( "tile" ) ) {
            this.repeatType = FlatBackground.REPEAT;
        }
        else if ( value.equals( "htile" ) ) {
            this.repeatType = FlatBackground.REPEAT_X;
        }
        else if ( value.equals( "vtile" ) ) {
            this.repeatType = FlatBackground.REPEAT_Y;
        }

        //
        // Get the alignment
        //
        String hValue = Strings.emptyForNull( reader.getAttributeValue( "halign" ) );

        String vValue = Strings.emptyForNull( reader.getAttributeValue( "valign" ) );

        //
        // If at least one is not empty, alignments are handled
        //
        if ( !Strings.isEmpty( hValue ) || !Strings.isEmpty( vValue ) ) {
            // Once either attribute is present, both axes get a flag. An empty or unknown
            // horizontal value means left, and an empty or unknown vertical value means top.
            if ( true == hValue.equals( "right" ) ) {
                this.alignment |= FlatBackground.HALIGN_RIGHT;
            }
            else if ( true == hValue.equals( "center" ) ) {
                this.alignment |= FlatBackground.HALIGN_CENTER;
            }
            else {
                this.alignment |= FlatBackground.HALIGN_LEFT;
            }

            if ( true == vValue.equals( "middle" ) ) {
                this.alignment |= FlatBackground.VALIGN_CENTER;
            }
            else if ( true == vValue.equals( "bottom" ) ) {
                this.alignment |= FlatBackground.VALIGN_BOTTOM;
            }
            else {
                this.alignment |= FlatBackground.VALIGN_TOP;
            }
        }
    }

    private String color = "";
    private String imgURL = "";
    /**
     * 8 is REPEAT_UNDEFINED, so a background with no type attribute can inherit its parent's.
     */
    private int repeatType = FlatBackground.REPEAT_UNDEFINED;
    /**
     * Starts at 8, which falls in the VALIGN mask. getVerticalAlignment therefore returns 8 and
     * getCssVerticalAlignment gives top until flags are set.
     */
    private int alignment = FlatBackground.HALIGN_NONE;

    /**
     * 240 covers bits 16 to 128 (horizontal), and 15 covers bits 1 to 8 (vertical).
     */
    private static final int HALIGN = 240;
    private static final int VALIGN = 15;
}
