/*
 * Holds one non-chart form type: a family number plus a description localized once through
 * TPPResources when the object is constructed.
 */
package com.torvevia.wp.tpi;

import com.torvevia.wp.ti.TPIForm;

public class TPPFormType implements TPIForm {
    private int _family;
    private String _description;
	
	public TPPFormType( int p_family, String p_descKey ) {
		_family = p_family;
		_description = TPPResources.getLocalized( p_descKey );	// localized form type descs loaded once here
	}
	
    public boolean isChart() {
        return false;
    }
    
    public String getDescription() { 
        return _description;
    }
    
    public int getFamily() { 
        return _family;
    }
}
