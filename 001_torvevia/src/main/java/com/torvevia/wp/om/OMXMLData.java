/*
 * Holds one dictionary reference, which starts null and is set and read through its accessors.
 */
package com.torvevia.wp.om;

public class OMXMLData {

    private OMDictionnary dictionary;
    
    public OMDictionnary getDictionary() {
        return dictionary;
    }
    
    public void setDictionary(OMDictionnary dictionary) {
        this.dictionary = dictionary;
    }
}
