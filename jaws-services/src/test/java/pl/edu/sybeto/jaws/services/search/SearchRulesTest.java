/*
 * Checks the search rules with plain inputs. The tests cover what the stem filter cuts, how prefix
 * matchers decide and compare, that dates become strings ordered as the dates are, and which name
 * a surface gets from its tooth's place in the jaw.
 */
package pl.edu.sybeto.jaws.services.search;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.StringReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.junit.Test;

import pl.edu.sybeto.jaws.services.model.jaw.ToothNumber;
import pl.edu.sybeto.jaws.services.model.jaw.ToothSurface;
import pl.edu.sybeto.jaws.services.search.impl.SearchUtils;
import pl.edu.sybeto.jaws.services.search.impl.analysis.JawsStemFilterFactory;
import pl.edu.sybeto.jaws.services.search.impl.analysis.prefix.ExactMatcher;
import pl.edu.sybeto.jaws.services.search.impl.analysis.prefix.PrefixMatcherWithMaxSuffixLength;
import pl.edu.sybeto.jaws.services.search.impl.tooth.ToothSurfaceName;

public class SearchRulesTest {

	/**
	 * Runs one word through the factory's filter alone, with the whole input as one token, and
	 * returns the first token out. Nothing folds or lower-cases the word first, so inputs must
	 * already be in that form.
	 */
	private static String stem(String word) throws IOException {
		KeywordTokenizer tokenizer = new KeywordTokenizer();
		tokenizer.setReader(new StringReader(word));
		List<String> result = new ArrayList<>();
		try (TokenStream stream = new JawsStemFilterFactory(new HashMap<>()).create(tokenizer)) {
			CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
			// Lucene's TokenStream contract requires reset before the first incrementToken and end
			// after the last.
			stream.reset();
			while (stream.incrementToken()) {
				result.add(term.toString());
			}
			stream.end();
		}
		return result.get(0);
	}

	@Test
	public void stemFilterCutsOnlyShortInflections() throws IOException {
		// ubytku is the stem ubytk plus one char, and mezjalnej is mezjaln plus three, which is
		// the limit. Both are cut, and a bare stem stays as it is.
		assertThat(stem("ubytku")).isEqualTo("ubytk");
		assertThat(stem("mezjalnej")).isEqualTo("mezjaln");
		assertThat(stem("mezjaln")).isEqualTo("mezjaln");
		// mezjalnymia has four chars past its stem, one over the limit of three, so it passes
		// unchanged. ubytek does not start with ubytk at all.
		assertThat(stem("mezjalnymia")).isEqualTo("mezjalnymia");
		assertThat(stem("ubytek")).isEqualTo("ubytek");
	}

	@Test
	public void prefixMatchersCompareByPrefixAndSuffixLength() {
		char[] word = "dalszej".toCharArray();
		// dalszej is dalsz plus two chars, so a suffix limit of 2 accepts it and a limit of 1 does
		// not.
		assertThat(new PrefixMatcherWithMaxSuffixLength("dalsz", 2).matches(word, word.length)).isTrue();
		assertThat(new PrefixMatcherWithMaxSuffixLength("dalsz", 1).matches(word, word.length)).isFalse();
		// An ExactMatcher accepts only the whole word.
		assertThat(new ExactMatcher("dalszej").matches(word, word.length)).isTrue();
		assertThat(new ExactMatcher("dalsz").matches(word, word.length)).isFalse();
		// Matchers are equal only when the prefix, the suffix limit and the class all match.
		assertThat(new PrefixMatcherWithMaxSuffixLength("dalsz", 2)).isEqualTo(new PrefixMatcherWithMaxSuffixLength("dalsz", 2))
				.isNotEqualTo(new PrefixMatcherWithMaxSuffixLength("dalsz", 3)).isNotEqualTo(new ExactMatcher("dalsz"));
	}

	@Test
	public void datesAreSearchableStringsThatSortAsDates() {
		// 2010-01-05 becomes 20100105. Because the year comes first, 20091231 sorts before
		// 20100101, just as the dates do.
		assertThat(SearchUtils.toSearchableString(LocalDate.of(2010, 1, 5))).isEqualTo("20100105");
		assertThat(SearchUtils.toSearchableString(LocalDate.of(2009, 12, 31)))
				.isLessThan(SearchUtils.toSearchableString(LocalDate.of(2010, 1, 1)));
		assertThat(SearchUtils.toSearchableString(null)).isNull();
	}

	@Test
	public void surfacesAreNamedByTheirJawPart() {
		// RIGHT is mesial on 47 (lower right) and distal on 27 (upper left). LOWER is palatal on
		// the upper tooth 16 and lingual on the lower tooth 36.
		assertThat(ToothSurfaceName.of(ToothNumber.TOOTH_47, ToothSurface.RIGHT)).isEqualTo(ToothSurfaceName.MESIAL);
		assertThat(ToothSurfaceName.of(ToothNumber.TOOTH_27, ToothSurface.RIGHT)).isEqualTo(ToothSurfaceName.DISTAL);
		assertThat(ToothSurfaceName.of(ToothNumber.TOOTH_16, ToothSurface.LOWER)).isEqualTo(ToothSurfaceName.PALATAL);
		assertThat(ToothSurfaceName.of(ToothNumber.TOOTH_36, ToothSurface.LOWER)).isEqualTo(ToothSurfaceName.LINGUAL);
	}
}
