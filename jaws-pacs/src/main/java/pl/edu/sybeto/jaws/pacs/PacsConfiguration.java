/*
 * Registers Spring configuration that loads pacs.properties from the classpath.
 */
package pl.edu.sybeto.jaws.pacs;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("classpath:pacs.properties")
public class PacsConfiguration {

}
