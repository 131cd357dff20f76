/*
 * Checks rules of the model types by calling them directly. The tests cover how a tooth's missing
 * flag becomes a pathology, how converters and enum lookups read stored forms, how roles and
 * statuses grant access, and how an examination and its series share a link and a status.
 */
package pl.edu.sybeto.jaws.services.model;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.EnumSet;

import org.junit.Test;
import org.springframework.security.core.authority.AuthorityUtils;

import pl.edu.sybeto.jaws.services.model.enums.BoneLossDegreeConverter;
import pl.edu.sybeto.jaws.services.model.enums.ToothSurfaceEnumsetConverter;
import pl.edu.sybeto.jaws.services.model.jaw.BoneLossDegree;
import pl.edu.sybeto.jaws.services.model.jaw.Examination;
import pl.edu.sybeto.jaws.services.model.jaw.Pathology;
import pl.edu.sybeto.jaws.services.model.jaw.Tooth;
import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber;
import pl.edu.sybeto.jaws.services.model.jaw.ToothSurface;
import pl.edu.sybeto.jaws.services.model.pacs.Gender;
import pl.edu.sybeto.jaws.services.model.pacs.Modality;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.user.Role;
import pl.edu.sybeto.jaws.services.model.user.UserStatus;

public class ModelRulesTest {

	@Test
	public void missingToothIsPathologyOnlyAgainstItsDefault() {
		Examination examination = new Examination();
		// In FDI numbering, 36 is a permanent tooth and 75 a deciduous one. Their missing flags
		// have different defaults, so neither tooth starts with a pathology.
		Tooth permanent = examination.getOrCreateTooth(ToothNumber.TOOTH_36);
		Tooth deciduous = examination.getOrCreateTooth(ToothNumber.TOOTH_75);
		assertThat(permanent.hasAnyPathology()).isFalse();
		assertThat(deciduous.hasAnyPathology()).isFalse();

		// Each flag is set against its tooth's default, so both teeth count as MISSING: the
		// permanent tooth is absent and the deciduous tooth is still present.
		permanent.setMissing(true);
		deciduous.setMissing(false);
		assertThat(permanent.hasPathology(Pathology.MISSING)).isTrue();
		assertThat(deciduous.hasPathology(Pathology.MISSING)).isTrue();
		// A second call for the same number returns the tooth already made, not a new one.
		assertThat(examination.getOrCreateTooth(ToothNumber.TOOTH_36)).isSameAs(permanent);
	}

	@Test
	public void enumsAreReadFromTheirStoredForms() {
		// The stored value 3 reads as DEGREE_3. The value 4 has no degree and is rejected with
		// IllegalArgumentException.
		assertThat(new BoneLossDegreeConverter().convertToEntityAttribute(3)).isEqualTo(BoneLossDegree.DEGREE_3);
		assertThatThrownBy(() -> new BoneLossDegreeConverter().convertToEntityAttribute(4))
				.isInstanceOf(IllegalArgumentException.class);
		ToothSurfaceEnumsetConverter surfaces = new ToothSurfaceEnumsetConverter();
		assertThat(surfaces.convertToEntityAttribute(surfaces.convertToDatabaseColumn(
				EnumSet.of(ToothSurface.LEFT, ToothSurface.MIDDLE)))).containsOnly(ToothSurface.LEFT, ToothSurface.MIDDLE);
		// An empty surface set is stored as null, not as an empty value.
		assertThat(surfaces.convertToDatabaseColumn(EnumSet.noneOf(ToothSurface.class))).isNull();
		// Lookups ignore case. An unknown sex gives null, while an unknown modality such as MR
		// gives UNKNOWN.
		assertThat(Gender.getByName("f")).isEqualTo(Gender.FEMALE);
		assertThat(Gender.getByName("O")).isNull();
		assertThat(Modality.getByName("px")).isEqualTo(Modality.PX);
		assertThat(Modality.getByName("MR")).isEqualTo(Modality.UNKNOWN);
	}

	@Test
	public void rolesIncludeTheRolesBeforeThem() {
		// Role authorities add up: EDITOR also carries ROLE_USER, while USER carries only its own
		// authority.
		assertThat(AuthorityUtils.authorityListToSet(Role.EDITOR.getAuthorities()))
				.containsOnly("ROLE_USER", "ROLE_EDITOR");
		assertThat(AuthorityUtils.authorityListToSet(Role.USER.getAuthorities())).containsOnly("ROLE_USER");
		assertThat(UserStatus.ACTIVE.isEnabled()).isTrue();
		// CONFIRMED is not yet enabled, and LOCKED reports itself as locked.
		assertThat(UserStatus.CONFIRMED.isEnabled()).isFalse();
		assertThat(UserStatus.LOCKED.isLocked()).isTrue();
	}

	@Test
	public void statusAndLinksPassBetweenSeriesAndExamination() {
		Series series = new Series("series");
		Examination examination = new Examination();
		// Setting the examination on the series also links the series back from the examination.
		series.setExamination(examination);
		assertThat(examination.getSeries()).isSameAs(series);
		// The status is shared, so marking the examination DELETED also shows on its series.
		examination.setStatus(EntityStatus.DELETED);
		assertThat(series.getStatus()).isEqualTo(EntityStatus.DELETED);
		// Series equality follows the name given to the constructor, not identity.
		assertThat(new Series("series")).isEqualTo(series).isNotEqualTo(new Series("other"));
	}
}
