/*
 * Wraps an OMPersonalDataProvider in the document's data-provider layer, reusing DataProviderImpl
 * for shared behavior.
 */
package com.torvevia.rebean.wi;

import com.torvevia.wp.om.pdp.OMPersonalDataProvider;

// Referenced classes of package com.torvevia.rebean.wi:
//            DataProviderImpl

public class PersonalDataProviderImpl extends DataProviderImpl
        implements PersonalDataProvider {

    public PersonalDataProviderImpl(DocumentInstanceImpl pool, OMPersonalDataProvider provider) {
        super(pool, provider);
    }

    public Query getQuery() throws REException {
        // The query returned is the provider's combined query.
        return getProvider().getCombinedQuery();
    }
}
