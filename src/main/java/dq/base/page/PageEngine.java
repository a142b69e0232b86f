package dq.base.page;

import java.util.List;

/**
 * Row source for PageImpl; getData receives a zero-based half-open range of records, from start up
 * to but excluding end.
 */
public interface PageEngine<T> {
	public int getTotal() throws Exception;
	public List<T> getData(int start,int end) throws Exception;
}
