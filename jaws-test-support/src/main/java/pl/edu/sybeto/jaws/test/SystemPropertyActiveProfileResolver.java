/*
 * Resolves the active Spring profiles for a test class, with system properties taking priority. A
 * non-blank spring.profiles.active replaces the profiles declared on the test class. Otherwise the
 * class's profiles are used, and any profiles listed in spring.profiles.include are appended.
 */
package pl.edu.sybeto.jaws.test;

import com.google.common.collect.ObjectArrays;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.context.ActiveProfilesResolver;
import org.springframework.test.context.support.DefaultActiveProfilesResolver;

public class SystemPropertyActiveProfileResolver implements ActiveProfilesResolver {

    private static final Logger logger = LoggerFactory.getLogger(SystemPropertyActiveProfileResolver.class);

    /**
     * Splits on a comma and any whitespace around it, so "dev , test" gives dev and test.
     */
    private static final String COMMA_AND_WHITESPACES = "\\s*,\\s*";

    private final DefaultActiveProfilesResolver defaultActiveProfilesResolver = new DefaultActiveProfilesResolver();

    public String[] resolve(Class<?> testClass) {
        String[] result = null;
        String profiles = System.getProperty("spring.profiles.active");

        if (StringUtils.isBlank(profiles)) {
            String[] annotationProfiles = defaultActiveProfilesResolver.resolve(testClass);
            
            profiles = System.getProperty("spring.profiles.include");
            if (StringUtils.isNotBlank(profiles)) {
                String[] systemPropertyProfiles = profiles.split(COMMA_AND_WHITESPACES);
                // The class's profiles come first, followed by the included ones. Duplicates are
                // kept.
                result = ObjectArrays.concat(annotationProfiles, systemPropertyProfiles, String.class);
            } else {
                result = annotationProfiles;
            }
        } else {
            result = profiles.split(COMMA_AND_WHITESPACES);
        }
        // The resolved list is logged on every path, which shows which source was used.
        logger.info("Resolved profiles: {}", StringUtils.join(result, ", "));
        return result;
    }
}
