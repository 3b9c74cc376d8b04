package com.torvevia.rebean.wi;

/**
 * Which locale formats a document: the locale of the user, or the locale the document was saved
 * with.
 */
public class DocumentLocaleType extends com.torvevia.wp.util.Enum
{
    /**
     * The names are lower case, unlike the upper-case names of most enums in this package.
     */
    public static final int I_LOCALE = 0;
    public static final int I_BASELOCALE = 1;

    public static final DocumentLocaleType LOCALE = new DocumentLocaleType(I_LOCALE, "locale");
    public static final DocumentLocaleType BASELOCALE = new DocumentLocaleType(I_BASELOCALE, "baselocale");

    private DocumentLocaleType(int value, String name)
    {
        super(value, name);
    }
}
