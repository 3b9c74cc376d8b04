/*
 * Supplies default cell styles, sizes, a background and a font for layout, read once from the
 * platform resources by init and otherwise filled in on demand. init must run before the size
 * getters can return anything other than null, since only the style getters have a fallback. The
 * style getters hand out the result of doCopy on the cached object rather than the object itself.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIGFont;
import com.torvevia.wp.cpi.CPIGraphics;
import com.torvevia.wp.cpi.CPIResources;
import com.torvevia.wp.cpi.CPISize;
import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.awt.Color;

public class OMProvider implements DBGTraceable {

	private CPIGraphics _defaultFreeCell;
	private CPIGraphics _defaultSectionCell;

	private CPISize _defaultFreeCellSize;
	private CPISize _defaultSectionCellSize;

	private CPIGFont _defaultFont;

	private static final Color DEFAULT_BG_COLOR = Color.white;
	private static final Color DEFAULT_FG_COLOR = Color.black;
	private static final Color DEFAULT_BORDER_COLOR = Color.black;
	
	private CPIGraphics _defaultBag = null;

	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID(OMProvider.class);

	public int getDebugClassID() {
		return DBG_CLASS_ID;
	}

	public void init() {

		DBGMain.log(5, this, "init", null);

		// Each lookup below overwrites its field only when the resource returns a non-null value,
		// so earlier values survive missing keys.
		CPIResources ressources = OMFactory.getOMFactory().getCPIResources();

		_defaultFont = OMFactory.getOMFactory().createDefaultGFont(0);

		try {
			CPIGraphics defStyle = null;

			defStyle = ressources.getStyle("freeCell*section");
			if (defStyle != null)
				_defaultSectionCell = defStyle;
			defStyle = ressources.getStyle("freeCell*default");
			if (defStyle != null)
				_defaultFreeCell = defStyle;
            CPISize defSize = null;
            defSize = ressources.getSize("freeCell*default");
			if (defSize != null)
				_defaultFreeCellSize = defSize;
            defSize = ressources.getSize("freeCell*section");   
			if (defSize != null)
				_defaultSectionCellSize = defSize;
            CPIGraphics defBag = null;      
			defBag = ressources.getStyle("Section*background");
			if (defBag != null)
				_defaultBag = defBag;

		} catch (Exception ex) {
                    // A failure at any step skips the lookups after it and leaves those fields as
                    // they were; the error is only logged.
                    DBGMain.log(1, this, "init fail", ex);
		}
	}

	/**
	 * Null when init did not run or found no size under the key; no fallback is built.
	 */
	public CPISize getDefaultFreeCellSize() {
		return _defaultFreeCellSize;
	}

	public CPISize getDefaultSectionCellSize() {
		return _defaultSectionCellSize;
	}

	protected CPIGFont getDefaultFont() {
		return _defaultFont;
	}

	public synchronized CPIGraphics getDefaultFreeCell() {
		// Fallback when init found no style: the default font with a white background, black text
		// and a black border, built once under the lock and cached.
		if (_defaultFreeCell == null) {
			_defaultFreeCell = OMFactory.getOMFactory().createGraphics(getDefaultFont(), DEFAULT_BG_COLOR, DEFAULT_FG_COLOR);
			_defaultFreeCell.setBorderColor(DEFAULT_BORDER_COLOR);
		}
		return _defaultFreeCell.doCopy();
	}

	public synchronized CPIGraphics getDefaultSectionCell() {
		if (_defaultSectionCell == null) {
			_defaultSectionCell = OMFactory.getOMFactory().createGraphics(getDefaultFont(), DEFAULT_BG_COLOR, DEFAULT_FG_COLOR);
			_defaultSectionCell.setBorderColor(DEFAULT_BORDER_COLOR);
		}
		return _defaultSectionCell.doCopy();
	}
    
        public CPIGraphics getDefaultBag()
        {
            // Falls back to CPIGraphics.createDefaultGraphics when init found no section
            // background.
            if (_defaultBag == null)
                _defaultBag = CPIGraphics.createDefaultGraphics();
            return _defaultBag.doCopy();
        }
}
