/*
 * Builds MySQL-backed pages from a raw SQL query and its bind arguments, through either the static
 * MyDao or a supplied Dao instance. Each factory method wraps the query in an engine and hands it
 * to PageImpl. The PageImpl constructor runs the count query and then the data query straight
 * away.
 */
package dq.base.page;

import dq.base.page.impl.PageImpl;

import java.util.List;
import java.util.Map;

import my.dao.Dao;
import my.dao.MyDao;

public class PageFactory {
	private static class MysqlPageEngine4MyDao<T> implements PageEngine<T>{
		private Class<T> clazz;
		private String sql;
		private Object[] args;
		private MysqlPageEngine4MyDao(Class<T> clazz,String sql,Object ...args){
			this.sql=sql;
			this.args=args;
			this.clazz=clazz;
		}
		@Override
		public int getTotal() throws Exception {
			// Counts by wrapping the query as a derived table, which MySQL requires to have an
			// alias. The same args bind both this query and the data query.
			String cnt_sql=new StringBuilder("select count(1) from (")
								.append(sql)
								.append(") dq_tmp_000")
								.toString();
			return MyDao.queryInteger(cnt_sql, args);			
		}
		@SuppressWarnings("unchecked")
		@Override
		public List<T> getData(int start, int end) throws Exception {			
			// Converts the half-open range to MySQL limit offset,count, so start 20 and end 30
			// append limit 20,10.
			String page_data_sql=new StringBuilder(sql)
										.append(" limit ")
										.append(start)
										.append(",")
										.append(end-start)
										.toString();
			// Map.class yields one map per row; any other class is mapped to beans.
			if(clazz==Map.class){
				return (List<T>)MyDao.queryMapList(page_data_sql, args);
			}else{
				return MyDao.queryBeanList(clazz, page_data_sql, args);
			}
			
		}
	}
	/**
	 * Same as the MyDao engine, but the queries run through the given dao.
	 */
	private static class MysqlPageEngine4Dao<T> implements PageEngine<T>{
		private Class<T> clazz;
		private Dao dao;
		private String sql;
		private Object[] args;
		private MysqlPageEngine4Dao(Dao dao,Class<T> clazz,String sql,Object ...args){
			this.sql=sql;
			this.args=args;
			this.clazz=clazz;
			this.dao=dao;
		}
		@Override
		public int getTotal() throws Exception {
			String cnt_sql=new StringBuilder("select count(1) from (")
								.append(sql)
								.append(") dq_tmp_000")
								.toString();
			return dao.queryInteger(cnt_sql, args);			
		}
		@SuppressWarnings("unchecked")
		@Override
		public List<T> getData(int start, int end) throws Exception {			
			String page_data_sql=new StringBuilder(sql)
										.append(" limit ")
										.append(start)
										.append(",")
										.append(end-start)
										.toString();
			if(clazz==Map.class){
				return (List<T>)dao.queryMapList(page_data_sql, args);
			}else{
				return dao.queryBeanList(clazz, page_data_sql, args);
			}
			
		}
	}
	public static <T> Page getPageByMyDao(PageParam pageParam,Class<T> clazz,String sql,Object ...args){
		return new PageImpl(new MysqlPageEngine4MyDao<T>(clazz,sql,args), pageParam);
	}
	public static <T> Page getPageByDao(Dao dao,PageParam pageParam,Class<T> clazz,String sql,Object ...args){
		return new PageImpl(new MysqlPageEngine4Dao<T>(dao,clazz,sql,args), pageParam);
	}
}
