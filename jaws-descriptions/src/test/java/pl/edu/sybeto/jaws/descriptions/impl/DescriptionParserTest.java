/*
 * Unit tests of the description-parsing pieces, run without Spring: DescriptionParser built over a
 * StudyTypeDetector, year reading, study-type detection and NameDecoder mappings. Each test builds
 * its own objects and asserts on what they return.
 */
package pl.edu.sybeto.jaws.descriptions.impl;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Optional;

import org.junit.Test;

import pl.edu.sybeto.jaws.services.descriptions.ParsedDescription;
import pl.edu.sybeto.jaws.services.descriptions.StudyType;

public class DescriptionParserTest {

	private final DescriptionParser parser = new DescriptionParser(new StudyTypeDetector());

	@Test
	public void shouldParseFieldsAndTextAfterTheResultLine() {
		// The input mixes \r\n and \n line ends and puts a space before one colon. The test
		// expects leading zeros dropped from the registration id ("000123" gives "123") and the
		// year taken from "Badanie dnia" ("05r." gives 2005) rather than from the later "Data
		// badania: 1999". The description is expected to be every line after the result line.
		ParsedDescription description = parser.parseDescription("Rozpoznanie kliniczne: CBCT kontrola\r\n"
				+ "Zarejestrowano : 000123 \r\nBadanie dnia: 05r., 2x\n\nData badania: 1999\n"
				+ "WYNIK BADANIA RADIOLOGICZNEGO\nPantomogram, potem CBCT\nBez zmian");
		assertThat(description.getRegistrationId()).isEqualTo("123");
		assertThat(description.getParsedYear()).isEqualTo(2005);
		// Both type names appear in the text, and the one written first, pantomogram, is expected
		// to win.
		assertThat(description.getStudyType()).isEqualTo(StudyType.PANTOMOGRAM);
		assertThat(description.getDescription()).isEqualTo("Pantomogram, potem CBCT\nBez zmian");
		assertThat(description.allFieldsFound()).isTrue();

		// Only a registration id and an empty result line are given, so the expected errors come
		// in this order: description, year, type.
		ParsedDescription incomplete = parser.parseDescription("Zarejestrowano: 7\nWynik badania radiologicznego");
		assertThat(incomplete.getParseErrors()).containsExactly("Couldn't parse description.",
				"Couldn't parse study year.", "Couldn't parse study type.");
	}

	@Test
	public void shouldReadYearsInTheirShortForms() {
		assertThat(parser.parseStudyYear(Optional.of("27 04 2006"))).contains(2006);
		// Two- and three-digit forms are expected to land in the 2000s: "06r." and "906" both give
		// 2006, while a word with no digits gives empty.
		assertThat(parser.parseStudyYear(Optional.of("06r."))).contains(2006);
		assertThat(parser.parseStudyYear(Optional.of("906"))).contains(2006);
		assertThat(parser.parseStudyYear(Optional.of("brak"))).isEmpty();
	}

	@Test
	public void shouldTakeTheStudyTypeFoundFirst() {
		StudyTypeDetector detector = new StudyTypeDetector();
		assertThat(detector.detectStudyType("cb ct, potem pantomogram")).contains(StudyType.CBCT);
		// The plural "pantomogramy" is expected to match no study type.
		assertThat(detector.detectStudyType("pantomogramy")).isEmpty();
	}

	@Test
	public void decoderSkipsUnknownIdsAndStripsZeros() {
		NameDecoder decoder = new NameDecoder();
		decoder.addMapping("-1", "Nikt");
		decoder.addMapping("007", "Kowalska");
		decoder.addMapping("7", "Nowak");
		// Ids are compared without leading zeros, so "007" and "7" collect under one key. "-1" is
		// expected to be skipped, which leaves one decoder id.
		assertThat(decoder.getPatientNamesByRegistrationId("7")).containsOnly("Kowalska", "Nowak");
		assertThat(decoder.getDecoderIdsAmount()).isEqualTo(1);
		assertThat(decoder.getNamesAmountByRegId("1")).isZero();
	}
}
