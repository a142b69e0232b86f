/*
 * Sets up Spring MVC: scans controller packages for classes whose names end in Controller, Ctl or
 * View, excluding repositories, services and classes under dq or my.dao, then adds a root
 * redirect, default-servlet fallback and multipart upload support.
 */
package dq.spring;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.DefaultServletHandlerConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 
 * MVC 配置：扫描控制器类，注册根路径跳转、默认 Servlet 处理和文件上传解析器
 *
 */
@Configuration
@EnableWebMvc
@ComponentScan(basePackages = {"**.ctl", "**.ctls", "**.controller", "**.controllers", "controller", "controllers"}, 
	includeFilters = {
			@Filter(type = FilterType.REGEX, pattern = ".+\\..+Controller"),
			@Filter(type = FilterType.REGEX, pattern = ".+\\..+Ctl"),
			@Filter(type = FilterType.REGEX, pattern = ".+\\..+View")
	}, 
	excludeFilters = {
			@Filter(Repository.class),
			@Filter(Service.class),
			@Filter(type = FilterType.REGEX, pattern = "dq\\..+"),
			@Filter(type = FilterType.REGEX, pattern = "my\\.dao\\..+")
		}
)
public class MvcConfig implements WebMvcConfigurer{
	// A request for / reaches no controller; it resolves to the redirect:/login.html view, so the
	// client is sent a redirect to the login page.
	@Override
	public void addViewControllers(ViewControllerRegistry registry) {
		registry.addViewController("/").setViewName("redirect:/login.html");
	}

	// With enable(), requests that no handler maps are forwarded to the container's default
	// servlet at lowest precedence, which lets static files such as /login.html be served while
	// the dispatcher owns /.
	@Override
	public void configureDefaultServletHandling(DefaultServletHandlerConfigurer configurer) {
		configurer.enable();
	}

	// DispatcherServlet finds its multipart resolver only by this bean name; this resolver relies
	// on the container's Servlet multipart support, so upload limits come from the servlet
	// registration, not from here.
	@Bean(name = DispatcherServlet.MULTIPART_RESOLVER_BEAN_NAME)
	public StandardServletMultipartResolver resolver() {
		return new StandardServletMultipartResolver();
	}	
}
