package com.torvevia.rebean.wi.html;

import com.torvevia.rebean.internal.util.Strings;
import com.torvevia.rebean.internal.xml.XmlReader;

/**
 * A single border side with width and color. Width -1 and color null mean unset and open to
 * inheritance.
 */
public final class FlatBorder {
    /**
     * Constructor, setups the border object with the default values
     * 
     * @param reader XmlReader object
     * @param nameTable the nametable object for this Html output
     * @throws NullPointerException when reader or the nameTable that are passed, are null.
     */
    public FlatBorder( final XmlReader reader, ReportOutputNameTable nameTable ) {
        if ( null == reader ) {
            throw new NullPointerException( "reader" );
        }

        if ( null == nameTable ) {
            throw new NullPointerException( "nameTable" );
        }

        ParseXml( reader, nameTable );
    }

    /**
     * Constructor, creates a new FlatBorder object with the width and color of the parentBorder and the given
     * border side
     * 
     * @param parentBorder the border to copy the width and color from
     * @param borderSide the side of the border
     * @throws NullPointerException when parentBorder object is null
     */
    public FlatBorder( final FlatBorder parentBorder, final BorderSide borderSide ) {
        if ( null == parentBorder ) {
            throw new NullPointerException( "border" );
        }

        // Copies width and color but gives the new object its own side, so an "all" border can be
        // split into single sides.
        this.width = parentBorder.width;
        this.side = borderSide;
        this.color = parentBorder.color;
    }

    /**
     * Gets the side of this border
     * 
     * @return the side of this border
     */
    public BorderSide getSide() {
        return this.side;
    }

    /**
     * Gets the width of this border
     * 
     * @return the width of this border
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the color of this border
     * 
     * @return the color of this border
     */
    public String getColor() {
        return this.color;
    }

    /**
     * This object will copy the parent border object's values to itself for properties of the border which are not set
     * by this border object.
     * 
     * @param parentBorder The border object to get default values for from the parent.
     */
    public void InheritBorder( final FlatBorder parentBorder ) {
        if ( null == parentBorder ) {
            throw new NullPointerException( "parentBorder" );
        }

        // Only an unset width is filled, and only from a parent that has one. An explicit 0 is
        // kept.
        if ( -1 == this.width && -1 != parentBorder.getWidth() ) {
            this.width = parentBorder.getWidth();
        }

        if ( null == this.color && null != parentBorder.color ) {
            this.color = parentBorder.color;
        }
    }

    /**
     * Method to return border data in CSS format
     * 
     * @return String containing border data in CSS format.
     */
    public String getCssBorder() {
        StringBuffer toReturn = new StringBuffer();

        // write out border-width
        if ( -1 != this.width ) {
            toReturn.append( "border-" );
            toReturn.append( this.side );
            toReturn.append( "-width:" );
            toReturn.append( this.width );
            toReturn.append( "px;" );
        }

        // write out border-style
        toReturn.append( "border-" );
        toReturn.append( this.side );
        toReturn.append( "-style:solid;" );

        // write out border color
        if ( !Strings.isEmpty( this.color ) ) {
            toReturn.append( "border-" );
            toReturn.append( this.side );
            toReturn.append( "-color:" );
            toReturn.append( this.color );
            toReturn.append( ';' );
        }
        return toReturn.toString();
    }

    /**
     * Sets the border's side, width or color
     * 
     * @param reader XmlReader object
     * @param nameTable NameTable object
     */
    private void ParseXml( final XmlReader reader, final ReportOutputNameTable nameTable ) {
        // Get the border side
        String value = reader.getAttributeValue( "side" );

        if ( !Strings.isEmpty( value ) ) {
            if ( value.equals( "all" ) ) {
                this.side = BorderSide.ALL;
            }
            else if ( value.equals( "top" ) ) {
                this.side = BorderSide.TOP;
            }
            else if ( value.equals( "left" ) ) {
                this.side = BorderSide.LEFT;
            }
            else if ( value.equals( "right" ) ) {
                this.side = BorderSide.RIGHT;
            }
            else if ( value.equals( "bottom" ) ) {
                this.side = BorderSide.BOTTOM;
            }
            else {
                this.side = BorderSide.NONE;
            }
        }

        // Get the border thickness (width)
        value = reader.getAttributeValue( "thick" );

        if ( !Strings.isEmpty( value ) ) {
            // A non-numeric thickness throws NumberFormatException from this constructor.
            this.width = Integer.parseInt( value );
        }

        // Get the border color
        value = reader.getAttributeValue( "rgb" );

        if ( !Strings.isEmpty( value ) ) {
            this.color = value;
        }
    }

    /**
     * -1 means the width was not given in the XML.
     */
    private int width = -1;
    private String color;
    private BorderSide side = BorderSide.NONE;
}
