/*
 * Immutable settings for a description import: the root path to scan, an optional year range held
 * as nullable Integers, and a set of log flags queried through hasFlag.
 */
package pl.edu.sybeto.jaws.services.descriptions;

import java.nio.file.Path;
import java.util.Collection;
import java.util.EnumSet;

public class ImportParams {

    private final EnumSet<LogFlag> logFlags;

    private final Path importPath;

    private final Integer yearStart;

    private final Integer yearEnd;

    public ImportParams(Path importPath, Integer yearStart, Integer yearEnd) {
        this(importPath, yearStart, yearEnd, EnumSet.noneOf(LogFlag.class));
    }

    public ImportParams(Path importPath, Integer yearStart, Integer yearEnd, Collection<LogFlag> params) {
        this.importPath = importPath;
        this.yearStart = yearStart;
        this.yearEnd = yearEnd;
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty case
        // builds an empty set instead; the copy also keeps later changes to the caller's
        // collection out, and a null collection throws.
        this.logFlags = params.isEmpty() ? EnumSet.noneOf(LogFlag.class) : EnumSet.copyOf(params);
    }

    public boolean hasFlag(LogFlag logFlag) {
        return logFlags.contains(logFlag);
    }

    public Path getImportPath() {
        return importPath;
    }

    public Integer getYearStart() {
        return yearStart;
    }

    public Integer getYearEnd() {
        return yearEnd;
    }
}
