/*
 * Lists the paper sizes a page can use as fixed Enum instances; each pairs an int code with a
 * lower-case name that mirrors its field. The codes run from 0 to 24 without gaps, twenty-five
 * sizes in all, and PageInfo reads and sets the paper size of a page through these instances
 * alongside its separate width and height values.
 */
package com.torvevia.rebean.wi;

/**
 * Size of a page.
 */
public class PaperSize extends com.torvevia.wp.util.Enum
{
    /**
     * CUSTOM takes code 0, so the named standard sizes start at 1 with A4.
     */
    public static final int I_CUSTOM = 0;
    public static final int I_A4 = 1;
    public static final int I_A3 = 2;
    public static final int I_A2 = 3;
    public static final int I_A1 = 4;
    public static final int I_A0 = 5;
    public static final int I_LETTER = 6;
    /**
     * The codes follow neither size nor alphabet: after A0 at 5 and LETTER at 6 comes this
     * envelope at 7, and A5 and A6 only follow at 8 and 9.
     */
    public static final int I_SIX_3_4_ENVELOPE = 7;
    public static final int I_A5 = 8;
    public static final int I_A6 = 9;
    /**
     * The JIS variants sit right after their base sizes: B4 at 10 with B4_JIS at 11, B5 at 12 with
     * B5_JIS at 13.
     */
    public static final int I_B4 = 10;
    public static final int I_B4_JIS = 11;
    public static final int I_B5 = 12;
    public static final int I_B5_JIS = 13;
    public static final int I_ENVELOPE_9 = 14;
    public static final int I_ENVELOPE_C5 = 15;
    public static final int I_ENVELOPE_C6 = 16;
    public static final int I_ENVELOPE_DL = 17;
    public static final int I_EXECUTIVE = 18;
    public static final int I_GERMAN_LEGAL_FANFOLD = 19;
    public static final int I_GERMAN_STD_FANFOLD = 20;
    public static final int I_JAPANESE_ENVELOPE_CHOU_3 = 21;
    public static final int I_JAPANESE_ENVELOPE_CHOU_4 = 22;
    public static final int I_LEDGER_TABLOID = 23;
    public static final int I_LEGAL = 24;

    /**
     * Names are the field names in lower case, so SIX_3_4_ENVELOPE is named six_3_4_envelope.
     */
    public static final PaperSize CUSTOM = new PaperSize(I_CUSTOM, "custom");
    public static final PaperSize A4 = new PaperSize(I_A4, "a4");
    public static final PaperSize A3 = new PaperSize(I_A3, "a3");
    public static final PaperSize A2 = new PaperSize(I_A2, "a2");
    public static final PaperSize A1 = new PaperSize(I_A1, "a1");
    public static final PaperSize A0 = new PaperSize(I_A0, "a0");
    public static final PaperSize LETTER = new PaperSize(I_LETTER, "letter");
    public static final PaperSize SIX_3_4_ENVELOPE = new PaperSize(I_SIX_3_4_ENVELOPE, "six_3_4_envelope");
    public static final PaperSize A5 = new PaperSize(I_A5, "a5");
    public static final PaperSize A6 = new PaperSize(I_A6, "a6");
    public static final PaperSize B4 = new PaperSize(I_B4, "b4");
    public static final PaperSize B4_JIS = new PaperSize(I_B4_JIS, "b4_jis");
    public static final PaperSize B5 = new PaperSize(I_B5, "b5");
    public static final PaperSize B5_JIS = new PaperSize(I_B5_JIS, "b5_jis");
    public static final PaperSize ENVELOPE_9 = new PaperSize(I_ENVELOPE_9, "envelope_9");
    public static final PaperSize ENVELOPE_C5 = new PaperSize(I_ENVELOPE_C5, "envelope_c5");
    public static final PaperSize ENVELOPE_C6 = new PaperSize(I_ENVELOPE_C6, "envelope_c6");
    public static final PaperSize ENVELOPE_DL = new PaperSize(I_ENVELOPE_DL, "envelope_dl");
    public static final PaperSize EXECUTIVE = new PaperSize(I_EXECUTIVE, "executive");
    public static final PaperSize GERMAN_LEGAL_FANFOLD = new PaperSize(I_GERMAN_LEGAL_FANFOLD, "german_legal_fanfold");
    public static final PaperSize GERMAN_STD_FANFOLD = new PaperSize(I_GERMAN_STD_FANFOLD, "german_std_fanfold");
    public static final PaperSize JAPANESE_ENVELOPE_CHOU_3 = new PaperSize(I_JAPANESE_ENVELOPE_CHOU_3, "japanese_envelope_chou_3");
    public static final PaperSize JAPANESE_ENVELOPE_CHOU_4 = new PaperSize(I_JAPANESE_ENVELOPE_CHOU_4, "japanese_envelope_chou_4");
    public static final PaperSize LEDGER_TABLOID = new PaperSize(I_LEDGER_TABLOID, "ledger_tabloid");
    public static final PaperSize LEGAL = new PaperSize(I_LEGAL, "legal");

    /**
     * Private, so these twenty-five instances are the only paper sizes that exist.
     */
    private PaperSize(int value, String name)
    {
        super(value, name);
    }
}
