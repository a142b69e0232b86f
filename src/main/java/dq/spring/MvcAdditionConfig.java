/*
 * Pulls in extra MVC configuration classes by classpath scan: classes in an mvcconfig package,
 * top-level or nested, whose names end in mvcConfig, skipping repositories, REST controllers and
 * the dq packages.
 */
package dq.spring;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Repository;
import org.springframework.web.bind.annotation.RestController;

/**
 * The suffix match is case-sensitive, so shop.mvcconfig.WebmvcConfig is taken but
 * shop.mvcconfig.WebMvcConfig is not; anything under dq is excluded even when it matches.
 */
@Configuration
@ComponentScan(basePackages = {"**.mvcconfig", "mvcconfig"}, 
	includeFilters = {
			@Filter(type = FilterType.REGEX, pattern = "mvcconfig\\..+mvcConfig"),
			@Filter(type = FilterType.REGEX, pattern = ".+\\.mvcconfig\\..+mvcConfig")
	}, 
	excludeFilters = {
			@Filter(Repository.class),
			@Filter(RestController.class),
			@Filter(type = FilterType.REGEX, pattern = "dq\\..+")
		}
)
public class MvcAdditionConfig {
}
