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

import pl.edu.sybeto.jaws.services.model.jaw.Periodontitis;
import pl.edu.sybeto.jaws.services.model.jaw.PeriodontitisType;

/**
 * Indexes periapical periodontitis when the value is present and marked as such. It adds the
 * general phrases, the phrases for the lesion type, and for an OTHER type the free-text
 * description.
 */
public class PeriodontitisBridge implements FieldBridge {

    private final List<String> periodontitisStrings = list("zapalenie przyzębia", "zapalenia przyzębia");
    /**
     * MIXED_FOCAL holds three ways of saying "mixed", so the same finding is found however it is
     * worded.
     */
    private final Map<PeriodontitisType, List<String>> periodontitisTypeStrings = Maps.immutableEnumMap(ImmutableMap.of(
            PeriodontitisType.OSTEOLYSIS, list("osteoliza"),
            PeriodontitisType.GRANULOMA, list("ziarniniak"),
            PeriodontitisType.CYST, list("torbiel"),
            PeriodontitisType.MIXED_FOCAL, list("ognisko mieszane", "charakter mieszany", "charakterze mieszanym"),
            PeriodontitisType.OSTEOSCLEROSIS, list("osteoskleroza")
    ));

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        Periodontitis periodontitis = (Periodontitis) value;
        if (periodontitis != null && periodontitis.isPeriodontitis()) {
            addFieldValues(name, periodontitisStrings, document, luceneOptions);
            addFieldValues(name, periodontitis.getType(), periodontitisTypeStrings, document, luceneOptions);
            // OTHER has no entry in the type map, so the description is the only text that says
            // what kind of lesion it is.
            if (periodontitis.getType() == PeriodontitisType.OTHER) {
                luceneOptions.addFieldToDocument(name, periodontitis.getDescription(), document);
            }
        }
    }

}
