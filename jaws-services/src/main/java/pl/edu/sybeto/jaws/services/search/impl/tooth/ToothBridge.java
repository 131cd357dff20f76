/*
 * Indexes a tooth's state as search text: missing teeth, deciduous teeth, residual roots, and a
 * "ząb <number>" label when the tooth has any pathology.
 */
package pl.edu.sybeto.jaws.services.search.impl.tooth;

import static pl.edu.sybeto.jaws.services.search.impl.SearchUtils.addFieldValues;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.list;

import java.util.List;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.FieldBridge;
import org.hibernate.search.bridge.LuceneOptions;

import pl.edu.sybeto.jaws.services.model.jaw.Tooth;

public class ToothBridge implements FieldBridge {

    private static final String TOOTH_NUMBER_STRING_FORMAT = "ząb %d";

    private static final List<String> missingToothStrings = list("brak zęba", "brak zębów");
    private static final List<String> milkToothStrings = list("ząb mleczny", "zęby mleczne");
    private static final List<String> radixRelictaStrings = list("korzeń resztkowy", "korzenie resztkowe");

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        if (value == null) {
            return;
        }
        Tooth tooth = (Tooth) value;
        // A missing tooth is indexed as missing only when its number is not one that is missing by
        // default. A missing tooth is never indexed as deciduous, because the else branch skips
        // that case.
        if (tooth.isMissing()) {
            if (!tooth.getToothNumber().isMissingByDefault()) {
                addFieldValues(name, missingToothStrings, document, luceneOptions);
            }
        } else if (tooth.getToothNumber().isDeciduous()) {
            addFieldValues(name, milkToothStrings, document, luceneOptions);
        }
        if (tooth.isRadixRelicta()) {
            addFieldValues(name, radixRelictaStrings, document, luceneOptions);
        }
        if (tooth.hasAnyPathology()) {
            // The tooth number's value is written with %d, so tooth 36 gives "ząb 36". This lets a
            // search by number find teeth that have findings.
            String toothNumberString = String.format(TOOTH_NUMBER_STRING_FORMAT, tooth.getToothNumber().getValue());
            luceneOptions.addFieldToDocument(name, toothNumberString, document);
        }
    }
}
