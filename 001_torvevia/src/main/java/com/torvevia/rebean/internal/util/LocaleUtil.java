package com.torvevia.rebean.internal.util;

import java.util.Locale;

/**
 * Turns locale names such as "fr_FR" or "en_US_POSIX" into Locale objects.
 */
public final class LocaleUtil
{
    private LocaleUtil()
    {
    }

    /**
     * Parses language, country and variant parted by the separator, e.g. "de_CH" with '_'. Any
     * text after the second separator is the variant. Returns <code>null</code> for a
     * <code>null</code> or empty name, or when the language part is empty.
     */
    public static Locale getLocale(String name, char separator)
    {
        if (Strings.isEmpty(name))
        {
            return null;
        }
        int first = name.indexOf(separator);
        if (first == -1)
        {
            // With no separator the whole trimmed name is the language, e.g. "fr".
            return new Locale(name.trim());
        }
        String language = name.substring(0, first).trim();
        // A name that starts with the separator, e.g. "_FR", has no language.
        if (language.length() == 0)
        {
            return null;
        }
        int second = name.indexOf(separator, first + 1);
        if (second == -1)
        {
            return new Locale(language, name.substring(first + 1).trim());
        }
        // The variant is not trimmed and may contain separators, e.g. "en_US_POSIX_X" gives the
        // variant POSIX_X.
        return new Locale(language, name.substring(first + 1, second).trim(), name.substring(second + 1));
    }
}
