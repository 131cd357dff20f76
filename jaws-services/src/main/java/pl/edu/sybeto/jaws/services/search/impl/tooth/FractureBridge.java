package pl.edu.sybeto.jaws.services.search.impl.tooth;

import static pl.edu.sybeto.jaws.services.search.impl.SearchUtils.addFieldValues;
import static pl.edu.sybeto.jaws.services.search.impl.tooth.BridgeUtils.list;

import java.util.List;

import org.apache.lucene.document.Document;
import org.hibernate.search.bridge.FieldBridge;
import org.hibernate.search.bridge.LuceneOptions;

import pl.edu.sybeto.jaws.services.model.jaw.Fracture;
import pl.edu.sybeto.jaws.services.model.jaw.FractureType;

/**
 * Indexes a fracture when the value is present and marked as a fracture. It adds the general
 * fracture words and then one phrase for the fracture type if a type is set.
 */
public class FractureBridge implements FieldBridge {

    private final List<String> fractureStrings = list("złamanie", "złamań");

    @Override
    public void set(String name, Object value, Document document, LuceneOptions luceneOptions) {
        Fracture fracture = (Fracture) value;
        if (fracture != null && fracture.isFracture()) {
            addFieldValues(name, fractureStrings, document, luceneOptions);
            if (fracture.getType() != null) {
                // For OTHER, the user's description is indexed instead of the type's name. With no
                // type, only the general words are added.
                String fractureType = fracture.getType() == FractureType.OTHER ? fracture.getDescription() : fracture.getType().getName();
                luceneOptions.addFieldToDocument(name, fractureType, document);
            }
        }
    }
}
