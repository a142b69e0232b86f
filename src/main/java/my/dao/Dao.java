package my.dao;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs SQL with positional args over a DataSource: a single integer, rows as column maps, or rows
 * as beans.
 */
public class Dao {
	private JdbcTemplate jdbcTemplate;
	public Dao(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
	public Integer queryInteger(String sql, Object... args) {
		return jdbcTemplate.queryForObject(sql, Integer.class, args);
	}
	public List<Map<String, Object>> queryMapList(String sql, Object... args) {
		return jdbcTemplate.queryForList(sql, args);
	}
	public <T> List<T> queryBeanList(Class<T> clazz, String sql, Object... args) {
		return jdbcTemplate.query(sql, new BeanPropertyRowMapper<T>(clazz), args);
	}
}
