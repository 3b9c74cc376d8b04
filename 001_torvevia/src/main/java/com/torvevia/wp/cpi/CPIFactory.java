package com.torvevia.wp.cpi;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;
import com.torvevia.wp.xml.XMLProvider;
import com.torvevia.wp.xml.XMLViaHttp;

import java.awt.Color;
import java.util.Locale;

/**
 * Responsible for creating factories.
 *
 * Provides the api's to create flyweights; a specialized
 * implementation can be registered with setFactory.
 */
public class CPIFactory implements CPILongLife, DBGTraceable {
    /**
     * A process-wide singleton; only the first setFactory call takes effect, until die() clears
     * it.
     */
    private static CPIFactory _instance;
    private CPILoader _loader;
    private CPIResources _cpiResources;

    private Locale _locale;
    private String _defaultFontName;

    private static XMLProvider _provider = null;

    /**
     * The class id used by the DBG module in the logs to identify each
     * class.
     */
    private static final int DBG_CLASS_ID =
            DBGClassIDGenerator.getNewID(CPIFactory.class);

    /**
     * Protected constructor so that this class cannot be instantiated by
     * other classes than the one in its package.
     */
    protected CPIFactory() {}

    /**
     * Gets the class id for this class.
     * This method is part of the DBGTraceable interface.
     * @return the class id of this class
     */
    public int getDebugClassID() {
        return (DBG_CLASS_ID);
    }

    public void die() {
        // Clears the static singleton even when this object isn't the current instance, so any
        // later getCPIFactory call throws until a factory is set again.
        _instance = null;
    }

    /**
     * Sets the default factory.
     * Places an instance of the default factory that contains
     * the default implementation, unless a factory is already set.
     */
    public static void setDefaultFactory() {
        setFactory(new CPIFactory());
    }

    protected static void setFactory(CPIFactory instance) {
        if (_instance == null) {
            _instance = instance;
            // Registered with the garbage barrier so the singleton is kept alive, presumably
            // calling die() at teardown.
            CPIGarbageBarrier.getInstance().add(_instance);

            if (DBGMain.isInfoEnabled(CPIFactory.class) == true)
                DBGMain.log(5, CPIFactory.class, "set Factory to " + instance.getClass().getName(), null);
        } else {
            if (DBGMain.isWarnEnabled(CPIFactory.class) == true)
                DBGMain.log(2, CPIFactory.class, "ignoring call to setFactory: " + instance.getClass().getName() + ", keeping " + _instance.getClass().getName(), null);
        }
    }

    public void init(Locale locale) {
        _locale = locale;

        // Requires a non-null locale. Until init runs, _defaultFontName is null, and
        // createDefaultGFont passes that null on.
        if (isJapanese()) {
            _defaultFontName = "Gothic";
        } else if (isKorean()) {
            _defaultFontName = "Gulim";
        } else if (isChineseRPC()) {
            _defaultFontName = "SimSun";
        } else if (isChineseTaiwan()) {
            _defaultFontName = "MingLiU";
        } else {
            _defaultFontName = "Arial";
        }
    }

    /**
     * Gets some resources for the factory.
     * @return The cpi resources from the application layer.
     */
    public CPIResources getCPIResources() {
        return _cpiResources;
    }


    /**
     * Sets some resources for the factory.
     * @param resources The resources from the application layer.
     */
    public void setCPIResources(CPIResources resources) {
        _cpiResources = resources;
    }

    /**
     * Gets an instance of the factory.
     * @return An instance of the factory.
     */
    public static CPIFactory getCPIFactory() {
        if (_instance == null) {
            throw new RuntimeException("No factory set");
        }
        return (_instance);
    }

    public CPIGFont createGFont() {
        return new CPIGFont();
    }


     /**
     * Creates a font.
     *
     * @return the font
     */
    public CPIFont createCPIFont() {
        return new CPIFont();
    }


    public CPIGFont createGFont(String family, int style, int size) {
        return new CPIGFont(family, style, size);
    }

    public CPIGFont createDefaultGFont(int fontSize) {
        // Style 0 is the plain style; the family depends on the locale given to init.
        return createGFont(_defaultFontName, 0, fontSize);
    }

    public CPIGraphics createGraphics() {
        return new CPIGraphics();
    }

    public CPIGraphics createGraphics(CPIGFont font, Color background, Color foreground) {
        return new CPIGraphics(font, background, foreground);
    }

    /**
     * Gets the loader used by GUI components
     *
     * @return Loader
     */
    public CPILoader getLoader() {
        return (_loader);
    }

    /**
     * Sets the loader used by GUI components
     *
     * @param loader   Loader to use
     */
    public void setLoader(CPILoader loader) {
        _loader = loader;
    }

    public CPISkinImage createSkinImage(int style, CPIReference skinRef) {
        return new CPISkinImage(style, skinRef);
    }


    public CPISkinImage createSkinImage(String imageName, String prevName, String suffix, int amode, int rmode, CPIReference skinRef) {
        return new CPISkinImage(imageName, prevName, suffix, amode, rmode, skinRef);
    }

    public Locale getLocale() {
        return _locale;
    }

    //------------------------------------- Default Fonts ----------------------------------------------

    /**
     * Gets the default font for the current locale
     */
    public String getDefaultFontName() {
        return _defaultFontName;
    }

    /**
     * Gets the default font for U.S. locale (Arial)
     */
    public String getDefaultFontNameUS() {
        return "Arial";
    }

    //--------------------------------------------------------------------------------------------------

    public boolean isJapanese() {
        // Each locale check throws NullPointerException if init hasn't been called.
        return _locale.getLanguage().equals("ja");
    }

    public boolean isKorean() {
        return _locale.getLanguage().equals("ko");
    }


    public boolean isChineseRPC() {
        // Matches on both language and country; zh with any other country falls back to Arial.
        return _locale.getLanguage().equals("zh") && _locale.getCountry().equals("CN");
    }

    public boolean isChineseTaiwan() {
        return _locale.getLanguage().equals("zh") && _locale.getCountry().equals("TW");
    }

    /**
    * Create a cell helper specific to the application needs.
    * @param outerCell The cell whose helper is passed to the factory.
    * @return null will make the cell use a default implementaion of the helper
    */
    public CPIClassHelper createCellHelper(CPICell outerCell) {
        return( null );
    }

    /**
    * Create a matrix helper specific to the application needs.
    * @param matrix The matrix whose helper is passed to the factory.
    * @return null will make the matrix use a default implementaion of the helper
    */
    public CPIClassHelper createMatrixHelper(CPIMatrix matrix) {
        return( null );
    }

    /**
    * Create a border helper specific to the application needs.
    * @param border The border whose helper is passed to the factory.
    * @return null will make the border use a default implementaion of the helper
    */
    public CPIClassHelper createBorderHelper( CPIBorder border ) {
        return( null );
    }

    /**
    * Gets the XML provider.
    * @return XML provider.
    */
    public static XMLProvider getXMLProvider() {
        // If no provider is set, each call returns the XMLViaHttp instance; that instance isn't
        // stored, so setting null returns to this default.
        if ( _provider == null ) {
            return( XMLViaHttp.getInstance() );
        } else {
            return( _provider );
        }
    }

    /**
    * Sets the XML provider.
    * @param provider XML provider.
    */
    public static void setXMLProvider( XMLProvider provider ) {
        _provider = provider;
    }
}
