package pl.edu.sybeto.jaws;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts JAWS as a service: boots the beans of all parts and runs until stopped.
 */
@SpringBootApplication
public class JawsApplication {

	public static void main(String[] args) {
		SpringApplication.run(JawsApplication.class, args);
	}
}
