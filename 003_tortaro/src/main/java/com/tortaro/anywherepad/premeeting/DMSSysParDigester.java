/*
 * Configures a Commons Digester that parses a SYS_PARS document into an ArrayList of DMSSysPar
 * objects, one per SYS_PAR or REGION child. Attributes are copied to bean properties, and each
 * object is added to the list.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

/**
 * Extracts and stores data transfered from Backend to be deciphered by this Digester object
 */
public class DMSSysParDigester extends Digester {
    
    /**
     * Public constructor DMSSysParDigester
     */
    public DMSSysParDigester() {
        setValidating(false);
        addObjectCreate("SYS_PARS", ArrayList.class);
    
        addObjectCreate("SYS_PARS/SYS_PAR", DMSSysPar.class);
        // Maps the CODE attribute to the code property, while any other attribute goes to the
        // property of the same name.
        addSetProperties("SYS_PARS/SYS_PAR", "CODE", "code");
        addSetProperties("SYS_PARS/SYS_PAR", "VALUE", "value");
        addSetNext("SYS_PARS/SYS_PAR", "add");
        
        // REGION entries use the same DMSSysPar class, with URL, DESC and DEFAULT_IND also mapped.
        addObjectCreate("SYS_PARS/REGION", DMSSysPar.class);
        addSetProperties("SYS_PARS/REGION", "CODE", "code");
        addSetProperties("SYS_PARS/REGION", "URL", "url");
        addSetProperties("SYS_PARS/REGION", "DESC", "desc");
        addSetProperties("SYS_PARS/REGION", "DEFAULT_IND", "defaultInd");
        addSetNext("SYS_PARS/REGION", "add");
    }
    
}
