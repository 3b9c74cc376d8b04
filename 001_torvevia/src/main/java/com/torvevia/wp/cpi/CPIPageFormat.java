package com.torvevia.wp.cpi;

import java.awt.Dimension;

public class CPIPageFormat
{
  // Public constants for the records sizing method

  public static final int VERTICAL_RECORDS 	 = 500;
  public static final int HORIZONTAL_RECORDS = 500;


  // XML orientation

  public static final int PORTRAIT	= 0;
  public static final int LANDSCAPE	= 1;


  // XMl formats
  
	static public final int CUSTOM						= 0;
	static public final int SIX_3_4_ENVELOPE			= 1;
	static public final int A0 						 	= 2;
	static public final int A1 							= 3;
	static public final int A2 							= 4;
	static public final int A3 							= 5;
	static public final int A4 							= 6;
	static public final int A5 							= 7;
	static public final int A6 							= 8;
	static public final int B4 							= 9;
	static public final int B4_JIS						= 10;
	static public final int B5 							= 11;
	static public final int B5_JIS						= 12;
	static public final int ENVELOPE_9					= 13;
	static public final int ENVELOPE_C5					= 14;
	static public final int ENVELOPE_C6					= 15;
	static public final int ENVELOPE_DL					= 16;
	static public final int EXECUTIVE					= 17;
	static public final int GERMAN_LEGAL_FANFOLD		= 18;
	static public final int GERMAN_STD_FANFOLD			= 19;
	static public final int JAPANESE_ENVELOPE_CHOU_3	= 20;
	static public final int JAPANESE_ENVELOPE_CHOU_4	= 21;
	static public final int LEDGER_TABLOID				= 22;
	static public final int LEGAL 						= 23;
	static public final int LETTER 						= 24;

	// paper sizes in cm.
	static private final float Inch = 2.5423F;

	static private final float CustomWidth  = 80F; 
	static private final float CustomHeight = 120F;

	static private final float A4Width	  	= 21.0F; 
	static private final float A4Height 	= 29.7F;

	static private final float A3Width 	  	= 29.7F;  
	static private final float A3Height	  	= 42F; 

	static private final float A2Width	  	= 42F; 
	static private final float A2Height   	= 59.4F;

	static private final float A1Width		= 59.4F;
	static private final float A1Height   	= 84F;  

	static private final float A0Width		= 84F;
	static private final float A0Height   	= 118.8F;

	static private final float LetterWidth  = 21.59F; 
	static private final float LetterHeight	= 27.94F;

	static private final float SixEvelopeWidth  = 9.2F; 
	static private final float SixEvelopeHeight	= 16.5F;

	static private final float a5Width = 14.8F;
	static private final float a5Height = 21F;

	static private final float a6Width = 10.5F;
	static private final float a6Height = 14.8F; 

	static private final float b4Width = 25.0F;
	static private final float b4Height = 35.3F;

	static private final float b4JISWidth = 25.7F;
	static private final float b4JISHeight = 36.4F;

	static private final float b5Width = 17.6F;
	static private final float b5Height = 25.0F;

	static private final float b5JISWidth = 18.2F;
	static private final float b5JISHeight = 25.7F;

	static private final float envelope9Width = 9.8F;
	static private final float envelope9Height = 22.5F;

	static private final float envelopeC5Width = 16.2F;
	static private final float envelopeC5Height = 22.9F;

	static private final float envelopeC6Width = 11.4F;
	static private final float envelopeC6Height = 16.2F;	

	static private final float envelopeDLWidth = 11.0F;
	static private final float envelopeDLHeight = 22.0F;

	static private final float executiveWidth = 18.415F;
	static private final float executiveHeight = 26.67F;

	static private final float germanLegalWidth = 21.59F;
	static private final float germanLegalHeight = 33.02F;

	static private final float germanStandardWidth = 21.59F;
	static private final float germanStandardHeight = 30.48F;

	static private final float japaneseEnvChou3Width = 12.0F;
	static private final float japaneseEnvChou3Height = 23.5F;

	static private final float japaneseEnvChou4Width = 9.0F;
	static private final float japaneseEnvChou4Height = 20.5F;

	static private final float ledgerTabloidWidth = 27.94F;
	static private final float ledgerTabloidHeight = 43.18F;

	static private final float legalWidth = 21.59F;
	static private final float legalHeight = 35.56F;

	/**
	 * Read once when the class loads, so the pixel sizes do not change if the DPI changes later.
	 */
	private static float _dpi = CPIConstants.getDpi();

  /**
   * Entries are upper case because getXmlFormat(String) upper-cases its argument before comparing.
   */
  static private final String[] _xmlFormatNames =
  {
    "CUSTOM",					//CUSTOM
    "6 3/4 ENVELOPE",			//SIX_3_4_ENVELOPE
	"A0",						//A0
	"A1",						//A1
	"A2",						//A2
	"A3",						//A3
	"A4",						//A4
	"A5",						//A5
	"A6",						//A6
	"B4", 						//B4
	"B4 (JIS)", 				//B4_JIS
	"B5", 						//B5
	"B5 (JIS)", 				//B5_JIS
	"ENVELOPE #9", 				//ENVELOPE_9
	"ENVELOPE C5", 				//ENVELOPE_C5
	"ENVELOPE C6", 				//ENVELOPE_C6
	"ENVELOPE DL", 				//ENVELOPE_DL
	"EXECUTIVE", 				//EXECUTIVE
	"GERMAN LEGAL FANFOLD", 	//GERMAN_LEGAL_FANFOLD
	"GERMAN STD FANFOLD",		//GERMAN_STD_FANFOLD
	"JAPANESE ENVELOPE CHOU #3", 	//JAPANESE_ENVELOPE_CHOU_3
	"JAPANESE ENVELOPE CHOU #4",	//JAPANESE_ENVELOPE_CHOU_4
	"LEDGER/TABLOID", 			//LEDGER_TABLOID
	"LEGAL",					//LEGAL
	"LETTER", 					//LETTER
  };

  static private final String[] _xmlOrientationNames =
  {
    "portrait", 
    "landscape", 
  };

  
  /**
   * Fixed integer page sizes in portrait order, listed beside the centimetre sizes given in their
   * comments; they are not computed from the constants below.
   */
  static private final Dimension[] _xmlFormatMetric =
  {
   new Dimension(113283,169924),		// custom <=> 	"portrait", "80.0", "120.0"
   new Dimension(13027,23364),			// six34Envelope <=> 	"portrait", "9.2",	"16.5"
   new Dimension(118947,168225),		// a0 <=> 			"portrait", "84.0",	"118.8"
   new Dimension(84112,118947),			// a1 <=> 			"portrait", "59.4",	"84.0"
   new Dimension(59473,84112),	    	// a2 <=> 			"portrait", "42.0",	"59.4"
   new Dimension(42056,59473),  		// a3 <=> 			"portrait", "29.7",	"42.0"
   new Dimension(29736,42056),  		// a4 <=> 			"portrait", "21.0",	"29.7"
   new Dimension(20957,29736),  		// a5 <=> 			"portrait", "14.8",	"21.0"
   new Dimension(14868,20957),  		// a6 <=> 			"portrait", "10.5",	"14.8"
   new Dimension(35401,49986),  		// b4 <=> 			"portrait", "25.0",	"35.3"
   new Dimension(36392,51543),	        // b4_jis <=> 		"portrait", "25.7",	"36.4"
   new Dimension(24922,35401),  		// b5 <=> 			"portrait", "17.6",	"25.0"	
   new Dimension(25771,36392),  		// b5_jis <=> 		"portrait", "18.2",	"25.7"
   new Dimension(13877,31860),  		// envelope9 <=> 	"portrait", "9.8",	"22.5"
   new Dimension(22939,32427),  		// envelopeC5 <=> 	"portrait", "16.2",	"22.9"
   new Dimension(16142,22939),  		// envelopeC6 <=> 	"portrait", "11.4",	"16.2"
   new Dimension(15576,31152),  		// envelopeDL <=> 	"portrait", "11.0",	"22.0"
   new Dimension(26076,37765),  		// executive <=> 	"portrait", "18.41" "26.67"
   new Dimension(30572,46757),  		// germanLegal <=> 	"portrait", "21.59" "33.02"
   new Dimension(30572,43160),  		// germanStd <=> 	"portrait", "21.59" "30.48"
   new Dimension(16992,33276),  		// japeneseChou3 <=> "portrait", "12.0",	"23.5"
   new Dimension(12744,29028),  		// japaneseChou4 <=> "portrait", "9.0",	"20.5"
   new Dimension(39564,61144),  		// ledgerTabloid <=> "portrait", "27.94",   "43.18"
   new Dimension(30572,50354),  		// legal <=> 		"portrait", "21.59" "35.56"
   new Dimension(30572,39564),  		// letter <=> 		"portrait", "21.59" "27.94"
  };


  /** Pixel metric. */
	static private final Dimension[] _formatPixel =
	{
		new Dimension((int)(CustomWidth / Inch *_dpi),(int)(CustomHeight / Inch *_dpi)),				//Costum Format Size
		new Dimension((int)(SixEvelopeWidth/Inch *_dpi),(int)(SixEvelopeHeight/Inch*_dpi)),				//6 3/4 Format Size
		new Dimension((int)(A0Width	/ Inch *_dpi),(int)(A0Height		/ Inch *_dpi)),	//A0 Format Size
		new Dimension((int)(A1Width	/ Inch *_dpi),(int)(A1Height		/ Inch *_dpi)),	//A1 Format Size
		new Dimension((int)(A2Width	/ Inch *_dpi),(int)(A2Height		/ Inch *_dpi)),	//A2 Format Size 
		new Dimension((int)(A3Width 	/ Inch *_dpi),(int)(A3Height 		/ Inch *_dpi)),	//A3 Format Size
		new Dimension((int)(A4Width 	/ Inch *_dpi),(int)(A4Height 		/ Inch *_dpi)),	//A4 Format
		new Dimension((int)(a5Width	/ Inch *_dpi),(int)(a5Height   	/ Inch *_dpi)),	//A5 Format
		new Dimension((int)(a6Width 	/ Inch *_dpi),(int)(a6Height 		/ Inch *_dpi)),	//A6 Format
		new Dimension((int)(b4Width	/ Inch *_dpi),(int)(b4Height  	/ Inch *_dpi)),	//B4 Format
		new Dimension((int)(b4JISWidth	/ Inch *_dpi),(int)(b4JISHeight	/ Inch *_dpi)),	//B4 JIS Format
		new Dimension((int)(b5Width 	/ Inch *_dpi),(int)(b5Height 		/ Inch *_dpi)),	//B5 Format
		new Dimension((int)(b5JISWidth 	/ Inch *_dpi),(int)(b5JISHeight 	/ Inch *_dpi)),	//B5 JIS Format
		new Dimension((int)(envelope9Width 	/ Inch *_dpi),(int)(envelope9Height 	/ Inch *_dpi)),	//Envelope #9 Format
		new Dimension((int)(envelopeC5Width 	/ Inch *_dpi),(int)(envelopeC5Height 	/ Inch *_dpi)),	//Envelope C5 Format
		new Dimension((int)(envelopeC6Width 	/ Inch *_dpi),(int)(envelopeC6Height 	/ Inch *_dpi)),	//Envelope C6 Format
		new Dimension((int)(envelopeDLWidth 	/ Inch *_dpi),(int)(envelopeDLHeight 	/ Inch *_dpi)),	//Envelope DL Format
		new Dimension((int)(executiveWidth		/ Inch *_dpi),(int)(executiveHeight	/ Inch *_dpi)),	//Executive Format
		new Dimension((int)(germanLegalWidth	/ Inch *_dpi),(int)(germanLegalHeight	/ Inch *_dpi)),	//German Legal Format
		new Dimension((int)(germanStandardWidth/ Inch *_dpi),(int)(germanStandardHeight/ Inch *_dpi)),	//German Standards Format
		new Dimension((int)(japaneseEnvChou3Width 	/ Inch *_dpi),(int)(japaneseEnvChou3Height 	/ Inch *_dpi)),	//Japanese Envelope Chou #3 format
		new Dimension((int)(japaneseEnvChou4Width 	/ Inch *_dpi),(int)(japaneseEnvChou4Height 	/ Inch *_dpi)),	//Japanese Envelope Chou #4 format
		new Dimension((int)(ledgerTabloidWidth	  / Inch *_dpi),(int)(ledgerTabloidHeight   / Inch *_dpi)),	//Ledger Tabloid format
		new Dimension((int)(legalWidth 	/ Inch *_dpi),(int)(legalHeight 	/ Inch *_dpi)),	//Legal Format
		new Dimension((int)(LetterWidth / Inch *_dpi),(int)(LetterHeight/ Inch *_dpi)),	//Letter Format		
	};//Pixel metric

	/** 
	 * Get the size of a supported format.
	 */
	static public Dimension
	getFormat(int iFormat)
	{
		// An index outside 0 to 24 throws ArrayIndexOutOfBoundsException; the same holds for the
		// other lookups by index.
		return _formatPixel[iFormat];
	} // getFormat

	/** 
	 * Get the size of a supported format.
	 */
	static public Dimension
	getMetricFormat(int iFormat)
	{
		return _xmlFormatMetric[iFormat];
	} // getMetricFormat


	/** 
	 * Get the string format name.
	 */
	static public String
	getXmlFormat(int iFormat)
	{
	return _xmlFormatNames[iFormat];
	} // getXmlFormat


	/** 
	 * Get the string orientation name.
	 */
	static public String
	getXmlOrientation(int iOrientation)
	{
	return _xmlOrientationNames[iOrientation];
	} // getXmlOrientation


	/** 
	 * Get an internal format from String name.
	 */
	static public int
	getXmlFormat(String name)
	{
		// Matching ignores case, but a null name throws.
		for (int i=0; i<_xmlFormatNames.length; i++)
			if (name.toUpperCase().compareTo(_xmlFormatNames[i]) == 0)
				return i;
		// An unknown name falls back to CUSTOM rather than failing.
		return CUSTOM;
	} // getXmlFormat

	/** 
	 * Get an internal orientation from String name.
	 */
	static public int
	getXmlOrientation(String name)
	{
		// Unlike the format lookup, this match is case-sensitive, so "Portrait" falls back to
		// PORTRAIT.
		for (int i=0; i<_xmlOrientationNames.length; i++)
			if (name.compareTo(_xmlOrientationNames[i]) == 0)
				return i;
		return PORTRAIT;
	} // getXmlOrientation


} // End of class
