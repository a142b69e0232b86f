/*
 * Pulls in extra configuration classes by classpath scan: classes in an appconfig package,
 * top-level or nested, whose names end in AppConfig, skipping repositories, REST controllers and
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
 * Regexes match fully qualified names, e.g. shop.appconfig.DbAppConfig; exclusions win over
 * inclusions, so dq.appconfig.DbAppConfig is skipped.
 */
@Configuration
@ComponentScan(basePackages = {"**.appconfig", "appconfig"},
	includeFilters = {
			@Filter(type = FilterType.REGEX, pattern = "appconfig\\..+AppConfig"),
			@Filter(type = FilterType.REGEX, pattern = ".+\\.appconfig\\..+AppConfig")
	},
	excludeFilters = {
			@Filter(Repository.class),
			@Filter(RestController.class),
			@Filter(type = FilterType.REGEX, pattern = "dq\\..+")
		}
	)
public class AppAdditionConfig {
}
