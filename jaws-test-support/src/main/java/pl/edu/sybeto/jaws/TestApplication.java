package pl.edu.sybeto.jaws;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Placeholder class to make @SpringBootTest work.
 * This test "main" class / module is used to decouple the test configuration from the main application.
 */
@SpringBootApplication
public class TestApplication {

}
