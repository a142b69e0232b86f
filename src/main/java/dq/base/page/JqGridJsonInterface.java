/*
 * Shape of a jqGrid JSON response: current page, page count, record count and rows.
 */
package dq.base.page;

import java.util.List;

public interface JqGridJsonInterface<T> {
	public int getPage();
	public int getTotal();
	public int getRecords();
	public List<T> getRows();
}
