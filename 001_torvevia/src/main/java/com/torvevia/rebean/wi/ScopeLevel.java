/*
 * Lists the scope levels as Enum singletons with int codes 0 to 3 and lower-case names.
 */
package com.torvevia.rebean.wi;

/**
 * Level of query scope.
 */
public class ScopeLevel extends com.torvevia.wp.util.Enum
{
    /**
     * Each code is one less than its level number: LEVEL_1 is 0 and LEVEL_3 is 2, and CUSTOM
     * follows at 3.
     */
    public static final int I_LEVEL_1 = 0;
    public static final int I_LEVEL_2 = 1;
    public static final int I_LEVEL_3 = 2;
    public static final int I_CUSTOM = 3;

    public static final ScopeLevel LEVEL_1 = new ScopeLevel(I_LEVEL_1, "level1");
    public static final ScopeLevel LEVEL_2 = new ScopeLevel(I_LEVEL_2, "level2");
    public static final ScopeLevel LEVEL_3 = new ScopeLevel(I_LEVEL_3, "level3");
    public static final ScopeLevel CUSTOM = new ScopeLevel(I_CUSTOM, "custom");

    private ScopeLevel(int value, String name)
    {
        super(value, name);
    }
}
