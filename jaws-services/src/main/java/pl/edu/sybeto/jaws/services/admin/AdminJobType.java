/*
 * Lists the admin job kinds: index rebuild, description import and PACS data import.
 */
package pl.edu.sybeto.jaws.services.admin;

public enum AdminJobType {

    REBUILD_INDEX,
    IMPORT_DESCRIPTIONS,
    IMPORT_PACS_DATA
}
