package pl.edu.sybeto.jaws.descriptions.impl;

import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class containing mapping of registration id to set of names
 */
public class NameDecoder {

    /**
     * Keys are registration ids with leading zeros removed, matching how the parser normalises
     * ids.
     */
    private final Map<String, Set<String>> regIdNames = new HashMap<>();

    /**
     * Strips leading zeros, e.g. "00123" becomes "123". An all-zero id such as "000" becomes "".
     */
    public static String removeZerosPrefix(String value) {
        return value.replaceFirst("0*", "");
    }

    public Set<String> getPatientNamesByRegistrationId(String regId) {
        return regIdNames.get(regId);
    }

    public Integer getNamesAmountByRegId(String regId) {
        Integer result = 0;
        Set<String> names = regIdNames.get(regId);
        if (names != null) {
            result = names.size();
        }
        return result;
    }

    /**
     * Add mapping between pair of strings
     * @param regId - registration id element of pair
     * @param patientName - patient name element of pair
     */
    public void addMapping(String regId, String patientName) {
        // Lines with id "-1" are skipped. The check uses the raw id, before zeros are stripped.
        if (!regId.equals("-1")) {
            addRegistrationIdWithMaybeManyPatientNames(regId, patientName);
        }
    }

    private void addRegistrationIdWithMaybeManyPatientNames(String regId, String patientName) {
        String regIdRemovedZeroPrefix = removeZerosPrefix(regId);
        Set<String> names = regIdNames.get(regIdRemovedZeroPrefix);
        if (names == null) {
            regIdNames.put(regIdRemovedZeroPrefix, Sets.newHashSet(patientName));
        } else {
            names.add(patientName);
        }
    }

    /**
     * @return number of ids loaded from file
     */
    public Integer getDecoderIdsAmount() {
        return regIdNames.keySet().size();
    }

    /**
     * @return number of names loaded from file
     */
    public Integer getDecoderIdsNamesAmount() {
        // Sums the set sizes, e.g. {1: {a, b}, 2: {c}} gives 3. A name repeated for the same id
        // counts once.
        return regIdNames.values().stream()
                .collect(Collectors.reducing(0, Set::size, Integer::sum));
    }
}
