/*
 * Shape of a Bootstrap Table JSON response: total record count and one page's rows.
 */
package dq.base.page;

import java.util.List;

public interface  BootStrapTableJsonInterface<T> {
	public int getTotal();
	public List<T> getRows();
}
