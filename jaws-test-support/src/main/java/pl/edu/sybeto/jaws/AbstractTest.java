/*
 * Base class for Spring Boot JUnit 4 tests: subclasses run in an application context built from
 * TestApplication, with the "test" profile chosen through SystemPropertyActiveProfileResolver.
 */
package pl.edu.sybeto.jaws;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

import pl.edu.sybeto.jaws.test.SystemPropertyActiveProfileResolver;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestApplication.class)
@ActiveProfiles(profiles = "test", resolver = SystemPropertyActiveProfileResolver.class)
public class AbstractTest {
}
