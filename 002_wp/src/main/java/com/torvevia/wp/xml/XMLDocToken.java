package com.torvevia.wp.xml;

/**
 * Used to manage document token within the architecture
 * Related XMLDocument
 * <p>
 * Functional Domain: Presentation
 *
 */
public class XMLDocToken
{
    public static final int TOKEN_NOT_VALID = -1;
    public static final int TOKEN_MEMORY_NEW = 0;
    public static final int TOKEN_MEMORY_CURRENT = 1;
    public static final int TOKEN_PERSISTENT_NEW = 2;
    public static final int TOKEN_PERSISTENT_CURRENT = 3;

    private String       m_token = "";
    private int          m_type = TOKEN_NOT_VALID;            // type of token

    /**
     * Constructor for token type being a string
     */
    public XMLDocToken(String token, String type)
    {
        // If either argument is null, the token stays empty and the type stays TOKEN_NOT_VALID.
        if (token != null && type != null)
        {
            // Matching is exact and case-sensitive.
            if(type.equals("memory.current"))
                m_type = TOKEN_MEMORY_CURRENT;
            else if (type.equals("memory.new"))
                m_type = TOKEN_MEMORY_NEW;
            else if(type.equals("persistent.current"))
                m_type = TOKEN_PERSISTENT_CURRENT;
            else if (type.equals("persistent.new"))
                m_type = TOKEN_PERSISTENT_NEW;
            else
                m_type = TOKEN_NOT_VALID;

            // The token is kept even when the type string is not recognised.
            m_token = token;
        }
    }

    /**
     * Return the type of the XMLDocToken
     */
    public int getType()
    {
        return m_type;
    }

    /**
     * Return the internal token
     */
    public String getToken()
    {
        return m_token;
    }
}
