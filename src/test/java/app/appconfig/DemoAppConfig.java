/*
 * Registers appBean, which WebStartTest expects to find in the root context.
 */
package app.appconfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DemoAppConfig {
	@Bean
	public String appBean() {
		return "app";
	}
}
