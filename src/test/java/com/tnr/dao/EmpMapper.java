/*
 * MyBatis mapper over page_emp for MySqlPagingTest. Both queries use the same SQL, so only the
 * statement id decides whether the paging interceptor acts. EmpQuery adds the dept filter to
 * PageParam's paging fields.
 */
package com.tnr.dao;

import dq.base.page.PageParam;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface EmpMapper {
	class Emp {
		private int id;
		private String name;
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	class EmpQuery extends PageParam {
		public String dept;
	}

	@Select("select id, name from page_emp where dept = #{dept} order by id")
	List<Emp> findEmpPage(EmpQuery query);

	@Select("select id, name from page_emp where dept = #{dept} order by id")
	List<Emp> findEmpAll(EmpQuery query);
}
