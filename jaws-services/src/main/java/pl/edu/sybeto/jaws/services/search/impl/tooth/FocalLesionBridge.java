package pl.edu.sybeto.jaws.services.search.impl.tooth;

import static pl.edu.sybeto.jaws.services.search.impl.SearchUtils.addFieldValues;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.append;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.list;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.FieldBridge;
import org.hibernate.search.bridge.LuceneOptions;

import pl.edu.sybeto.jaws.services.model.jaw.FocalLesion;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionBorders;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionCharacter;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionDifferentiation;
import pl.edu.sybeto.jaws.services.model.jaw.FocalLesionShape;

/**
 * Indexes a focal lesion as search text when the value is present and marked as a focal lesion. It
 * first adds one combined phrase made of the base word, the shape word and, when any are set, the
 * size numbers. After that come the character, differentiation and border phrases. Each is chosen
 * from an enum-keyed map, and an OTHER differentiation adds its free-text description.
 */
public class FocalLesionBridge implements FieldBridge {

    private static final String FOCAL_LESION_STRING = "ognisko";
    private static final String DIMENSIONS_STRING = "o wymiarach około";

    private final Map<FocalLesionCharacter, List<String>> characterStrings = Maps.immutableEnumMap(ImmutableMap.of(
            FocalLesionCharacter.MIXED, list("ognisko mieszane", "charakter mieszany", "o charakterze mieszanym"),
            FocalLesionCharacter.OSTEOLYSIS, list("osteoliza"),
            FocalLesionCharacter.OSTEOSCLEROSIS, list("osteoskleroza")
    ));
    private final Map<FocalLesionBorders, List<String>> bordersStrings = Maps.immutableEnumMap(ImmutableMap.of(
            FocalLesionBorders.PROPER, list("dobrze ograniczone", "o wyraźnych granicach"),
            FocalLesionBorders.WEAK, list("słabo ograniczone", "o niewyraźnych granicach"),
            FocalLesionBorders.OSTEOSCLEROTIC, list("z otoczką osteosklerotyczną")
    ));
    /**
     * Shape maps to one word, not a list, because it is spliced into the single combined phrase.
     */
    private final Map<FocalLesionShape, String> focalLesionShapeStrings = Maps.immutableEnumMap(ImmutableMap.of(
            FocalLesionShape.OVAL, "owalne",
            FocalLesionShape.ROUND, "okrągłe",
            FocalLesionShape.AMORPHOUS, "bezpostaciowe"
    ));
    private final Map<FocalLesionDifferentiation, List<String>> differentiationStrings = Maps.immutableEnumMap(ImmutableMap.of(
            FocalLesionDifferentiation.CYST, list("torbiel"),
            FocalLesionDifferentiation.INFLAMMATION, list("zapelenie", "zapalny"),
            FocalLesionDifferentiation.BENIGN, list("łagodne"),
            FocalLesionDifferentiation.MALIGNANT, list("złośliwe"),
            FocalLesionDifferentiation.IDIOPATHY, list("idiopatyczne")
    ));

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        FocalLesion focalLesion = (FocalLesion) value;
        if (focalLesion != null && focalLesion.isFocalLesion()) {
            addFocalLesionFields(name, focalLesion, document, luceneOptions);
        }
    }

    private void addFocalLesionFields(String name, FocalLesion focalLesion, Document document, LuceneOptions options) {
        // An OVAL lesion with width 10, no depth and height 5 gives "ognisko owalne o wymiarach
        // około 10 5". With no shape, the phrase is just "ognisko".
        StringBuilder focalLesionString = new StringBuilder(FOCAL_LESION_STRING);
        if (focalLesion.getShape() != null) {
            // If the shape has no entry here, the null word is skipped by append and the phrase
            // goes on without a shape word.
            append(focalLesionString, focalLesionShapeStrings.get(focalLesion.getShape()));
            List<BigDecimal> dimensions = getDimensions(focalLesion);
            if (!dimensions.isEmpty()) {
                // The size prefix is written only when at least one size is set, so a lone "o
                // wymiarach około" never appears.
                append(focalLesionString, DIMENSIONS_STRING);
                append(focalLesionString, StringUtils.join(dimensions, " "));
            }
        }
        options.addFieldToDocument(name, focalLesionString.toString(), document);

        addFieldValues(name, focalLesion.getCharacter(), characterStrings, document, options);
        addFieldValues(name, focalLesion.getDifferentiation(), differentiationStrings, document, options);
        // OTHER has no entry in the differentiation map, so its only indexed text is the user's
        // description.
        if (focalLesion.getDifferentiation() == FocalLesionDifferentiation.OTHER) {
            options.addFieldToDocument(name, focalLesion.getDifferentiationDescription(), document);
        }
        addFieldValues(name, focalLesion.getBorders(), bordersStrings, document, options);
    }

    /**
     * Chooses the sizes that fit the shape and keeps their order: width, depth and height for OVAL
     * and AMORPHOUS, only the radius for ROUND, and none for any other shape.
     */
    private List<BigDecimal> getDimensions(FocalLesion focalLesion) {
        List<BigDecimal> result = Collections.emptyList();
        if (focalLesion.getShape() != null) {
            switch (focalLesion.getShape()) {
            case OVAL:
            case AMORPHOUS:
                result = Arrays.asList(focalLesion.getWidth(), focalLesion.getDepth(), focalLesion.getHeight());
                break;
            case ROUND:
                result = Arrays.asList(focalLesion.getRadius());
                break;
            }
        }
        // Unset sizes are dropped here, so a ROUND lesion with no radius gives an empty list
        // rather than a list holding null.
        return result.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }
}
