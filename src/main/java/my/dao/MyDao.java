/*
 * Gives static query methods backed by one shared Dao, which is built when the class first loads
 * from the url, user and password entries of the classpath resource dao.properties. Each static
 * method passes its SQL and positional args unchanged to that instance.
 */
package my.dao;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Static access to one Dao whose data source is read from dao.properties (url, user, password) on
 * the classpath.
 */
public class MyDao {
	/**
	 * Built during class initialisation, so an exception from dataSource() makes the first use of
	 * MyDao fail with ExceptionInInitializerError.
	 */
	private static final Dao DAO = new Dao(dataSource());
	private static DriverManagerDataSource dataSource() {
		Properties props = new Properties();
		try (InputStream in = MyDao.class.getResourceAsStream("/dao.properties")) {
			props.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new DriverManagerDataSource(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
	}
	public static Integer queryInteger(String sql, Object... args) {
		return DAO.queryInteger(sql, args);
	}
	public static List<Map<String, Object>> queryMapList(String sql, Object... args) {
		return DAO.queryMapList(sql, args);
	}
	public static <T> List<T> queryBeanList(Class<T> clazz, String sql, Object... args) {
		return DAO.queryBeanList(clazz, sql, args);
	}
}
