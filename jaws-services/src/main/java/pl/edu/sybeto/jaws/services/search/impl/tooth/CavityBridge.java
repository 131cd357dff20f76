/*
 * Indexes a tooth cavity as search text under the given field name, and adds nothing when the
 * value is null or is not marked as a cavity. It adds either the suspicion phrase or the plain
 * cavity phrase, then the depth as its enum constant name. For each affected surface, it maps the
 * surface to a name that does not depend on the jaw side and adds that name's word stems. The
 * phrase lists are static and built once, so every bridge instance shares them.
 */
package pl.edu.sybeto.jaws.services.search.impl.tooth;

import static pl.edu.sybeto.jaws.services.search.impl.SearchUtils.addFieldValues;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.list;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.ToothSurfaceName.BUCCAL;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.ToothSurfaceName.DISTAL;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.ToothSurfaceName.LINGUAL;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.ToothSurfaceName.MESIAL;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.ToothSurfaceName.OCCLUSAL;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.ToothSurfaceName.PALATAL;

import com.google.common.collect.Maps;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.FieldBridge;
import org.hibernate.search.bridge.LuceneOptions;

import pl.edu.sybeto.jaws.services.model.jaw.Cavity;
import pl.edu.sybeto.jaws.services.model.jaw.ToothSurface;

public class CavityBridge implements FieldBridge {

    private static final List<String> cavityStrings = list("próchnica");
    private static final List<String> cavitySuspicionStrings = list("podejrzenie próchnicy");
    /**
     * The map has an entry for all six ToothSurfaceName constants, so a lookup never misses.
     */
    private static final Map<ToothSurfaceName, List<String>> toothSurfaceStrings = toothSurfaceStrings();

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        Cavity cavity = (Cavity) value;
        if (cavity != null && cavity.isCavity()) {
            addCavityFields(name, cavity, document, luceneOptions);
        }
    }

    private void addCavityFields(String name, Cavity cavity, Document document, LuceneOptions options) {
        // The two phrases exclude each other: a suspected cavity is indexed as a suspicion and
        // never also as a plain cavity.
        if (cavity.isSuspicion()) {
            addFieldValues(name, cavitySuspicionStrings, document, options);
        } else {
            addFieldValues(name, cavityStrings, document, options);
        }
        if (cavity.getDepth() != null) {
            // The depth is stored as its constant name, so renaming a depth constant changes the
            // indexed text.
            options.addFieldToDocument(name, cavity.getDepth().name(), document);
        }
        for (ToothSurface surface : cavity.getSurfaces()) {
            // The surface is resolved using the tooth number, so the same drawn side can give
            // MESIAL on one tooth and DISTAL on another.
            ToothSurfaceName surfaceName = ToothSurfaceName.of(cavity.getTooth().getToothNumber(), surface);
            addFieldValues(name, toothSurfaceStrings.get(surfaceName), document, options);
        }
    }

    private static Map<ToothSurfaceName, List<String>> toothSurfaceStrings() {
        // The values are word stems rather than whole words, so several inflected forms share one
        // entry; MESIAL also carries spelling variants and a synonym.
        Map<ToothSurfaceName, List<String>> result = new EnumMap<>(ToothSurfaceName.class);
        result.put(BUCCAL, list("policzkow", "przedsionkow"));
        result.put(MESIAL, list("mezjaln", "mesjaln", "bliższ"));
        result.put(DISTAL, list("dystaln", "dalsz"));
        result.put(PALATAL, list("podniebienn"));
        result.put(LINGUAL, list("językow"));
        result.put(OCCLUSAL, list("żując", "zwarciow"));
        return Maps.immutableEnumMap(result);
    }
}
