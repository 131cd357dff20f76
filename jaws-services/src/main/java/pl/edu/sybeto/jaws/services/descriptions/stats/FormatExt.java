/*
 * Lists the recognized description file extensions plus UNKNOWN. getPathExtension lowercases the
 * whole path and returns the first constant whose extension ends it, e.g. SCAN.DOCX gives DOCX;
 * anything else gives UNKNOWN.
 */
package pl.edu.sybeto.jaws.services.descriptions.stats;

import java.nio.file.Path;

public enum FormatExt {
    DOCX(".docx"),
    RTF(".rtf"),
    UNKNOWN("unknown");

    private final String extension;

    FormatExt(String ext) {
        this.extension = ext;
    }

    public String getExtension() {
        return extension;
    }

    public static FormatExt getPathExtension(Path path) {
        String lowCasePath = path.toString().toLowerCase();
        for (FormatExt ext : FormatExt.values()) {
            if (lowCasePath.endsWith(ext.getExtension())) {
                return ext;
            }
        }
        return UNKNOWN;
    }

}
