/*
 * Exercises paging against a live database: PageFactory's MyDao and Dao entry points, and
 * MySqlPageInterceptor as a MyBatis plugin. createTable rebuilds page_emp before any test runs, so
 * every asserted total and page content follows from one fixed 25-row layout. The interceptor
 * tests build a MyBatis Configuration by hand and read the Page back from the query object after
 * each mapper call.
 */
package dq.base.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static dq.base.page.PageTest.param;

import com.tnr.dao.EmpMapper;
import com.tnr.dao.EmpMapper.Emp;
import com.tnr.dao.EmpMapper.EmpQuery;

import dq.base.page.impl.MySqlPageInterceptor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import my.dao.Dao;

/** Against the MariaDB on 127.0.0.1:3306: 25 rows in page_emp, the odd ids (13 of them) in dept z. */
class MySqlPagingTest {
	static final DriverManagerDataSource DATA_SOURCE = new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/test", "root", "");
	/**
	 * The single ? is bound to the trailing dept argument of each PageFactory call.
	 */
	static final String SQL = "select id, name from page_emp where dept=? order by id";

	@BeforeAll
	static void createTable() {
		JdbcTemplate jdbc = new JdbcTemplate(DATA_SOURCE);
		jdbc.execute("drop table if exists page_emp");
		jdbc.execute("create table page_emp (id int primary key, name varchar(20), dept varchar(10))");
		for (int id = 1; id <= 25; id++) {
			// Odd ids go to dept z and even ids to y, which gives 13 rows in z and 12 in y.
			jdbc.update("insert into page_emp values (?, ?, ?)", id, "e" + id, id % 2 == 1 ? "z" : "y");
		}
	}

	@Test
	void myDaoPagesColumnMapsAndBeans() {
		// Page 2 at 5 rows over the 13 z rows: ceil(13/5) = 3 pages, and the 6th to 10th ordered
		// rows are ids 11, 13, 15, 17, 19.
		Page page = PageFactory.getPageByMyDao(param("2", "5"), Map.class, SQL, "z");
		assertEquals(13, page.getTotal());
		assertEquals(3, page.getPgTotal());
		assertEquals(Arrays.asList(11, 13, 15, 17, 19),
				page.getRecList().stream().map(r -> ((Map<?, ?>) r).get("id")).collect(Collectors.toList()));
		// Page 3 holds only the last three z rows, 21, 23 and 25, mapped onto Emp through its
		// properties.
		page = PageFactory.getPageByMyDao(param("3", "5"), Emp.class, SQL, "z");
		assertEquals(Arrays.asList("e21", "e23", "e25"),
				page.getRecList().stream().map(r -> ((Emp) r).getName()).collect(Collectors.toList()));
	}

	@Test
	void daoPagesThroughTheGivenInstance() {
		// Page 9 at 10 rows is past the 2 pages of the 12 y rows, so it is expected to clamp to
		// page 2. That page holds the 11th and 12th rows, ids 22 and 24.
		Page page = PageFactory.getPageByDao(new Dao(DATA_SOURCE), param("9", "10"), Emp.class, SQL, "y");
		assertEquals(12, page.getTotal());
		assertEquals(2, page.getCurr());
		assertEquals(Arrays.asList(22, 24),
				page.getRecList().stream().map(r -> ((Emp) r).getId()).collect(Collectors.toList()));
		page = PageFactory.getPageByDao(new Dao(DATA_SOURCE), param("1", "2"), Map.class, SQL, "y");
		assertEquals(Arrays.asList(2, 4),
				page.getRecList().stream().map(r -> ((Map<?, ?>) r).get("id")).collect(Collectors.toList()));
	}

	/**
	 * The interceptor is registered on the hand-built Configuration, so each statement the
	 * returned mapper runs passes through it.
	 */
	static EmpMapper mapper(MySqlPageInterceptor interceptor) {
		Configuration conf = new Configuration(new Environment("test", new JdbcTransactionFactory(), DATA_SOURCE));
		conf.addInterceptor(interceptor);
		conf.addMapper(EmpMapper.class);
		SqlSession session = new SqlSessionFactoryBuilder().build(conf).openSession();
		return session.getMapper(EmpMapper.class);
	}

	static EmpQuery query(String page) {
		EmpQuery q = new EmpQuery();
		q.dept = "z";
		q.setPage(page);
		q.setRows("5");
		return q;
	}

	@Test
	void interceptorCountsAndLimitsMatchingStatements() {
		EmpMapper mapper = mapper(new MySqlPageInterceptor());
		// Page 7 at 5 rows is past the 3 pages of dept z, so the interceptor is expected to clamp
		// to page 3 and return its last three rows.
		EmpQuery q = query("7");
		List<Emp> rows = mapper.findEmpPage(q);
		assertEquals(Arrays.asList(21, 23, 25), rows.stream().map(Emp::getId).collect(Collectors.toList()));
		// The interceptor leaves the Page on the PageParam it received, and this is how the caller
		// reads the totals.
		Page page = q.getPageObj();
		assertEquals(13, page.getTotal());
		assertEquals(3, page.getPgTotal());
		assertEquals(3, page.getCurr());
		assertEquals(rows, page.getRecList());

		// findEmpAll does not match the default statement pattern, so it runs unpaged and no Page
		// is left on the query.
		q = query("1");
		assertEquals(13, mapper.findEmpAll(q).size());
		assertNull(q.getPageObj());
	}

	@Test
	void methodPatternPropertyReplacesTheDefault() {
		MySqlPageInterceptor interceptor = new MySqlPageInterceptor();
		Properties props = new Properties();
		// The regex selects statement ids ending in .findEmpAll and takes the place of the default
		// pattern.
		props.setProperty("methodPattern", ".*\\.findEmpAll");
		interceptor.setProperties(props);
		EmpMapper mapper = mapper(interceptor);
		EmpQuery q = query("2");
		assertEquals(5, mapper.findEmpAll(q).size());
		assertEquals(13, q.getPageObj().getTotal());
		q = query("2");
		// With the default replaced, findEmpPage is no longer paged and returns all 13 rows.
		assertEquals(13, mapper.findEmpPage(q).size());
		assertNull(q.getPageObj());
	}
}
