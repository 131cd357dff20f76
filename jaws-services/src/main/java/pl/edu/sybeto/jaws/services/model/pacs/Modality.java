/*
 * Imaging modality of a series, parsed from text with UNKNOWN as the fallback.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

public enum Modality {
    
    CR, 
    CT, 
    PX, 
    CEPHALO, 
    PANORAMA, 
    UNKNOWN;
    
    /**
     * Case-insensitive: "ct" gives CT, and any unmatched name gives UNKNOWN. modalityName must not
     * be null, because only IllegalArgumentException is caught.
     */
    public static Modality getByName(String modalityName) {
        Modality modality;
        try {
           modality = valueOf(modalityName.toUpperCase());
        } catch (IllegalArgumentException ie) {
            modality = UNKNOWN;
        }
        return modality;
    }
}
