/*
 * Supplies the Italian texts for the om_ and sdk_ message keys as a ListResourceBundle: on first
 * lookup the bundle machinery calls getContents, turns the key/value pairs of the static contents
 * table into its lookup map, and then answers getString or getObject calls by key. The table holds
 * labels for report parts, sort orders, filter operators and calculation captions, plus error
 * texts for the object model and the SDK layer. Some of these texts are patterns with numbered {n}
 * slots. Nothing here is computed; the only state is the one static table, which the shown code
 * reads but never changes.
 */
package com.torvevia.wp.om;

import java.util.ListResourceBundle;

/**
 * The _it suffix is what ResourceBundle.getBundle matches against an Italian locale when it builds
 * candidate class names from a base name, so renaming the class changes which locale, if any,
 * finds it. Extending ListResourceBundle means only getContents has to be written here;
 * handleGetObject and getKeys come from the superclass and work from the table that getContents
 * returns.
 */
public class OMMessages_it extends ListResourceBundle
{
    /**
     * Gives ListResourceBundle its raw data: each inner array is one entry whose element 0 is the
     * key and element 1 the value. The superclass reads this once per bundle instance, when the
     * first lookup happens, and puts the pairs into a map. A later row with a key already used
     * therefore replaces the earlier one. A null key or value makes that load throw
     * NullPointerException, and a key that is not a String makes it throw ClassCastException.
     */
    public Object[][] getContents()
    {
	// Hands back the static table itself, so every call and every instance of this class get the
	// same array object. Because the superclass copies the pairs into its own map on first lookup,
	// that bundle instance keeps answering from the map built at that moment.
	return contents;
    }

    /**
     * Row order has no effect on lookups, since entries are reached by key; the blank lines and
     * inline comments only group them. Every value is a String, so getString works for each key. A
     * key missing here sends the lookup to the parent bundle, and if no bundle in that chain has
     * it, getString throws MissingResourceException. Values with {0}, {1} slots are argument
     * patterns in java.text.MessageFormat style. For example, formatting om_ERROR_MESSAGE_PATTERN
     * with the arguments "Impossibile aprire il documento." and 7 gives "Impossibile aprire il
     * documento. (Errore: 7)". Formatting om_CREATE_COMBINEDQUERY with 2 gives "Query combinata
     * 2".
     */
    static final Object[][] contents =
    {
	{ "om_BLOCK", "Blocco" },
	{ "om_CELL", "Cella" },
	{ "om_SECTION", "Sezione" },
	{ "om_SECTION_HEADER_NAME", "Sezione su:" },
	{ "om_SECTION_FOOTER_NAME", "Fine di" },
	{ "om_SECTION_FOOTER_NAME_2", "" },
	{ "om_BODY", "Corpo del report" },
	{ "om_HEADER", "Intestazione del report"},
	{ "om_FOOTER", "Pi\u00E8 di pagina del report" },
	{ "om_HIERARCHIES", "Gerarchie" },
	{ "om_CLASSES", "Classi" },

	{ "om_DEFAULT_SORT", "Predefinito" },
	{ "om_ASC_SORT", "Crescente" },
	{ "om_DESC_SORT", "Decrescente" },

	{ "om_DEFAULT_ORDER", "Predefinito" },
	{ "om_LEX_SORT", "Lessicale" },
	{ "om_NAT_SORT", "Naturale" },


	{ "om_NULL_OP", "Nullo" },
	{ "om_EQ_OP", "Uguale a" },
	{ "om_NOTEQ_OP", "Diverso da" },
	{ "om_GT_OP", "Maggiore di" },
	{ "om_GTEQ_OP", "Maggiore o uguale a" },
	{ "om_LESS_OP", "Minore di" },
	{ "om_LESSEQ_OP", "Minore o uguale a" },
	{ "om_BETWEEN_OP", "Tra" },
	{ "om_NOTBETWEEN_OP", "Non compreso tra" },
	{ "om_INLIST_OP", "In elenco" },
	{ "om_NOTINLIST_OP", "Non in elenco" },
      { "om_ISNULL_OP", "\u00c8 nullo" },
      { "om_ISNOTNULL_OP", "Non \u00e8  nullo" },
	{ "om_BOTH_OP", "Entrambi"},
	{ "om_EXCEPT_OP", "Tranne"},
	{ "om_LIKE_OP", "Corrisponde ai criteri" },
	{ "om_NOTLIKE_OP", "Non corrisponde ai criteri" },
	{ "om_FOREACH_OP", "Per ogni" },
	{ "om_FORALL_OP", "Per tutti" },
	{ "om_UNION_OP", "Union" },
	{ "om_MINUS_OP", "Minus" },
	{ "om_INTER_OP", "Intersection" },
	{ "om_WHERE_OP", "Where" },
	{ "om_AND_OP",   "AND" },
	{ "om_OR_OP",   "OR" },

	{ "om_AXIS0_NAME", "Asse orizzontale" },
	{ "om_AXIS1_NAME", "Asse verticale" },
	{ "om_BODY_AXIS_NAME", "Asse del corpo" },
	{ "om_CELL_HVPADDING", "Spaziatura interna celle" },
	{ "om_SQL_PHRASE", "Select" },
	{ "om_SQL_UNION", "Union" },
	{ "om_SQL_INTER", "Intersection" },
	{ "om_SQL_MINUS", "Minus" },
	{ "om_SQL_JOIN", "Join" },
	{ "om_SQL_SYNCHRO", "Sincronizzazione" },
	{ "om_FILTERS_ON", "Filtri su" },

	{ "om_LIKE_OPERATOR_ON_NON_TEXT", "Solo gli operatori LIKE e NOT_LIKE sono autorizzati su oggetti con ObjectType.TEXT." },
	{ "om_ILLEGAL_OPERATOR_ON_DOC_FILTER", "L'operatore specificato non può essere applicato a un filtro di documenti." },
	{ "om_UNABLE_TO_ATTACH_A_LOV", "Impossibile allegare un elenco dei valori al prompt perché l'oggetto sorgente associato non ha un elenco dei valori." },
	{ "om_EMPTY_QUERY", "Non è possibile eseguire una query vuota." },
	{ "om_NOT_ENOUGH_DSOBJECTS", "Elaborazione della rimozione di oggetti origine dati mentre sono presenti solo due espressioni di origine dati." },
	// Messages du model
      { "om_FILTER_SEPARATOR", ":" },
      { "om_FILTER_SEPARATOR_OPERAND", ";" },

      // Calcul
      { "om_SUM_CAPTION", "Somma" },
      { "om_COUNT_CAPTION", "Conteggio" },
      { "om_AVERAGE_CAPTION", "Media" },
      { "om_MINIMUM_CAPTION", "Min" },
      { "om_MAXIMUM_CAPTION", "Max" },
      { "om_PERCENT_CAPTION", "Percentuale" },

      { "om_OBJECT_NAME_MASK", "????" },

    { "om_OUTOFRANGE_WHILE_CREATING",
    "????" },
    { "om_OUTOFRANGE_WHILE_EDITING",
    "????" },
    { "om_OUTOFRANGE_WHILE_UPDATING",
    "????" },
    { "om_FLTR_NO_PRECOND_OPERAND","Non è possibile modificare operatori e operandi nei filtri predefiniti." },
    { "om_TOO_MANY_OPERANDS","Ci sono troppi operandi per l'operatore attuale." },
    { "om_INCOMPATIBLE_OBJS_COMPARISON","Nel confronto della condizione di filtro sono presenti oggetti origine dati non compatibili." },
    { "om_FLTR_NO_PROMPTS", "I prompt non sono possibili in filtri creati a livello del report." },
    { "om_NOT_ENOUGH_OPERANDS","Non ci sono abbastanza operandi per l'operatore attuale." },
    { "om_NO_FC_OPERAND","FilterConditionOperand non è stato impostato." },
    { "om_INVALID_COMPARISONOPERATOR","L'operatore di confronto deve essere ANY." },
    { "om_EXPR_NOT_IN_AXIS","L'espressione non si trova nell'asse." },
    { "om_EXPR_NOT_IN_CELL","L'espressione è diversa dall'espressione della cella della tabella." },
    { "om_ONLY_MEASURE_OBJ","Solo oggetti indicatore possono essere posti sull'asse Y." },
    { "om_ONLY_DIMENSION_OBJ","Gli oggetti dimensione e dettaglio non sono ammessi su questo asse." },
    { "om_AGGR_ON_AXIS","Non è possibile porre una formula di aggregazione su un asse." },
    { "om_MEASURE_IN_SECTION","Non è possibile basare una sezione su un indicatore." },
    { "om_TWO_EXPR_IN_SECTION","Non è possibile aggiungere più di un'espressione a un asse di sezione." },
    { "om_CIRCULAR_ATTACHMENT","Impossibile inserire un allegato ricorsivo in un documento." },
    { "om_HOR_ATTACHMENT_ON_SECTION","Impossibile creare un allegato orizzontale in una sezione." },
    { "om_CANNOT_REMOVE_BODY","Impossibile rimuovere tutte le righe e le colonne dal corpo della tabella. Lasciarne almeno una." },
    { "om_ATTACH_DIFFERENT_CONTAINER","Impossibile copiare un oggetto ReportElement in un elemento di un ReportElementContainer diverso." },
    { "om_USER_INPUT_FOR_PROMPT","L'input dell'utente è necessario per un prompt della query." },
    { "om_USER_INPUT_FOR_CONTEXT","L'input dell'utente è necessario per selezionare un contesto di universo per la query." },
    { "om_CANNOT_DELETE_LAST_DP","Impossibile eliminare l'ultimo fornitore di dati." },
    { "om_DP_NAME_EXISTS","Esiste già un fornitore di dati con il nome specificato." },
    { "om_UNCOMPATIBLE_COMBINEDQUERIES", "Le query combinate contengono oggetti non compatibili." },
    { "om_ARE_COMBINEDQUERIES", "Impossibile utilizzare DataProvider.getQuery() per ottenere le query combinate." },
	{ "om_CREATE_COMBINEDQUERY", "Query combinata {0}"},
    { "om_NO_ADDITIONAL_OBJ", "Non è possibile aggiungere ulteriori oggetti all'asse del blocco in base alla forma del blocco." },
    { "sdk_INVALID_CUSTOMSQL", "Impossibile convalidare SQL personalizzato." },
    { "sdk_UNABLE_SAVE_CUSTOMSQL", "Impossibile salvare SQL personalizzato in un documento." },
    { "om_CELL_REMOVED","La cella della tabella è stata rimossa dalla tabella." },
	{ "om_ERROR_MESSAGE_PATTERN","{0} (Errore: {1})" },

	{ "om_ARGUMENT_EXCEPTION_PATTERN","{0}: {1}" },
	{ "om_ARGUMENT_NULL","L'argomento non può essere nullo." },
	{ "om_ARGUMENT_OUT_OF_RANGE","L'argomento è fuori intervallo." },
	{ "om_ARGUMENT_OUT_OF_RANGE_WITH_VALUES","L'argomento è fuori intervallo: {0} < {1} or {0} >= {2}." },
	{ "om_ILLEGAL_ARGUMENT","Valore non valido: {0}." },


	// Messages du SDK
	{ "sdk_MISSING_UTF8_ENCODING","Java Runtime Environment non supporta la codifica UTF-8." },
	{ "sdk_INVALID_PATH_INDEX", "Percorso non valido: indice={0}, dimensioni={1}." },
	{ "om_SERVER_XML_INVALID", "Il server Web Intelligence ha restituito un XML non valido. Contattare l'amministratore di Business Objects." },
	{ "sdk_COULD_NOT_REACH_SERVER", "Impossibile raggiungere il server Web Intelligence. Contattare l'amministratore di Business Objects." },
	{ "om_DOCUMENT_DEFAULT_NAME","Documento" },
	{ "om_PREFIX_REPORT","Report" },
	{ "sdk_ORB_INIT_FAIL","Impossibile inizializzare l'ORB." },
	{ "sdk_SESSION_CLOSE_FAIL","Impossibile chiudere la sessione di Report Engine." },
	{ "sdk_SESSION_INIT_FAIL","Impossibile inizializzare il server Report Engine." },
	{ "sdk_FUNCTIONS_DICT_FAIL","Impossibile ottenere il dizionario del report." },
	{ "sdk_SERVER_CONFIGURATION_FAIL","Impossibile ottenere la configurazione del server." },
	{ "sdk_PROXY_CREATION_FAIL","Impossibile connettersi al server." },
	{ "sdk_CONFIG_TEMP_FAIL","Impossibile trovare una directory temporanea da Configuration Tool." },
	{ "sdk_STORAGE_CREATE_FAIL","Impossibile creare un file di memorizzazione nella directory temporanea." },
	{ "sdk_STORAGE_GET_FROM_FAIL","Si è verificato un errore durante il recupero del documento dal token di memorizzazione." },
	{ "sdk_STORAGE_GET_FROM_OBSOLETE","Impossibile recuperare il documento con il token obsoleto." },
	{ "sdk_STORAGE_GET_FROM_MALFORMED","Impossibile recuperare il documento con il token non corretto." },
	{ "sdk_STORAGE_GET_FAIL","Impossibile ottenere un file di output per il documento." },
	{ "sdk_TOKEN_CREATE_FAIL","Impossibile creare un token per la memorizzazione." },
	{ "sdk_FILE_CREATE_FAIL","Impossibile creare un file." },
	{ "sdk_DP_RESULT_FAIL","Impossibile ottenere i risultati del fornitore di dati." },
	{ "sdk_DP_COUNT_FAIL","Impossibile ottenere il conteggio del fornitore di dati." },
	{ "sdk_DOC_INVALID_SERVER_TOKEN","Token non valido." },
	{ "sdk_DOC_OPEN_FAIL","Impossibile aprire il documento." },
	{ "sdk_DOC_LOAD_SPEC","Impossibile caricare la specifica del documento." },
	{ "sdk_DOC_LOAD_STRU","Impossibile caricare la struttura del documento." },
	{ "sdk_DOC_CREATE_DOC","Impossibile creare il documento." },
	{ "sdk_DOC_PROMPTS","Impossibile ottenere i prompt del documento." },
	{ "sdk_DOC_CONTEXTS","Impossibile ottenere i contesti del documento." },
	{ "sdk_DOC_REFRESH","Impossibile aggiornare il documento." },
	{ "sdk_DOC_REPORTMAP","Impossibile ottenere l'abbinamento del report del documento." },
	{ "sdk_DOC_REPORTS","Impossibile ottenere i report del documento." },
	{ "sdk_DOC_SAVE_STATE","Impossibile salvare lo stato del documento." },
	{ "sdk_DOC_GET_LOV","Impossibile ottenere l'elenco dei valori." },
	{ "sdk_DOC_SET_NESTED","Impossibile definire prompt annidati." },
	{ "sdk_DRILL_BEGIN","Impossibile avviare il drill." },
	{ "sdk_DRILL_BAR","Impossibile ottenere la barra di drill e le dimensioni." },
	{ "sdk_DRILL_END","Impossibile uscire dalla modalità Drill." },
	{ "sdk_DRILL_XML","Impossibile trovare l'analizzatore XML." },
	{ "sdk_DRILL_SERIALIZE","Impossibile serializzare l'XML per il drill." },
	{ "sdk_DRILL_EXECUTE","Impossibile eseguire il drill." },
	{ "sdk_DRILL_SNAPSHOT","Impossibile ottenere l'istantanea del drill." },
	{ "sdk_DRILL_CREATE_REPORT","Impossibile creare un report duplicato per l'operazione di istantanea/avvio del drill." },
	{ "sdk_REPORT_GET_PAGE","Impossibile ottenere il numero della pagina." },
	{ "sdk_REPORT_PARSE_PAGE","Impossibile analizzare la pagina." },
	{ "sdk_REPORT_OUTPUTFORMAT","Il formato dell'output non esiste." },
	{ "sdk_MAP_EXPAND","Impossibile espandere l'abbinamento del report." },
	{ "sdk_BLOCK_NAME","Il nome del blocco non esiste." },
	{ "sdk_BLOCK_ID","L'ID del blocco non esiste." },
	{ "sdk_COLLECTION","Indice della collezione al di fuori dei limiti." },
	{ "sdk_CONTEXTS","Indice dei contesti al di fuori dei limiti." },
	{ "sdk_DP_NAME","Il nome del fornitore di dati non esiste." },
	{ "sdk_DOC_PATH","Percorso non valido." },
	{ "sdk_DOC_VIEW","È possibile visualizzare solo documenti in formato HTML, Adobe Acrobat o Microsoft Excel." },
	{ "sdk_DOC_STORAGE","Impossibile ottenere il token di memorizzazione." },
	{ "sdk_DOC_APPLY_FORMAT","Impossibile applicare la formattazione del documento." },
	{ "sdk_DRILLBAR_NAME","Nome di oggetto della barra di drill (drillBarObject) non valido." },
	{ "sdk_DRILLBAR_ID","ID di oggetto della barra di drill (drillBarObject) non valido." },
	{ "sdk_DRILLDETAIL_NAME","Nome di dettaglio di drill (drillDetail) non valido." },
	{ "sdk_DRILLDETAIL_ID","ID di dettaglio di drill (drillDetail) non valido." },
	{ "sdk_DRILLDIMENSION_NAME","Nome di dimensione di drill (drillDimension) non valido." },
	{ "sdk_DRILLDIMENSION_ID","ID di dimensione di drill (drillDimension) non valido." },
	{ "sdk_DRILLELEMENT_ID","ID di elemento di drill (drillElement) non valido." },
	{ "sdk_DRILLHIER_NAME","Nome di gerarchia di drill (drillHierarchy) non valido." },
	{ "sdk_DRILLHIER_ID","ID di gerarchia di drill (drillHierarchy) non valido." },
	{ "sdk_VIEW_PARSER","Impossibile ottenere l'ID dell'analizzatore XML." },
	{ "sdk_VIEW_TRANSFORM","Impossibile trasformare XML in HTML." },
	{ "sdk_VIEW_STRINGPART","Impossibile ottenere parte della stringa." },
	{ "sdk_VIEW_UTF8","Impossibile trasformare il formato HTML in UTF8." },
	{ "sdk_PROMPT_NAME","Nome di prompt non valido." },
	{ "sdk_PROMPT_INDEX","Indice di prompt non valido." },
	{ "sdk_RECORD_INDEX","Indice di colonna non valido." },
	{ "sdk_ENGINE_TRANSFORMER","Impossibile trovare un trasformatore XML." },
	{ "sdk_ENGINE_TRANSLET","Impossibile creare translet." },
    { "sdk_ENGINE_OPEN", "Impossibile aprire il documento: l'inizializzazione del server Report Engine è terminata in errore." },
	{ "sdk_ENGINE_TOKEN","Impossibile ottenere il documento: token non valido." },
	{ "sdk_ENGINE_STORAGE","Impossibile ottenere la deserializzazione dal token di memorizzazione." },
	{ "sdk_MAP_PATH","Percorso non valido per l'abbinamento del report." },
	{ "sdk_MAP_PATH_2","Indice non valido per il nodo di livello inferiore." },
	{ "sdk_MAP_INDEX","SDK - indice non valido per il nodo figlio." },
	{ "sdk_REPORTS_INDEX","Indice di report non valido." },
	{ "sdk_REPORTS_NAME","Nome di report non valido." },
	{ "sdk_REPORTS_ID","ID di report non valido." },
	{ "sdk_SECTION_PATH","Percorso della sezione non valido." },
	{ "sdk_DOC_PROPERTIES","Impossibile ottenere le proprietà del documento." },
	{ "sdk_DOC_SET_PROPERTIES","Impossibile definire le proprietà del documento." },
	{ "sdk_DOC_SET_PROMPTS","Impossibile definire prompt." },
	{ "sdk_DOC_GET_BLOB","Impossibile ottenere BLOB." },
	{ "sdk_DOC_DATASOURCE","Impossibile ottenere l'origine dati." },
	{ "sdk_DOC_DATAPROVIDER","Impossibile ottenere il fornitore di dati." },
	{ "sdk_FORMULA_VALIDATE","SDK - convalida della formula terminata in errore." },
	{ "sdk_FORMULA_ADD","SDK - aggiunta della formula terminata in errore." },
	{ "sdk_FORMULA_REMOVE","SDK - rimozione della formula terminata in errore." },
	{ "sdk_FORMULA_UPDATE","SDK - aggiornamento della formula terminato in errore." },
	{ "sdk_SESSION_TIMEOUT","La sessione Web Intelligence non è più valida perché ha raggiunto il timeout." },
	{ "sdk_LOV_TYPE","Tipo elenco di valori non valido." },
	{ "sdk_COULD_NOT_WRITE_STREAM", "Impossibile scrivere il flusso in uscita. Contattare l'amministratore di Business Objects." },
	{ "sdk_OUT_OF_MEMORY", "Memoria non sufficiente per ottenere il contenuto. Contattare l'amministratore Business Objects." },
	{ "sdk_MAX_SIMULTANEOUS_CONNECTIONS", "Connessione non riuscita. È stato raggiunto in numero massimo di connessioni simultanee supportato dal server." },
      { "om_DOUBLE_SIDE_ATTACHMENT","Questo elemento del report non può avere un allegato fronte-retro."},
      { "om_HPADDING_VPADDING_DIFFERENT_IN_CELL","Questo elemento del report non può avere un allegato fronte-retro."},
      { "om_FORMULA_ON_DOC_FILTER","Impossibile creare un filtro di report su una formula."},
      { "om_DSOBJECT_NAME_EXISTS","Impossibile creare un collegamento a un nome già in uso ({0})."},
  	{ "om_RANKING","Classifica"},
  	{ "om_RANKING_TOP","Primi"},
  	{ "om_RANKING_BOTTOM","Ultimi"},
    { "om_OP_IN","Tra"},


	{ "sdk_INVALID_REPORTPART_REFERENCES", "Riferimenti della parte del report non validi." },
	{ "sdk_ILLEGAL_DHTML_REPORTPART_REFERENCES", "Impossibile recuperare più di una parte del report alla volta nel formato di output DHTML." },

	{ "sdk_INVALID_SERVER_PROTOCOL_VERSION", "La versione del server non è compatibile con questa versione del client. Contattare l'amministratore BusinessObjects." }

    };
}
