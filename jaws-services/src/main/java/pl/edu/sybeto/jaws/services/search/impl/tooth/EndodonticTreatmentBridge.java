package pl.edu.sybeto.jaws.services.search.impl.tooth;

import static pl.edu.sybeto.jaws.services.search.impl.SearchUtils.addFieldValues;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.list;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.FieldBridge;
import org.hibernate.search.bridge.LuceneOptions;

import pl.edu.sybeto.jaws.services.model.jaw.EndodonticFilling;
import pl.edu.sybeto.jaws.services.model.jaw.EndodonticTreatment;

/**
 * Indexes an endodontic treatment as search text, and only when the value is present and marked as
 * a treatment. The general treatment phrases come first, in singular and plural form. The filling
 * phrases are then chosen by the treatment's filling kind.
 */
public class EndodonticTreatmentBridge implements FieldBridge {

    private final List<String> treatmentStrings = list("wypełnienie cieniujące", "wypełnienia cieniujące");
    /**
     * Each filling kind maps to several phrasings, so a description of the finding matches
     * whichever phrasing is used.
     */
    private final Map<EndodonticFilling, List<String>> fillingStrings = Maps.immutableEnumMap(ImmutableMap.of(
            EndodonticFilling.CORRECT, list("cień materiału endodontycznego jest widoczny na całej długości", "wypełnione prawidłowo"),
            EndodonticFilling.OVERFILLED, list("z nadmiarem", "materiał widoczny poza wierzchołkiem", "cień materiału widoczny poza wierzchołkiem"),
            EndodonticFilling.UNDERFILLED, list("z niedomiarem", "cień materiału endodontycznego nie jest widoczny")
    ));

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        EndodonticTreatment et = (EndodonticTreatment) value;
        if (et != null && et.isTreatment()) {
            addFieldValues(name, treatmentStrings, document, luceneOptions);
            // This overload takes the filling enum and the map, and picks the phrases for that
            // filling.
            addFieldValues(name, et.getFilling(), fillingStrings, document, luceneOptions);
        }
    }
}
