/*
 * Supplies Dutch display strings for object-model and SDK messages through the standard Java
 * resource-bundle lookup. ResourceBundle.getBundle picks this class for a Dutch locale by its _nl
 * suffix. On the first key lookup, ListResourceBundle calls getContents once and copies the
 * returned pairs into its own lookup table. The getString and getObject calls are then answered
 * from that table. A key missing here is searched in the parent bundle, if getBundle linked one.
 * Values with numbered placeholders such as {0} are patterns that a caller fills in, for example
 * through MessageFormat.
 */
package com.torvevia.wp.om;

import java.util.ListResourceBundle;

/**
 * Object Model tool error messages. Dutch version.
 */
public class OMMessages_nl extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this once, the first time any key is looked up, and copies the
     * array's key/value pairs into its internal map. It does not call it again for later lookups,
     * so a change made to the array after that load is not seen through this bundle instance. Each
     * inner array must be a pair: a non-null String key followed by a non-null value. If either is
     * null, the first lookup fails with a NullPointerException.
     */
    public Object[][] getContents()
    {
        // Hands back the static array itself rather than building a new one, so every call sees
        // the same pairs.
        return contents;
    }

    /**
     * Each row is a key/value pair. Keys starting with om_ or sdk_ are the identifiers that
     * callers pass to getString, and the second element is the text shown to the user. When the
     * map is built, a repeated key keeps the value of the later row. Separator entries such as ":
     * " and ";" keep their surrounding spaces because they are placed between other strings as
     * they are. Entries with {n} placeholders expect arguments in that order. For example,
     * om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES formatted with 5, 0 and 3 gives "Het argument valt
     * buiten het bereik: 5 < 0 of 5 >= 3.", where {0} appears twice. In the same way,
     * om_ERROR_MESSAGE_PATTERN with "X" and "42" gives "X (Fout: 42)". When text that will be
     * formatted as a MessageFormat pattern needs a literal apostrophe, it must be written as two
     * single quotes. A lone quote starts a quoted section, which hides the placeholders after it.
     */
    static final Object[][] contents =
    {
        { "om_BLOCK"                         , "Blok" },
        { "om_CELL"                          , "Cel"  },
        { "om_SECTION"                       , "Sectie" },
        { "om_SECTION_HEADER_NAME"           , "Sectie over: " },
        { "om_SECTION_FOOTER_NAME"           , "Einde van" },
        { "om_SECTION_FOOTER_NAME_2"         , "" },
        { "om_BODY"                          , "Hoofdgedeelte rapport" },
        { "om_HEADER"                        , "Koptekst rapport" },
        { "om_FOOTER"                        , "Voettekst rapport" },
        { "om_HIERARCHIES"                   , "Hierarchieën" },
        { "om_CLASSES"                       , "Klassen" },
        { "om_DEFAULT_SORT"                  , "Standaard" },
        { "om_ASC_SORT"                      , "Oplopend" },
        { "om_DESC_SORT"                     , "Aflopend" },
        { "om_DEFAULT_ORDER"                 , "Standaard" },     // to apply the default order of the object
        { "om_LEX_SORT"                      , "Lexicografisch" },
        { "om_NAT_SORT"                      , "Natuurlijk" },
        { "om_NULL_OP"                       , "Leeg" },
        { "om_EQ_OP"                         , "Gelijk aan" },
        { "om_NOTEQ_OP"                      , "Niet gelijk aan" },
        { "om_GT_OP"                         , "Groter dan" },
        { "om_GTEQ_OP"                       , "Groter dan of gelijk aan" },
        { "om_LESS_OP"                       , "Kleiner dan" },
        { "om_LESSEQ_OP"                     , "Kleiner dan of gelijk aan" },
        { "om_BETWEEN_OP"                    , "Tussen" },
        { "om_NOTBETWEEN_OP"                 , "Niet tussen" },
        { "om_INLIST_OP"                     , "In lijst" },
        { "om_NOTINLIST_OP"                  , "Niet in lijst" },
        { "om_ISNULL_OP"                     , "Is leeg" },
        { "om_ISNOTNULL_OP"                  , "Is niet Null" },
        { "om_BOTH_OP"                       , "Beide" },
        { "om_EXCEPT_OP"                     , "Behalve" },
        { "om_LIKE_OP"                       , "Vergelijkbaar patroon" },
        { "om_NOTLIKE_OP"                    , "Verschilt van patroon" },
        { "om_FOREACH_OP"                    , "Voor elk" },
        { "om_FORALL_OP"                     , "Voor alle" },

        { "om_UNION_OP"                      , "Union" },
        { "om_MINUS_OP"                      , "Minus" },
        { "om_INTER_OP"                      , "Intersection" },

        { "om_WHERE_OP"                      , "Waar" },
        { "om_AND_OP"                        , "En" },
        { "om_OR_OP"                         , "Of" },

        // Object Model params
        { "om_AXIS0_NAME"                   , "Horizontale as" },
        { "om_AXIS1_NAME"                   , "Verticale as" },
        { "om_BODY_AXIS_NAME"               , "Hoofdgedeelte" },
        { "om_CELL_HVPADDING"               , "Celopvulling" },

        // Names of dataProvider operators
        { "om_SQL_PHRASE"                   , "Selecteren" },
        { "om_SQL_UNION"                    , "Union" },
        { "om_SQL_INTER"                    , "Intersection" },
        { "om_SQL_MINUS"                    , "Minus" },
        { "om_SQL_JOIN"                     , "Join" },
        { "om_SQL_SYNCHRO"                  , "Synchronisatie" },
        { "om_FILTERS_ON"                   , "Filters op" },

        { "om_LIKE_OPERATOR_ON_NON_TEXT"    , "De operatoren LIKE en NOT_LIKE zijn alleen toegestaan in ObjectType.TEXT-objecten." },
        { "om_ILLEGAL_OPERATOR_ON_DOC_FILTER" , "De gespecificeerde operator kan niet op een documentfilter worden toegepast." },
        { "om_UNABLE_TO_ATTACH_A_LOV"       , "Web Intelligence kan geen zoeklijst koppelen aan de aanwijzing omdat het gekoppelde bronobject geen zoeklijst heeft." },
        { "om_EMPTY_QUERY"                  , "U kunt geen lege query uitvoeren." },
        { "om_NOT_ENOUGH_DSOBJECTS"         , "De opdracht voor het verwijderen van gegevensbronobjecten wordt verwerkt terwijl er slechts twee gegevensbronexpressies zijn." },

        { "om_FILTER_SEPARATOR"             , ": " },
        { "om_FILTER_SEPARATOR_OPERAND"     , ";" },

        { "om_SUM_CAPTION"                  , "Som" },
        { "om_COUNT_CAPTION"                , "Aantal" },
        { "om_AVERAGE_CAPTION"              , "Gemiddelde" },
        { "om_MINIMUM_CAPTION"              , "Min" },
        { "om_MAXIMUM_CAPTION"              , "Max" },
        { "om_PERCENT_CAPTION"              , "Percentage" },

        // name mask used for documents/reports
        { "om_OBJECT_NAME_MASK"             , "????" },
        { "om_OUTOFRANGE_WHILE_CREATING"    , "????" },
        { "om_OUTOFRANGE_WHILE_EDITING"     , "????" },
        { "om_OUTOFRANGE_WHILE_UPDATING"    , "????" },

        { "om_FLTR_NO_PRECOND_OPERAND"          , "U kunt operatoren en operanden niet in voorgedefinieerde filters wijzigen." },
        { "om_TOO_MANY_OPERANDS"                , "Er zijn teveel operanden voor de huidige operator gedefinieerd." },
        { "om_INCOMPATIBLE_OBJS_COMPARISON"     , "De vergelijking voor de filtervoorwaarde bevat niet-compatibele gegevensbronobjecten." },
        { "om_FLTR_NO_PROMPTS"                  , "Aanwijzingen zijn op rapportniveau gemaakte filters niet mogelijk." },
        { "om_NOT_ENOUGH_OPERANDS"              , "Er zijn niet genoeg operanden voor de huidige operator gedefinieerd." },
        { "om_NO_FC_OPERAND"                    , "De operand FilterConditionOperand ontbreekt." },
        { "om_INVALID_COMPARISONOPERATOR"       , "De vergelijkingsoperator moet ANY zijn." },
        { "om_EXPR_NOT_IN_AXIS"                 , "De uitdrukking maakt niet deel uit van de as." },
        { "om_EXPR_NOT_IN_CELL"                 , "De uitdrukking is anders dan de uitdrukking in de tabelcel." },
        { "om_ONLY_MEASURE_OBJ"                 , "Alleen waarde-objecten kunnen deel uitmaken van de y-as." },
        { "om_ONLY_DIMENSION_OBJ"               , "Dimensie- en detailobjecten zijn alleen toegestaan op deze as." },
        { "om_AGGR_ON_AXIS"                     , "U kunt geen aggregatieformule op een as plaatsen." },
        { "om_MEASURE_IN_SECTION"               , "U kunt een sectie niet op een waarde baseren." },
        { "om_TWO_EXPR_IN_SECTION"              , "U kunt niet meer dan een uitdrukking op de as van een sectie toevoegen." },
        { "om_CIRCULAR_ATTACHMENT"              , "U kunt geen circulaire bijlage in een document insluiten." },
        { "om_HOR_ATTACHMENT_ON_SECTION"        , "U kunt geen horizontale bijlage in een sectie maken." },
        { "om_CANNOT_REMOVE_BODY"               , "U kunt niet alle rijen en kolommen verwijderen uit het hoofdgedeelte van de tabel. Behoud ten minste één rij en één kolom." },
        { "om_ATTACH_DIFFERENT_CONTAINER"       , "U kunt een ReportElement-object niet kopiëren naar een onderdeel in een andere ReportElementContainer." },
        { "om_USER_INPUT_FOR_PROMPT"            , "Voor een aanwijzing in de query wordt een gebruikersinvoer vereist." },
        { "om_USER_INPUT_FOR_CONTEXT"           , "Voor het selecteren van een universe-context voor de query wordt gebruikersinvoer vereist." },
        { "om_CANNOT_DELETE_LAST_DP"            , "Kan de laatste gegevensbron niet verwijderen." },
        { "om_DP_NAME_EXISTS"                   , "Er bestaat reeds een gegevensbron met deze naam." },
        { "om_UNCOMPATIBLE_COMBINEDQUERIES"     , "De gecombineerde query's bevatten niet-compatibele objecten." },
        { "om_ARE_COMBINEDQUERIES"              , "Kan geen gecombineerde query's ophalen met DataProvider.getQuery()." },
        { "om_CREATE_COMBINEDQUERY"             , "Gecombineerde query {0}" },
        { "om_NO_ADDITIONAL_OBJ"                , "Kan geen extra objecten toevoegen aan de blok-as op basis van de blokvorm." },
        { "sdk_INVALID_CUSTOMSQL"             , "Kan de aangepaste SQL niet valideren." },
        { "sdk_UNABLE_SAVE_CUSTOMSQL"         , "Kan de aangepaste SQL niet opslaan in het document." },
        { "om_CELL_REMOVED"                     , "De tabelcel is uit de tabel verwijderd." },

        { "om_ERROR_MESSAGE_PATTERN",   "{0} (Fout: {1})" },
        { "om_ARGUMENT_EXCEPTION_PATTERN",   "{0}: {1}" },
        { "om_ARGUMENT_NULL",           "Het argument mag niet null zijn." },
        { "om_ARGUMENT_OUT_OF_RANGE",   "Het argument valt buiten het bereik." },
        { "om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES", "Het argument valt buiten het bereik: {0} < {1} of {0} >= {2}." },
        { "om_ILLEGAL_ARGUMENT",        "Ongeldige waarde: {0}." },

    // SDK specific messages
        { "sdk_MISSING_UTF8_ENCODING",  "UTF-8 codering wordt niet ondersteund in de Java Runtime Environment." },
        { "sdk_INVALID_PATH_INDEX",     "Ongeldig pad: index={0}, grootte={1}." },

        { "om_SERVER_XML_INVALID",      "De Web Intelligence-server heeft ongeldige XML geretourneerd. Neem contact op met uw Business Objects-beheerder." },
        { "sdk_COULD_NOT_REACH_SERVER", "De Web Intelligence-server is onbereikbaar. Neem contact op met uw Business Objects-beheerder." },
        { "om_DOCUMENT_DEFAULT_NAME"    , "Document" },
        { "om_PREFIX_REPORT"            , "Rapport" },

        { "sdk_ORB_INIT_FAIL",          "Could not initialize the ORB." },
        { "sdk_SESSION_CLOSE_FAIL",     "Could not close the Report Engine session." },
        { "sdk_SESSION_INIT_FAIL",      "Could not initialize Report Engine server." },
        { "sdk_FUNCTIONS_DICT_FAIL",    "Could not get report dictionary." },
        { "sdk_SERVER_CONFIGURATION_FAIL", "Could not get server configuration." },
        { "sdk_PROXY_CREATION_FAIL",    "Could not reach server." },
        { "sdk_CONFIG_TEMP_FAIL",       "Could not find a temporary directory from the Configuration Tool." },
        { "sdk_STORAGE_CREATE_FAIL",    "Could not create a storage file in the temporary directory." },
        { "sdk_STORAGE_GET_FROM_FAIL",  "Er is een fout opgetreden bij het ophalen van het document uit de opslagtoken." },
        { "sdk_STORAGE_GET_FROM_OBSOLETE", "Kan het document niet ophalen met de doorgegeven verouderde token." },
        { "sdk_STORAGE_GET_FROM_MALFORMED", "Kan het document niet ophalen met de doorgegeven onjuist opgebouwde token." },
        { "sdk_STORAGE_GET_FAIL",       "Could not get an output file for the document." },
        { "sdk_TOKEN_CREATE_FAIL",      "Could not create a storage token." },
        { "sdk_FILE_CREATE_FAIL",       "Could not create a file." },
        { "sdk_DP_RESULT_FAIL",         "Could not get the results of the data provider."},
        { "sdk_DP_COUNT_FAIL",          "Could not get the data provider count." },

        // Document methods
        { "sdk_DOC_INVALID_SERVER_TOKEN", "Invalid token" },
        { "sdk_DOC_OPEN_FAIL",          "Could not open document." },
        { "sdk_DOC_LOAD_SPEC",          "Could not load the document specification." },
        { "sdk_DOC_LOAD_STRU",          "Could not load document structure" },
        { "sdk_DOC_CREATE_DOC",         "Could not create document." },
        { "sdk_DOC_PROMPTS",            "Could not get document prompts.ts" },
        { "sdk_DOC_CONTEXTS",           "Could not get document contexts." },
        { "sdk_DOC_REFRESH",            "Could not refresh document." },
        { "sdk_DOC_REPORTMAP",          "Could not get document report map." },
        { "sdk_DOC_REPORTS",            "Could not get document reports." },
        { "sdk_DOC_SAVE_STATE",         "Could not save document state." },
        { "sdk_DOC_GET_LOV",            "Could not get list of values." },
        { "sdk_DOC_SET_NESTED",         "Could not set nested prompts." },

        // Drill methods
        { "sdk_DRILL_BEGIN",            "Could not begin drill." },
        { "sdk_DRILL_BAR",              "Could not get drill bar and dimensions." },
        { "sdk_DRILL_END",              "Could not end drill." },
        { "sdk_DRILL_XML",              "Could not find XML parser." },
        { "sdk_DRILL_SERIALIZE",        "Could not serialize XML for drill." },
        { "sdk_DRILL_EXECUTE",          "Could not execute drill." },
        { "sdk_DRILL_SNAPSHOT",         "Could not get drill snapshot." },
        { "sdk_DRILL_CREATE_REPORT",    "Could not create a duplicate report for the snapshot/begin drill operation." },

        // Report methods
        { "sdk_REPORT_GET_PAGE",        "Could not get page number." },
        { "sdk_REPORT_PARSE_PAGE",      "Could not parse page." },
        { "sdk_REPORT_OUTPUTFORMAT",    "Output format does not exist." },

        // Report map
        { "sdk_MAP_EXPAND",             "Could not expand report map." },

        // Index and ID errors
        { "sdk_BLOCK_NAME",             "Block name does not exist." },
        { "sdk_BLOCK_ID",               "Block ID does not exist." },
        { "sdk_COLLECTION",             "Collection index out of bounds." },
        { "sdk_CONTEXTS",               "Contexts index out of bounds." },
        { "sdk_DP_NAME",                "Data provider name does not exist." },


        { "sdk_DOC_PATH",               "Invalid path." },
        { "sdk_DOC_VIEW",               "You can only view documents in HTML, Adobe Acrobat, or Microsoft Excel format." },
        { "sdk_DOC_STORAGE",            "Could not get storage token." },
        { "sdk_DOC_APPLY_FORMAT",       "Could not apply document formating." },

       // Drill Bar
        { "sdk_DRILLBAR_NAME",          "Invalid drill bar object (drillBarObject) name." },
        { "sdk_DRILLBAR_ID",            "Invalid drill bar object (drillBarObject) ID." },

        // Drill detail
        { "sdk_DRILLDETAIL_NAME",       "Invalid drill detail (drillDetail) name." },
        { "sdk_DRILLDETAIL_ID",         "Invalid drill detail (drillDetail) ID." },

        // Drill dimension
        { "sdk_DRILLDIMENSION_NAME",    "Invalid drill dimension (drillDimension) name." },
        { "sdk_DRILLDIMENSION_ID",      "Invalid drill dimension (drillDimension) ID." },

        // Drill element
        { "sdk_DRILLELEMENT_ID",        "Iinvalid drill element (drillElement) ID." },

        // Drill hierarchy
        { "sdk_DRILLHIER_NAME",         "Invalid drill hierarchy (drillHierarchy) name." },
        { "sdk_DRILLHIER_ID",           "Invalid drill hierarchy (drillHierarchy) ID." },

        // View document methods
        { "sdk_VIEW_PARSER",            "Could not get XML parser ID." },
        { "sdk_VIEW_TRANSFORM",         "Could not transform XML to HTML." },
        { "sdk_VIEW_STRINGPART",        "Could not get string part." },
        { "sdk_VIEW_UTF8",              "Could not transform HTML to UTF8 format." },

        // Prompt methods
        { "sdk_PROMPT_NAME",            "Invalid prompt name." },
        { "sdk_PROMPT_INDEX",           "Invalid prompt index." },

        // Record methods
        { "sdk_RECORD_INDEX",           "Invalid column index." },

        //ENGINE specific messages
        { "sdk_ENGINE_TRANSFORMER",     "Could not find an XML transformer." },
        { "sdk_ENGINE_TRANSLET",        "Could not create translet." },
        { "sdk_ENGINE_OPEN",            "Could not open document - initialization of Report Engine server failed." },
        { "sdk_ENGINE_TOKEN",           "Could not get document - invalid token." },
        { "sdk_ENGINE_STORAGE",         "Could not get deserialization from storage token." },

        // Report map
        { "sdk_MAP_PATH",               "Invalid path for report map." },
        { "sdk_MAP_PATH_2",             "Invalid index for child node." },
        { "sdk_MAP_INDEX",              "SDK - invalid index for child node." },

        // Reports
        { "sdk_REPORTS_INDEX",          "Invalid report index." },
        { "sdk_REPORTS_NAME",           "Invalid report name." },
        { "sdk_REPORTS_ID",             "Invalid report ID." },

        // Sections
        { "sdk_SECTION_PATH",           "Invalid section path." },

        { "sdk_DOC_PROPERTIES",         "Could not get document properties." },
        { "sdk_DOC_SET_PROPERTIES",     "Could not set document properties." },
        { "sdk_DOC_SET_PROMPTS",        "Could not set prompts." },
        { "sdk_DOC_GET_BLOB",           "Could not get blob." },
        { "sdk_DOC_DATASOURCE",         "Could not get data source." },
        { "sdk_DOC_DATAPROVIDER",       "Could not get data provider." },


        { "sdk_FORMULA_VALIDATE",       "SDK - failed to validate formula." },
        { "sdk_FORMULA_ADD",            "SDK - failed to add formula." },
        { "sdk_FORMULA_REMOVE",         "SDK - failed to remove formula." },
        { "sdk_FORMULA_UPDATE",         "SDK - failed to update formula." },
        { "sdk_SESSION_TIMEOUT",        "Uw Web Intelligence-sessie is niet meer geldig omdat er een time-out is opgetreden." },
        { "sdk_LOV_TYPE",               "Ongeldig type zoeklijst." },
        { "sdk_COULD_NOT_WRITE_STREAM", "Kan uitvoerstroom niet schrijven. Neem contact op met uw Business Objects-beheerder." },
        { "sdk_OUT_OF_MEMORY",          "Er is onvoldoende geheugen voor het ophalen van de inhoud. Neem contact op met de Business Objects-beheerder." },
        { "sdk_MAX_SIMULTANEOUS_CONNECTIONS", "De verbinding is mislukt. Het maximum aantal gelijktijdige verbindigen op de server is bereikt." },
        { "om_DOUBLE_SIDE_ATTACHMENT"               , "Dit rapportelement kan geen dubbelzijdige bijlage hebben." },
        { "om_HPADDING_VPADDING_DIFFERENT_IN_CELL"  , "Dit rapportelement kan geen dubbelzijdige bijlage hebben." },
        { "om_FORMULA_ON_DOC_FILTER"                , "Kan geen rapportfilter maken voor een formule." },
        { "om_DSOBJECT_NAME_EXISTS"                 , "Kan geen koppeling maken met een naam die al wordt gebruikt ({0})." },

        // RankingFilter operators
        { "om_RANKING"                      , "Classificatie" },
        { "om_RANKING_TOP"                  , "Boven" },
        { "om_RANKING_BOTTOM"               , "Onder" },
        // InList (very special) operator
        { "om_OP_IN"                        , "In" },

        { "sdk_INVALID_REPORTPART_REFERENCES", "Ongeldige rapportonderdeelverwijzing(en)." },
        { "sdk_ILLEGAL_DHTML_REPORTPART_REFERENCES", "Kan niet meer dan één rapportonderdeel tegelijk ophalen in DHTML-uitvoerindeling." },

        { "sdk_INVALID_SERVER_PROTOCOL_VERSION", "De serverversie is niet compatibel met deze clientversie. Neem contact op met de beheerder van BusinessObjects." }
    };
}
