/*
 * Lazily built cache of TPPFormType entries keyed by family numbers 0 to 8. The first getForm call
 * fills it through init. resetLocale drops it, so the next lookup rebuilds every entry with
 * freshly localized descriptions.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Hashtable;

public class TPPFormTypes implements DBGTraceable {
	// form types cache, keyed by family
    private Hashtable _form = null;

    private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID( TPPFormTypes.class );

	public int getDebugClassID() {
		return( DBG_CLASS_ID );
	}
	
	public void resetLocale() {
		if(_form != null) _form.clear();
		_form = null;
	}

	public void init() {
		if( _form != null ) {
			// A second init while the cache exists only logs and keeps the old entries;
			// resetLocale must run first to force a rebuild.
			DBGMain.log( 2, this, "TPPFormTypes init called twice", null );
			return;
		}
		
		DBGMain.log( 5, this, "TPPFormTypes init", null );

       	_form = new Hashtable( 10 );

       	// Bars (may be horizontal)
		_form.put( new Integer( 0 ), createFormType( 0, "tpi_BAR_F" ) );

		// Lines
		_form.put( new Integer( 1 ), createFormType( 1, "tpi_LINE_F" ) );

		// Area
		_form.put( new Integer( 2 ), createFormType( 2, "tpi_AREA_F" ) );
		
		// Pie
		_form.put( new Integer( 3 ), createFormType( 3, "tpi_PIE_F" ) );

		// Radar
		_form.put( new Integer( 4 ), createFormType( 4, "tpi_RADAR_F" ) );

		// Tables
		_form.put( new Integer( 5 ), createFormType( 5, "tpi_HTABLE" ) );
		_form.put( new Integer( 6 ), createFormType( 6, "tpi_VTABLE" ) );
		_form.put( new Integer( 7 ), createFormType( 7, "tpi_XTABLE" ) );
		
		// Forms
		_form.put( new Integer( 8 ), createFormType( 8, "tpi_FORM" ) );

	}

	public TPPFormType getForm( int p_family ) {
		if( _form == null ) init();

        // A family outside the keys put by init returns null.
        return((TPPFormType) _form.get( new Integer( p_family ) ));
	}
	
	// may be subclassed
	protected TPPFormType createFormType( int family, String descKey ) {
		return( new TPPFormType( family, descKey ) );
	}
}
