/*
 * Indexes marginal periodontitis as search text when the value is present and marked as such. It
 * always adds the general phrases. Fixed phrases follow for an overhanging filling and for tartar
 * when those flags are set. A bone-loss phrase, built from the loss type and optional degree,
 * comes next, and then a furcation phrase if a furcation is recorded.
 */
package pl.edu.sybeto.jaws.services.search.impl.tooth;

import static pl.edu.sybeto.jaws.services.search.impl.SearchUtils.addFieldValues;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.append;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.list;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.FieldBridge;
import org.hibernate.search.bridge.LuceneOptions;

import pl.edu.sybeto.jaws.services.model.jaw.BoneLoss;
import pl.edu.sybeto.jaws.services.model.jaw.BoneLossType;
import pl.edu.sybeto.jaws.services.model.jaw.MarginalPeriodontitis;

public class MarginalPeriodontitisBridge implements FieldBridge {

    /**
     * Besides the disease name in two grammatical cases, the list holds "ubytek" and the stem
     * "ubytk", so searches for any loss match this tooth.
     */
    private final List<String> mpStrings = list("zapalenie przyzębia brzeżnego", "zapalenia przyzębia brzeżnego", "ubytek", "ubytk");
    private final String OVERHANGING_FILLING = "nawisające wypełnienie";
    private final String TARTAR = "kamień nazębny";
    private final String FURCATION = "zajęcie furkacji";
    private final Map<BoneLossType, String> boneLossStrings = Maps.immutableEnumMap(ImmutableMap.of(
            BoneLossType.HORIZONTAL, "ubytek poziomy",
            BoneLossType.VERTICAL, "ubytek pionowy",
            BoneLossType.MIXED, "ubytek mieszany"
    ));

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        MarginalPeriodontitis periodontitis = (MarginalPeriodontitis) value;
        if (periodontitis != null && periodontitis.isMarginalPeriodontitis()) {
            addIndexFields(name, periodontitis, document, luceneOptions);
        }
    }

    private void addIndexFields(String name, MarginalPeriodontitis mp, Document document, LuceneOptions options) {
        addFieldValues(name, mpStrings, document, options);
        if (mp.isOverhangingFilling()) {
            options.addFieldToDocument(name, OVERHANGING_FILLING, document);
        }
        if (mp.isTartar()) {
            options.addFieldToDocument(name, TARTAR, document);
        }
        BoneLoss boneLoss = mp.getBoneLoss();
        if (boneLoss != null) {
            StringBuilder boneLossString = new StringBuilder();
            // The phrase is the loss type word followed by the degree value with a space between
            // them. With no degree, only the type word is used.
            append(boneLossString, boneLossStrings.get(boneLoss.getType()));
            if (boneLoss.getDegree() != null) {
                append(boneLossString, boneLoss.getDegree().getValue());
            }
            options.addFieldToDocument(name, boneLossString.toString(), document);
        }
        if (mp.getFurcation() != null) {
            // The furcation value is added as its string form after the fixed phrase and a space.
            options.addFieldToDocument(name, FURCATION + " " + mp.getFurcation(), document);
        }
    }
}
