/*
 * Boots the application in an embedded Jetty through Spring's SpringServletContainerInitializer,
 * which runs WebInitializer as a servlet container would. The tests then check the result over
 * HTTP and through the two application contexts. The server starts once for all tests on a free
 * port, and each request resolves its path against the server's URI.
 */
package dq.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.ServletContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.SpringServletContainerInitializer;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;

/** Starts the web app in an embedded Jetty, as a container starts it: through WebInitializer. */
class WebStartTest {
	static Server server;
	static ServletContext servletContext;
	static final HttpClient CLIENT = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the OS pick a free port, and server.getURI() later reports the one it chose.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase("src/main/webapp");
		// The holder gets no URL mapping; it only makes a servlet named default available, serving
		// from src/main/webapp.
		context.getServletHandler().addServlet(new ServletHolder("default", DefaultServlet.class));
		// WebInitializer is handed over as a class the initializer handles, so its startup builds
		// the root and dispatcher contexts as it would in a container.
		context.addServletContainerInitializer(new SpringServletContainerInitializer(), WebInitializer.class);
		server.setHandler(context);
		server.start();
		// Kept after start so later tests can fetch the contexts that startup stored as context
		// attributes.
		servletContext = context.getServletContext();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	static HttpResponse<String> send(HttpRequest.Builder request, String path) throws Exception {
		// Resolving against the server URI supplies the port chosen at start.
		return CLIENT.send(request.uri(server.getURI().resolve(path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void rootRedirectsToTheLoginPage() throws Exception {
		HttpResponse<String> response = send(HttpRequest.newBuilder(), "/");
		// Only the path of Location is compared, since the header may hold an absolute URI.
		assertEquals(302, response.statusCode());
		URI location = URI.create(response.headers().firstValue("Location").get());
		assertEquals("/login.html", location.getPath());
		response = send(HttpRequest.newBuilder(), "/login.html");
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("<form"));
	}

	@Test
	void controllerTakesAMultipartUpload() throws Exception {
		// Multipart body with boundary b0 and one part named file that holds the five bytes of
		// hello, so the controller answers a.txt:5.
		String body = "--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello\r\n--b0--\r\n";
		HttpResponse<String> response = send(HttpRequest.newBuilder()
				.header("Content-Type", "multipart/form-data; boundary=b0")
				.POST(HttpRequest.BodyPublishers.ofString(body)), "/upload");
		assertEquals(200, response.statusCode());
		assertEquals("a.txt:5", response.body());
	}

	@Test
	void controllerWritesAGridShapeAsJson() throws Exception {
		// Offset 2 with limit 2 becomes page 2 of 2 rows over DemoController's five records, which
		// gives rows 2 and 3 with a total of 5.
		HttpResponse<String> response = send(HttpRequest.newBuilder(), "/grid?offset=2&limit=2");
		assertEquals(200, response.statusCode());
		assertTrue(response.headers().firstValue("Content-Type").get().startsWith("application/json"));
		assertTrue(response.body().contains("\"total\":5"));
		assertTrue(response.body().contains("\"rows\":[2,3]"));
	}

	@Test
	void appConfigAndMvcConfigClassesJoinTheirContexts() {
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		// FrameworkServlet stores the DispatcherServlet's context under its prefix plus the
		// servlet name, which here is dispatcher.
		WebApplicationContext mvc = (WebApplicationContext) servletContext.getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "dispatcher");
		assertTrue(root.containsLocalBean("appBean"));
		// containsBean also searches parent contexts, so this shows mvcBean is absent from the
		// root. The last check shows the child context reaching appBean through its parent.
		assertFalse(root.containsBean("mvcBean"));
		assertTrue(mvc.containsLocalBean("mvcBean"));
		assertEquals("app", mvc.getBean("appBean"));
	}
}
