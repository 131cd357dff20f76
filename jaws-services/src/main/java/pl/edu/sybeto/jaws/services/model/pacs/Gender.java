/*
 * Patient gender, with a lenient parser for text values.
 */
package pl.edu.sybeto.jaws.services.model.pacs;

public enum Gender {
    
    FEMALE, 
    MALE;
    
    /**
     * Case-insensitive. A full name or a single letter maps to a constant, so "female" gives
     * FEMALE and "m" gives MALE. Null or any other text, such as "x", returns null.
     */
    public static Gender getByName(String genderName) {
        if (genderName != null) {
            String upName = genderName.toUpperCase();
            try {
                return valueOf(upName);
            } catch (IllegalArgumentException ie) {
                switch (upName) {
                case "F":
                    return FEMALE;
                case "M":
                    return MALE;
                default:
                    return null;
                }
            }
        }
        return null;
    }
}
