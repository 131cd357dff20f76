/*
 * Pathologies a tooth can show, each paired with a predicate that isPresent applies to the tooth.
 * An embedded finding counts only when it is non-null and its flag is set. MISSING uses exclusive
 * or, so it holds only when the tooth's missing state differs from its number's default. For
 * example, a tooth marked missing whose number is missing by default gives false.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

import java.util.function.Predicate;

public enum Pathology {
	MISSING(t -> t.isMissing() ^ t.getToothNumber().isMissingByDefault()),
	RADIX_RELICTA(t -> t.isRadixRelicta()),
	CAVITY(t -> t.getCavity() != null && t.getCavity().isCavity()),
	ENDODONTIC_TREATMENT(t -> t.getEndodonticTreatment() != null && t.getEndodonticTreatment().isTreatment()),
	FOCAL_LESION(t -> t.getFocalLesion() != null && t.getFocalLesion().isFocalLesion()),
	FRACTURE(t -> t.getFracture() != null && t.getFracture().isFracture()),
	MARGINAL_PERIODONTITIS(t -> t.getMarginalPeriodontitis() != null && t.getMarginalPeriodontitis().isMarginalPeriodontitis()),
	PERIODONTITIS(t -> t.getPeriodontitis() != null && t.getPeriodontitis().isPeriodontitis());
	
	private Predicate<Tooth> pathologyPredicate;

	Pathology(Predicate<Tooth> pathologyPredicate) {
		this.pathologyPredicate = pathologyPredicate;		
	}
	
	protected boolean isPresent(Tooth tooth) {
		return pathologyPredicate.test(tooth);
	}
}
