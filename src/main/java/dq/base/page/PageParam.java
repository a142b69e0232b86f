/*
 * Request paging parameters held as strings; rows and limit share one field, and a set offset is
 * turned into a page number.
 */
package dq.base.page;

public class PageParam { 
	private Page pageObj;
	private String page;
	private String rows;
	private String offset;
	public String getPage() {
		if(offset==null) return page;
		try{
			int _offset=Integer.parseInt(getOffset());
			int _limit=Integer.parseInt(getLimit());
			// Offset 20 with limit 10 gives page 3. A missing, non-numeric or zero limit surfaces
			// as PageException.
			return String.valueOf(_offset/_limit+1);
		}catch(Exception e){
			throw new PageException(e);
		}		
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getLimit() {
		return rows;
	}
	public void setLimit(String rows) {
		this.rows = rows;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public String getRows() {
		return rows;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
	public Page getPageObj() {
		return pageObj;
	}	
}
