package com.torvevia.rebean.util;

import com.torvevia.rebean.wi.DPExpressionImpl;
import com.torvevia.wp.om.OMDataSourceObject;
import com.torvevia.wp.om.OMDsObjectFactory;
import com.torvevia.wp.om.OMI18n;
import com.torvevia.wp.om.OMUniverseObject;

import java.io.Serializable;

/**
 * Object factory used by the document dictionary: classes and objects of the
 * universe are created as data provider expressions.
 * 
 *  @exclude
 */
public class REDocDictObjectFactory extends OMDsObjectFactory implements Serializable 
{

   public REDocDictObjectFactory(OMI18n i18N) 
   {
        super( i18N );
   }

   /**
    * Universe entries of type 2, 3 and 4 become DPExpressionImpl so they can serve as data
    * provider expressions. All other types keep the behaviour of the parent factory.
    */
   protected OMDataSourceObject create(OMI18n i18N, OMUniverseObject universe, boolean write, int localeIDOfFolder)
   {
      // The extended type, not the plain one, selects the kind of object built.
      int type = universe.getTypeEx();

      OMDataSourceObject newObject = null; 
      switch ( type )
      {
         // class, simple object and complex object types
         case 2:
         case 3:
         case 4:
            newObject = new DPExpressionImpl(i18N, universe, write, localeIDOfFolder);
            break;
            
         default:
            // Any type not listed above is handed to the parent factory unchanged.
            newObject = super.create(i18N, universe, write, localeIDOfFolder);
            break;
      }
      return newObject;
   }
}
