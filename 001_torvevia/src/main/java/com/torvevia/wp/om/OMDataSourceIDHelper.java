/*
 * Decides whether two datasource ID strings refer to the same universe. Each ID is split on
 * semicolons into "key=value" entries. The UnivID entries are compared when both IDs have one, and
 * the UnivCUID entries are compared otherwise.
 */
package com.torvevia.wp.om;

import com.torvevia.rebean.internal.util.Strings;

public final class OMDataSourceIDHelper
{

    public static boolean areSame(String id1, String id2)
    {
        // These asserts run only when assertions are enabled; otherwise a null id fails at split.
        assert !Strings.isEmpty(id1);
        assert !Strings.isEmpty(id2);
        String d_ids1[] = id1.split(";");
        String d_ids2[] = id2.split(";");
        String univID1 = getPart(d_ids1, "UnivID");
        String univID2 = getPart(d_ids2, "UnivID");
        // Example: "UnivID=7;UnivCUID=x" against "UnivCUID=x" has no UnivID on the right, so the
        // UnivCUID values decide and the result is true.
        if(!Strings.isEmpty(univID1) && !Strings.isEmpty(univID2))
            return univID1.equals(univID2);
        String univCUID1 = getPart(d_ids1, "UnivCUID");
        // An ID without a UnivCUID never matches in the fallback, even if the other ID also lacks
        // one.
        if(Strings.isEmpty(univCUID1))
            return false;
        String univCUID2 = getPart(d_ids2, "UnivCUID");
        return univCUID1.equals(univCUID2);
    }

    private static String getPart(String a[], String key)
    {
        if(a == null)
            return null;
        // The '=' is part of the prefix, so "UnivID" does not match a "UnivIDx=" entry. Only the
        // first matching entry is used, and a bare "UnivID=" yields an empty string.
        String part = (new StringBuffer(key.trim())).append('=').toString();
        for(int i = 0; i < a.length; i++)
            if(a[i].startsWith(part))
                return a[i].substring(part.length());

        return null;
    }

    /**
     * Return the Class object associated with the class or interface with the given string name
     * @param className of the class
     **/
    static Class classForName(String className) {
        try {
            return Class.forName( className );
        } catch(ClassNotFoundException e) {
            // The checked exception is rethrown as a linkage error, with the original as its
            // cause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause( e );
        }
    }

    private static final String UNIVERSE_ID = "UnivID";
    private static final String UNIVERSE_CUID = "UnivCUID";
}
