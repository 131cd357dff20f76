/*
 * Spring configuration of the service layer, built by extending GlobalMethodSecurityConfiguration.
 * It overrides createExpressionHandler so that hasPermission expressions in method-security
 * annotations reach the injected evaluator. It also turns on scheduling and transaction management
 * with the highest advisor precedence, and it exposes the password encoder as a bean.
 */
package pl.edu.sybeto.jaws.services.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.access.expression.method.MethodSecurityExpressionHandler;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import pl.edu.sybeto.jaws.services.JawsBeans;

/**
 * What the services need beside their beans: scheduled jobs, pre/post method security checked by
 * the permission evaluator inside the service's transaction (so that it can load what it checks),
 * and login through UserDetailsServiceImpl with BCrypt passwords.
 */
@Configuration
@EnableScheduling
@EnableTransactionManagement(order = Ordered.HIGHEST_PRECEDENCE)
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class JawsConfiguration extends GlobalMethodSecurityConfiguration {

	/**
	 * Injected by qualifier, so this evaluator decides hasPermission checks even if other
	 * PermissionEvaluator beans exist.
	 */
	@Autowired
	@Qualifier(JawsBeans.PERMISSION_EVALUATOR)
	private PermissionEvaluator permissionEvaluator;

	@Override
	protected MethodSecurityExpressionHandler createExpressionHandler() {
		// Left as is, a default handler uses a permission evaluator that denies every check.
		// Setting the injected one here is what lets hasPermission in @PreAuthorize or
		// @PostAuthorize succeed at all.
		DefaultMethodSecurityExpressionHandler handler = new DefaultMethodSecurityExpressionHandler();
		handler.setPermissionEvaluator(permissionEvaluator);
		return handler;
	}

	@Bean
	public PasswordEncoder passwordEncoder() {
		// BCrypt salts each hash, so encoding the same password twice gives different strings.
		// Stored passwords must be compared with matches(), never with equals.
		return new BCryptPasswordEncoder();
	}
}
