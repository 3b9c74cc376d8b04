/*
 * Loads presentation defaults for tables, forms and graphs from the CPIResources that TPPFactory
 * supplies, and hands them out as CPIGraphics styles, CPISize values and two boolean flags. init()
 * looks up each named style or size and assigns a field only when the lookup returns non-null, so
 * any earlier value in a field survives a missing entry. Each style getter fills a still-null
 * field on first call, from the colour fields below or from CPIGraphics.createDefaultGraphics(),
 * and returns doCopy() of the stored object rather than the object itself. A 32-slot colour
 * palette is seeded from built-in colours when first allocated, then overwritten from the numbered
 * "graph*Palette*" entries, with gaps filled by darker shades of earlier slots.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.cpi.CPIBorder;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIResources;
import com.torvevia.wp.cpi.CPISize;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.om.OMProvider;

import java.awt.Color;

///////////////////////////////////////////////////////////////////////////////
// Class		: TPPProvider
// Description	: Provides all default values. Initialize the resources, and returns mapped objects based on this resources file.
///////////////////////////////////////////////////////////////////////////////
public class TPPProvider extends OMProvider implements DBGTraceable
{
	//--CPIGraphics
	private CPIGraphics 	_defaultHeaders = null;
	/**
	 * Stays null until init() finds "table*Body" or getDefaultBody() builds it from
	 * _defaultBodyBg, _defaultBodyFg and _defaultBodyBorder.
	 */
	private CPIGraphics 	_defaultBody = null;
	private CPIGraphics		_defaultFooter = null;
	private CPIGraphics 	_defaultFormHeaders = null;
	private CPIGraphics 	_defaultFormBody = null;
	private CPIGraphics		_defaultExtraHeaders = null;
	
	/**
	 * When "table*AltBody" exists, init() stores a new object that takes only that style's
	 * background colour, not the resource style itself.
	 */
	private CPIGraphics 	_defaultAltBody = null;
	private CPIGraphics 	_defaultTable = null;	
	/**
	 * Only the exact string "true" under "table*AlternateStyle" sets this flag, and no code here
	 * sets it back to false.
	 */
	private boolean			_bAltStyle = false;
	
	// default table size
	private CPISize			_defaultTableSize = null;
	// default form size
	private CPISize _defaultFormSize = null;

	// Stores all default values of CPIGraphics for Graphs:
	private CPIGraphics 	_defaultGraph = null;
	private CPIGraphics		_defaultGraphWall = null;
	private CPIGraphics		_defaultGraphData = null;
	private CPIGraphics 	_defaultXValues = null;			
	private CPIGraphics 	_defaultYValues = null;			
	private CPIGraphics 	_defaultZValues = null;			
	private CPIGraphics		_defaultXLabels = null;					
	private CPIGraphics		_defaultYLabels = null;			
	private CPIGraphics		_defaultZLabels = null;			
	private CPIGraphics		_defaultXGrid = null;			
	private CPIGraphics		_defaultYGrid = null;			
	private CPIGraphics		_defaultZGrid = null;			
	/**
	 * Set the same way as _bAltStyle, from "graph*3DLook".
	 */
	private boolean 		_b3DLook = false;		

	/**
	 * Allocated by init() only while still null, so a second init() keeps the same array and
	 * overwrites its slots.
	 */
	private CPIGraphics[]	_palette = null;
	/**
	 * Sizes the palette array and bounds the palette loop in init(). createDefaultServerPalette()
	 * writes slots 0 to 31 by fixed index, so a value below 32 at allocation time makes it throw
	 * ArrayIndexOutOfBoundsException. Because the field is public and not final, a change takes
	 * effect only if made before the array is allocated.
	 */
	static public int		MAX_COLOR_PALETTE = 32;
	/**
	 * Counts the palette entries found so far in the current init() pass. It also serves as the
	 * offset that picks which earlier slot a missing entry darkens.
	 */
	private int 			_nbColorPalette = 0;
	
	/**
	 * These colours are read only by the lazy getters, when the matching field is still null.
	 */
	private Color			_defaultHeaderBg = new Color(0,33,148);
	private Color			_defaultHeaderFg = Color.yellow;
	private Color			_defaultHeaderBorder= Color.black;
	private Color			_defaultBodyBg = Color.orange;
	private Color			_defaultBodyFg = Color.black;
	private Color			_defaultBodyBorder= Color.black;
	private Color			_defaultFooterBg = new Color(255,255,204);	/* FFFFCC */
	private Color			_defaultFormHeaderBg = new Color(214,251,255);    /* D6FBFF */
	private Color			_defaultFormHeaderFg = Color.black;
	private Color			_defaultFormHeaderBorder = Color.black;

    /**
     * Assigned once, when the class is loaded, and returned by getDebugClassID() for DBGTraceable.
     */
    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(TPPProvider.class);
    
	public int getDebugClassID()
	{
		return DBG_CLASS_ID;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Method		: init
	// Parameters	: none
	// Description	: Initialize resources
	///////////////////////////////////////////////////////////////////////////////
	public void init()
	{
		// The inherited initialization runs before any resource lookup.
		super.init();
		
		// The lookups below read from this single resource object fetched through TPPFactory.
		CPIResources cpiResources = TPPFactory.getTPPFactory().getCPIResources();

		// An exception in this table section is logged, and init() then carries on with the flags
		// and graph styles. Fields assigned before the failing lookup keep their new values, and
		// later ones keep their old values.
		try
		{
			CPIGraphics pom;

			pom = cpiResources.getStyle("table*Body"); /* Graphics */
			if(pom != null)
				_defaultBody = pom;
			pom = cpiResources.getStyle("table*AltBody"); /* Graphics */
			if(pom != null)
			{
				// Font and colours start as null and are not taken from the resource style. Both
				// alignments are set to -1, the border is removed, and only the background colour
				// is copied from pom.
				_defaultAltBody = TPPFactory.getCPIFactory().createGraphics(null, null, null);
				_defaultAltBody.setHAlignment(-1);
				_defaultAltBody.setVAlignment(-1);
				_defaultAltBody.setBorder(null);
				_defaultAltBody.setBgColorEx(pom.getBgColor());
			}
			
			pom = cpiResources.getStyle("table*Header"); /* Graphics */
			if(pom != null)
				_defaultHeaders = pom;
			pom = cpiResources.getStyle("table*Footer"); /* Graphics */
			if(pom != null)
				_defaultFooter = pom;
			pom = cpiResources.getStyle("table*BodyForm"); /* Graphics */
			if(pom != null)
				_defaultFormBody = pom;
			pom = cpiResources.getStyle("table*HeaderForm"); /* Graphics */
			if(pom != null)
				_defaultFormHeaders = pom;
			pom = cpiResources.getStyle("table*ExtraHeader"); /* Graphics */
			if(pom != null)
				_defaultExtraHeaders = pom;

			// There is no fallback for the sizes, so getDefaultTableSize() and
			// getDefaultFormSize() return null when the resource has no such entry.
			CPISize sz = cpiResources.getSize("table*Table");

			if (sz != null)
			{
				_defaultTableSize = sz;
			}
			
			sz = cpiResources.getSize("table*Form");
			if (sz !=  null)
				_defaultFormSize = sz;
		}
		catch(Exception e)
		{
			DBGMain.log(1, this, "TPPProvider : init fail", e);
		}

		// The comparison is exact and case-sensitive. "True" or "yes" leaves the flag unchanged.
		String st = cpiResources.getString("table*AlternateStyle"); /* boolean */
		if(st.compareTo("true") == 0)
			_bAltStyle = true;
	
		st = cpiResources.getString("graph*3DLook"); /* boolean */
		if(st.compareTo("true") == 0)
			_b3DLook = true;

		CPIGraphics pom = null;
		// The graph styles and the "table*Table" style are fetched with the extra true argument,
		// unlike the table styles inside the try block.
		pom = cpiResources.getStyle("graph*XValues", true ); /* Graphics */
		if(pom != null)
			_defaultXValues = pom;
		pom = cpiResources.getStyle("graph*YValues", true); /* Graphics */
		if(pom != null)
			_defaultYValues = pom;
		pom = cpiResources.getStyle("graph*ZValues", true); /* Graphics */
		if(pom != null)
			_defaultZValues = pom;
		pom = cpiResources.getStyle("graph*XGrid", true); /* Graphics */
		if(pom != null)
			_defaultXGrid = pom;
		pom = cpiResources.getStyle("graph*YGrid", true); /* Graphics */
		if(pom != null)
			_defaultYGrid = pom;
		pom = cpiResources.getStyle("graph*ZGrid", true); /* Graphics */
		if(pom != null)
			_defaultZGrid = pom;
		pom = cpiResources.getStyle("graph*XLabels", true); /* Graphics */
		if(pom != null)
			_defaultXLabels = pom;
		pom = cpiResources.getStyle("graph*YLabels", true); /* Graphics */
		if(pom != null)
			_defaultYLabels = pom;
		pom = cpiResources.getStyle("graph*ZLabels", true); /* Graphics */
		if(pom != null)
			_defaultZLabels = pom;
		pom = cpiResources.getStyle("table*Table", true); /* Graphics */
		if(pom != null)
			_defaultTable = pom;
		
		pom = cpiResources.getStyle("graph*Graph", true); /* Graphics */
		if(pom != null)
			_defaultGraph = pom;

		pom = cpiResources.getStyle("graph*Wall", true); /* Graphics */
		if(pom != null)
			_defaultGraphWall = pom;

		pom = cpiResources.getStyle("graph*Data", true); /* Graphics */
		if(pom != null)
			_defaultGraphData = pom;

		// The built-in colours go in only on the first allocation. Resource entries below then
		// replace them slot by slot.
		if (_palette == null)
		{
			_palette = new CPIGraphics[MAX_COLOR_PALETTE];
			createDefaultServerPalette();	
		}
		
		// missing palette entries reuse a darker shade of an earlier entry
		_nbColorPalette = 0;
		// Example: if slots 0 to 3 are found, the count reaches 4. Missing slot 4 then darkens
		// slot 0, and missing slot 5 darkens slot 1. If slot 6 exists, the count rises to 5, so a
		// missing slot 7 darkens slot 2.
		for(int i = 0; i < MAX_COLOR_PALETTE; i++)
		{
			pom = cpiResources.getStyle("graph*Palette*" + i, true); /* Graphics */
			if(pom != null)
			{
				_nbColorPalette++;
				_palette[i] = pom;
			}	
			else	
			{
				// When the resource defines no slot 0, init() ends here and the palette keeps its
				// existing contents, which are the built-in colours on the first call.
				if (i == 0)
					return;
				// Here i - _nbColorPalette is always below i, so the source slot has already been
				// set in this pass, either from the resource or as a darker fallback. A fallback
				// can therefore darken another fallback.
				Color col = _palette[i -_nbColorPalette].getBgColor();
				_palette[i] = CPIGraphics.createDefaultGraphics();
				_palette[i].setBgColor(col.darker());
			}	
		}

	}

	///////////////////////////////////////////////////////////////////////////////
	// Constructor	: TPPProvider
	// Parameters	: none
	///////////////////////////////////////////////////////////////////////////////
	public TPPProvider()
	{
	}

	//--CPIGraphics
	///////////////////////////////////////////////////////////////////////////////
	// Method		: getDefaultHeader
	// Parameters	: none
	// Return		: CPIGraphics - Default header graphics
	// Exceptions	: none
	// Description	: Returns _defaultHeaders. If null, creates the default headers
	///////////////////////////////////////////////////////////////////////////////
	public CPIGraphics getDefaultHeader()
	{
		// creates default headers if null
		if (_defaultHeaders == null)
		{
			// The first call builds the header from getDefaultFont() and the header colours, then
			// stores it so later calls reuse it.
			_defaultHeaders = TPPFactory.getCPIFactory().createGraphics(
				getDefaultFont(), _defaultHeaderBg, _defaultHeaderFg);
			_defaultHeaders.setBorderColor(_defaultHeaderBorder);
		}
		// Callers get doCopy() of the stored style, not the stored object, which keeps later calls
		// starting from the same stored style.
		return _defaultHeaders.doCopy();
	}

	///////////////////////////////////////////////////////////////////////////////
	// Method		: getDefaultBody
	// Parameters	: none
	// Return		: CPIGraphics - Default body graphics
	// Exceptions	: none
	// Description	: Returns _defaultBody. If null, creates the default body graphics
	///////////////////////////////////////////////////////////////////////////////
	public CPIGraphics getDefaultBody()
	{
		// creates default body if null
		if (_defaultBody == null)
		{
			_defaultBody = TPPFactory.getCPIFactory().createGraphics(getDefaultFont(), _defaultBodyBg, _defaultBodyFg);
			_defaultBody.setBorderColor(_defaultBodyBorder);
		}
		return _defaultBody.doCopy();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Method		: getDefaultAltBody
	// Parameters	: none
	// Return		: CPIGraphics - Default Alt body graphics
	// Exceptions	: none
	// Description	: Returns _defaultAltBody. If null, creates the default Alt body graphics
	///////////////////////////////////////////////////////////////////////////////
	public CPIGraphics getDefaultAltBody()
	{
		// creates default alt body if null
		if (_defaultAltBody == null)
		{
			// The fallback alt body uses the same font, colours and border colour as the fallback
			// body.
			_defaultAltBody = TPPFactory.getCPIFactory().createGraphics(getDefaultFont(), _defaultBodyBg, _defaultBodyFg);
			_defaultAltBody.setBorderColor(_defaultBodyBorder);
		}
		return _defaultAltBody.doCopy();
	}

	///////////////////////////////////////////////////////////////////////////////
	// Method		: getDefaultFooter
	// Parameters	: none
	// Return		: CPIGraphics - Default Footer graphics
	// Exceptions	: none
	// Description	: Returns _defaultFooter. If null, creates the default Footer graphics
	///////////////////////////////////////////////////////////////////////////////
	public CPIGraphics getDefaultFooter()
	{
		// creates default footer if null
		if (_defaultFooter == null)
		{
			// The footer takes its own background but reuses the body foreground and border
			// colours.
			_defaultFooter = TPPFactory.getCPIFactory().createGraphics(getDefaultFont(), _defaultFooterBg, _defaultBodyFg);
			_defaultFooter.setBorderColor(_defaultBodyBorder);
		}
		return _defaultFooter.doCopy();
	}

	public CPIGraphics getDefaultExtraHeader()
	{
		// creates default header if null
		if (_defaultExtraHeaders == null)
		{
			// The fallback extra header is built from the footer background and the body
			// foreground, not from the header colours.
			_defaultExtraHeaders = TPPFactory.getCPIFactory().createGraphics(getDefaultFont(), _defaultFooterBg, _defaultBodyFg);
			_defaultExtraHeaders.setBorderColor(_defaultBodyBorder);
		}
		return _defaultExtraHeaders.doCopy();
	}
	
	public CPIGraphics getDefaultFormHeader()
	{
		// creates default header if null
		if (_defaultFormHeaders == null)
		{
			// Form headers use their own three colour fields, separate from the table header
			// colours.
			_defaultFormHeaders = TPPFactory.getCPIFactory().createGraphics(
				getDefaultFont(), _defaultFormHeaderBg, _defaultFormHeaderFg);
			_defaultFormHeaders.setBorderColor(_defaultFormHeaderBorder);
		}
		return _defaultFormHeaders.doCopy();
	}

	public CPIGraphics getDefaultFormBody()
	{
		// creates default body if null
		if (_defaultFormBody == null)
		{
			// Built through TPPFactory.getTPPFactory(), while the other fallbacks in this class
			// use getCPIFactory() or createDefaultGraphics().
			_defaultFormBody = TPPFactory.getTPPFactory().createGraphics(
				getDefaultFont(), _defaultBodyBg, _defaultBodyFg);
			_defaultFormBody.setBorderColor(_defaultBodyBorder);
		}
		return _defaultFormBody.doCopy();
	}

	public CPIGraphics getDefaultXValues()
	{
		// creates default XValues if null
		if (_defaultXValues == null)
		{
			// The value and label getters fall back to a plain createDefaultGraphics() style with
			// nothing changed on it.
			_defaultXValues = CPIGraphics.createDefaultGraphics();
		}
		return _defaultXValues.doCopy();
	}

	public CPIGraphics getDefaultYValues()
	{
		// creates default YValues if null
		if (_defaultYValues == null)
		{
			_defaultYValues = CPIGraphics.createDefaultGraphics();
		}
		return _defaultYValues.doCopy();
	}

	public CPIGraphics getDefaultZValues()
	{
		// creates default ZValues if null
		if (_defaultZValues == null)
		{
			_defaultZValues = CPIGraphics.createDefaultGraphics();
		}
		return _defaultZValues.doCopy();
	}

	public CPIGraphics getDefaultXLabels()
	{
		// creates default XLabels if null
		if (_defaultXLabels == null)
		{
			_defaultXLabels = CPIGraphics.createDefaultGraphics();
		}
		return _defaultXLabels.doCopy();
	}

	public CPIGraphics getDefaultYLabels()
	{
		// creates default YLabels if null
		if (_defaultYLabels == null)
		{
			_defaultYLabels = CPIGraphics.createDefaultGraphics();
		}
		return _defaultYLabels.doCopy();
	}

	public CPIGraphics getDefaultZLabels()
	{
		// creates default ZLabels if null
		if (_defaultZLabels == null)
		{
			_defaultZLabels = CPIGraphics.createDefaultGraphics();
		}
		return _defaultZLabels.doCopy();
	}

	public CPIGraphics getDefaultXGrid()
	{
		// creates default XGrid if null
		if (_defaultXGrid == null)
		{
			_defaultXGrid = CPIGraphics.createDefaultGraphics();
			// Each grid fallback differs from the plain default only by a black CPIBorder created
			// with the argument 2.
			_defaultXGrid.setBorder(new CPIBorder(Color.black, 2));
		}
		return _defaultXGrid.doCopy();
	}

	public CPIGraphics getDefaultYGrid()
	{
		// creates default YGrid if null
		if (_defaultYGrid == null)
		{
			_defaultYGrid = CPIGraphics.createDefaultGraphics();
			_defaultYGrid.setBorder(new CPIBorder(Color.black, 2));
		}
		return _defaultYGrid.doCopy();
	}

	public CPIGraphics getDefaultZGrid()
	{
		// creates default ZGrid if null
		if (_defaultZGrid == null)
		{
			_defaultZGrid = CPIGraphics.createDefaultGraphics();
			_defaultZGrid.setBorder(new CPIBorder(Color.black, 2));
		}
		return _defaultZGrid.doCopy();
	}

	public CPIGraphics getDefaultTable()
	{
		// creates default Table if null
		if (_defaultTable == null)
		{
			_defaultTable = CPIGraphics.createDefaultGraphics();
		}
		return _defaultTable.doCopy();
	}
	public CPIGraphics getDefaultGraph()
	{
		// creates default Graph if null
		if (_defaultGraph == null)
		{
			_defaultGraph = CPIGraphics.createDefaultGraphics();
		}
		return _defaultGraph.doCopy();
	}
	public CPIGraphics getDefaultGraphWall()
	{
		// creates default GraphWall if null
		if (_defaultGraphWall == null)
		{
			_defaultGraphWall = CPIGraphics.createDefaultGraphics();
		}
		return _defaultGraphWall.doCopy();
	}

	public CPIGraphics getDefaultGraphData()
	{
		// creates default GraphData if null
		if (_defaultGraphData == null)
		{
			_defaultGraphData = CPIGraphics.createDefaultGraphics();
		}
		return _defaultGraphData.doCopy();
	}

	public CPIGraphics getDefaultPalette(int idx)
	{
		// Returns null only before init() has allocated the array. An idx outside 0 to
		// MAX_COLOR_PALETTE - 1 throws ArrayIndexOutOfBoundsException.
		if (_palette == null) return null;
		// The palette entry itself is returned, not doCopy(), so changes a caller makes to it are
		// seen by every later caller.
		return _palette[idx];
	}
	
	public boolean is3DLook()
	{
		return _b3DLook;
	}

	/**
	 * Reports the flag read from "table*AlternateStyle".
	 */
	public boolean is3AlternateStyle()
	{
		return _bAltStyle;
	}
	
    /**
     * Null unless init() found a "table*Table" size.
     */
    public CPISize getDefaultTableSize()
    {
    	return _defaultTableSize;
    }

    public CPISize getDefaultFormSize()
    {
    	return _defaultFormSize;
    }

	/**
	 * Requires _palette to be allocated with at least 32 slots. Each slot gets a fresh default
	 * style whose background is set to one fixed RGB colour, and any earlier entry in that slot is
	 * replaced.
	 */
	public void createDefaultServerPalette()
	{
		_palette[0] = CPIGraphics.createDefaultGraphics();_palette[0].setBgColor(new Color(156,156,255)); 
		_palette[1] = CPIGraphics.createDefaultGraphics();_palette[1].setBgColor(new Color(156,33,99)); 
		_palette[2] = CPIGraphics.createDefaultGraphics();_palette[2].setBgColor(new Color(253,220,0)); 
		_palette[3] = CPIGraphics.createDefaultGraphics();_palette[3].setBgColor(new Color(206,255,206)); 
		_palette[4] = CPIGraphics.createDefaultGraphics();_palette[4].setBgColor(new Color(99,0,99)); 
		_palette[5] = CPIGraphics.createDefaultGraphics();_palette[5].setBgColor(new Color(255,132,132)); 
		_palette[6] = CPIGraphics.createDefaultGraphics();_palette[6].setBgColor(new Color(0,99,206)); 
		_palette[7] = CPIGraphics.createDefaultGraphics();_palette[7].setBgColor(new Color(206,206,255)); 
		_palette[8] = CPIGraphics.createDefaultGraphics();_palette[8].setBgColor(new Color(0,0,132)); 
		_palette[9] = CPIGraphics.createDefaultGraphics();_palette[9].setBgColor(new Color(255,0,255)); 
		_palette[10] = CPIGraphics.createDefaultGraphics();_palette[10].setBgColor(new Color(255,204,255)); 
		_palette[11] = CPIGraphics.createDefaultGraphics();_palette[11].setBgColor(new Color(0,255,255)); 
		_palette[12] = CPIGraphics.createDefaultGraphics();_palette[12].setBgColor(new Color(132,0,132)); 
		_palette[13] = CPIGraphics.createDefaultGraphics();_palette[13].setBgColor(new Color(132,0,0)); 
		_palette[14] = CPIGraphics.createDefaultGraphics();_palette[14].setBgColor(new Color(0,132,132)); 
		_palette[15] = CPIGraphics.createDefaultGraphics();_palette[15].setBgColor(new Color(0,0,255)); 
		_palette[16] = CPIGraphics.createDefaultGraphics();_palette[16].setBgColor(new Color(0,206,255)); 
		_palette[17] = CPIGraphics.createDefaultGraphics();_palette[17].setBgColor(new Color(206,255,255)); 
		_palette[18] = CPIGraphics.createDefaultGraphics();_palette[18].setBgColor(new Color(33,99,255)); 
		_palette[19] = CPIGraphics.createDefaultGraphics();_palette[19].setBgColor(new Color(255,255,206));
		_palette[20] = CPIGraphics.createDefaultGraphics();_palette[20].setBgColor(new Color(156,206,255)); 
		_palette[21] = CPIGraphics.createDefaultGraphics();_palette[21].setBgColor(new Color(255,156,206)); 
		_palette[22] = CPIGraphics.createDefaultGraphics();_palette[22].setBgColor(new Color(206,156,255)); 
		_palette[23] = CPIGraphics.createDefaultGraphics();_palette[23].setBgColor(new Color(255,206,156)); 
		_palette[24] = CPIGraphics.createDefaultGraphics();_palette[24].setBgColor(new Color(206,255,255)); 
		_palette[25] = CPIGraphics.createDefaultGraphics();_palette[25].setBgColor(new Color(33,206,206)); 
		_palette[26] = CPIGraphics.createDefaultGraphics();_palette[26].setBgColor(new Color(156,206,0)); 
		_palette[27] = CPIGraphics.createDefaultGraphics();_palette[27].setBgColor(new Color(255,206,0)); 
		_palette[28] = CPIGraphics.createDefaultGraphics();_palette[28].setBgColor(new Color(255,156,0)); 
		_palette[29] = CPIGraphics.createDefaultGraphics();_palette[29].setBgColor(new Color(255,99,0)); 
		_palette[30] = CPIGraphics.createDefaultGraphics();_palette[30].setBgColor(new Color(99,99,156)); 
		_palette[31] = CPIGraphics.createDefaultGraphics();_palette[31].setBgColor(new Color(148,148,148));
	}
}
