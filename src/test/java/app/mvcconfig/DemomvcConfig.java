/*
 * Registers mvcBean, which WebStartTest expects only in the DispatcherServlet's context.
 */
package app.mvcconfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DemomvcConfig {
	@Bean
	public String mvcBean() {
		return "mvc";
	}
}
