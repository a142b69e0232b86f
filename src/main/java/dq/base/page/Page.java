/*
 * Read-only view of one page of query results: navigation page numbers, page and record counts,
 * and the records themselves. It is Serializable, so it can be stored or sent.
 */
package dq.base.page;

import java.io.Serializable;
import java.util.List;

public interface Page extends Serializable {
	public static final int ROWS_DEFAULT=10;//默认每页返回10条记录;
	public static final int CURR_DEFAULT=1;//默认返回第一页记录；
	public int getFirst();
	public int getPrior();
	public int getNext();
	public int getLast();
	public int getCurr();
	public int getPgTotal();//可以获得总页数；
	public int getTotal();//可以获得单表总记录数；
	public int getCurrRows();
	public int getRows();
	public List<?> getRecList();
}
