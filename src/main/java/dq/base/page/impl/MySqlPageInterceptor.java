/*
 * MyBatis plugin that pages mapper queries whose statement id matches methodPattern, in two steps
 * on the same StatementHandler. On prepare it counts the original SQL on the same connection and
 * builds a PageImpl from that total and the PageParam parameter. It stores that page in the
 * parameter's pageObj and appends a MySQL limit clause to the SQL. On query it runs the statement
 * and writes the returned rows into that same pageObj.recList, so prepare must already have run.
 * Callers read the results through pageParam.getPageObj(), and statements that do not match pass
 * through untouched.
 */
package dq.base.page.impl;

import dq.base.page.Page;
import dq.base.page.PageEngine;
import dq.base.page.PageParam;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.session.ResultHandler;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Intercepts({
	@Signature(type = StatementHandler.class, 
			method = "prepare", 
			args = {Connection.class,Integer.class}),
	@Signature(type = StatementHandler.class, 
			method = "query", 
			args = {Statement.class,ResultHandler.class})})
@SuppressWarnings("unchecked")
public class MySqlPageInterceptor implements Interceptor {
	private static Logger LOG=LogManager.getLogger(MySqlPageInterceptor.class);
	public MySqlPageInterceptor(){
		LOG.info(new StringBuilder("MyBatis插件").append(this.getClass().getName()).append("加载！").toString());
	}
	// Default id pattern: a Mapper method under a fixed dao package whose name either starts with
	// find or has Find after its first character, with Page somewhere later in the name. The
	// methodPattern plugin property replaces it.
	private String methodPattern="(^com\\.tnr\\.dao\\..*Mapper\\..+Find.*Page.*$)|(^com\\.tnr\\.dao\\..*Mapper\\.find.*Page.*$)";
	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		// Both intercepted signatures arrive here: prepare rewrites the SQL, and any other call is
		// the query step.
		if(invocation.getMethod().getName().equals("prepare")) return interceptStatementHandlerPrepare(invocation);
		else return interceptStatementHandlerQuery(invocation);	
	}
	@Override
	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}
	@Override
	public void setProperties(Properties props) {
		this.methodPattern=props.getProperty("methodPattern", this.methodPattern);
		LOG.debug(new StringBuilder(">>> [MyBatisMySql分页拦截器-属性设置]")
				        .append("methodPattern=").append(methodPattern)
				        .toString());
	}
	private Object interceptStatementHandlerPrepare(Invocation invocation) throws Throwable{
		StatementHandler statementHandler = (StatementHandler) invocation.getTarget();
		BoundSql boundSql = statementHandler.getBoundSql();
		Object parameter=boundSql.getParameterObject();	//获得MyBatis Mapper方法传入的参数值
		MetaObject statementHandlerMeta = SystemMetaObject.forObject(statementHandler);
		// The mapped statement is read through the handler's delegate, because StatementHandler
		// does not expose it.
		MappedStatement mappedStatement = (MappedStatement) statementHandlerMeta.getValue("delegate.mappedStatement");
		LOG.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		LOG.debug(new StringBuilder(">>> [MyBatisMySql分页拦截器(拦截SQL)-methodPattern]")
				        .append(mappedStatement.getId())
				        .toString());
		if(!mappedStatement.getId().matches(methodPattern)){
			LOG.debug(new StringBuilder(">>> [MyBatisMySql分页拦截器(拦截SQL)-映射器ID]")
					        .append(mappedStatement.getId()).append(" 未拦截。")
					        .toString());			
			LOG.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			return invocation.proceed();
		}
		LOG.debug(new StringBuilder(">>> [MyBatisMySql分页拦截器(拦截SQL)-映射器ID]")
				        .append(mappedStatement.getId()).append(" 被拦截。")
				        .toString());
		LOG.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		String sql = boundSql.getSql();				
		// A matched statement must take a PageParam as its parameter object; anything else fails
		// this cast.
		PageParam pageParam=(PageParam)parameter; 
		final int _total=getTotal((Connection)invocation.getArgs()[0], statementHandler, sql);  		
		LOG.debug(new StringBuilder(">>> [MyBatisMySql分页拦截器(拦截SQL)-查询记录总数]")
				        .append(_total)
				        .toString());
		// This engine only supplies the total already counted, so PageImpl can clamp the page
		// number; the records come from the rewritten query in the query step.
		PageEngine<Object> pageEngine=new PageEngine<Object>(){
			public int	getTotal(){return _total;}
			@Override
			public List<Object> getData(int start, int end) throws SQLException {
				return null;
			}			
		};		
		Page page=new PageImpl(pageEngine,pageParam);  
		MetaObject pageParamMeta = SystemMetaObject.forObject(pageParam);
		// pageObj has no setter, so it is set reflectively.
		pageParamMeta.setValue("pageObj", page);		
		LOG.debug(">>> [MyBatisMySql分页拦截器(拦截SQL)-创建Page对象]将Page对象放入参数对象中。");
		// Uses the clamped page, so page 3 at 10 rows appends limit 20,10.
		String pageDataSql=new StringBuilder(sql)
								.append(" limit ").append((page.getCurr()-1)*page.getRows())
								.append(",")
								.append(page.getRows())
								.toString(); 
		statementHandlerMeta.setValue("delegate.boundSql.sql", pageDataSql);
		debugSQL(">>> [MyBatisMySql分页拦截器(拦截SQL)-修改SQL]",pageDataSql);
		return invocation.proceed();		
	}
	private Object interceptStatementHandlerQuery(Invocation invocation) throws Throwable{
		StatementHandler statementHandler = (StatementHandler) invocation.getTarget();		
		MetaObject statementHandlerMeta = SystemMetaObject.forObject(statementHandler);
		MappedStatement mappedStatement = (MappedStatement) statementHandlerMeta.getValue("delegate.mappedStatement");
		if(!mappedStatement.getId().matches(methodPattern)){			
			return invocation.proceed();
		}
		LOG.debug(new StringBuilder(">>> [MyBatisMySql分页拦截器(拦截查询)-映射器ID]")
		        .append(mappedStatement.getId())
		        .toString());
		Object list = invocation.proceed();
		// Walks from the handler to the bound parameter's PageImpl and stores the rows there; the
		// list is still returned to MyBatis as usual.
		statementHandlerMeta.setValue("delegate.boundSql.parameterObject.pageObj.recList", list);
		LOG.debug(">>> [MyBatisMySql分页拦截器(拦截查询)-截获查询]将查询结果成功放入Page对象中。");
		return list;
	}	
	private int getTotal(Connection conn, StatementHandler statementHandler,String sql) throws SQLException{  		
		int total=0;
		// The inner SQL becomes an aliased derived table, which MySQL requires.
		String cntsql = new StringBuilder("select count(9) from (").append(sql).append(") dq_tmp_000").toString();
		PreparedStatement pst = null;  
		ResultSet rs=null;
		try {
			debugSQL(">>> [MyBatisMySql分页拦截器(拦截SQL)-生成查询记录总数SQL]",cntsql);  			
			pst = conn.prepareStatement(cntsql);   
			// The handler binds its own parameters into the count statement, which holds the same
			// placeholders as the inner SQL.
			statementHandler.parameterize(pst); 
			rs = pst.executeQuery();  		 
			if(rs.next()){
				total = rs.getInt(1);  
			}
		}catch (SQLException e) { 
			throw e;			
		}finally{  
			try{rs.close();}catch(Exception e){e.printStackTrace();}  
			try{pst.close();}catch(Exception e){e.printStackTrace();} 
		}
		return total;
	}  
	private void debugSQL(String prefix,String sql){
		if(LOG.isDebugEnabled()){
			StringBuilder _sql=new StringBuilder(sql.replace("\n", " ").replace("\r", " ").replace("\t", " "));
			// 去掉开头空格并把连续空格压缩为一个
			for(int i=0;i<_sql.length();i++){
				// Drops a leading space and the second of any two adjacent spaces; i-- re-checks
				// the character that shifted into position i. For example, "  a  b" becomes "a b".
				if((_sql.charAt(i)==' ' && i==0) || (i>0 && _sql.charAt(i)==' ' && _sql.charAt(i-1)==' ')){
					_sql.deleteCharAt(i); 
					i--;
				}
			}
			LOG.debug(new StringBuilder(prefix).append(_sql).toString());  
		}
	}
}
