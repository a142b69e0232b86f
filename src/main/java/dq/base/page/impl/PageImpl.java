/*
 * Computes a page from a PageEngine inside its constructor. It settles the page size, asks the
 * engine for the total, derives the page count, clamps the requested page into range and then
 * fetches only that page's records. After construction it answers only from those stored fields.
 */
package dq.base.page.impl;

import dq.base.page.Page;
import dq.base.page.PageEngine;
import dq.base.page.PageException;
import dq.base.page.PageParam;

import java.util.List;

public class PageImpl implements Page{
	private static final long serialVersionUID = 1L;
	private int curr;
	private int total;
	private int pgTotal;
	private int rows;
	private List<?> recList;
	@SuppressWarnings("unchecked")
	public PageImpl(PageEngine<?> engine,PageParam pageParam) throws PageException{
		try{
			if(pageParam==null){
				this.rows=Page.ROWS_DEFAULT;
			}else{
				// A missing or non-numeric rows value falls back to 10; numeric values below 1 are
				// rejected.
				this.rows=Integer.parseInt(pageParam.getRows());				
			}
		}catch(NumberFormatException e1){
			this.rows=Page.ROWS_DEFAULT;
		}
		if(this.rows<1) throw new PageException("每页记录数不允许少于1！");	
		try{
			this.total = engine.getTotal();		
			// Ceiling division with a floor of one page: 25 records at 10 rows give 3 pages, and 0
			// records still give 1.
			if(this.total<1) this.pgTotal=1;
			else if(this.total%this.rows==0) this.pgTotal=this.total/this.rows;
			else this.pgTotal=this.total/this.rows+1;			
			try{
				if(pageParam==null){
					this.rows=Page.ROWS_DEFAULT;
				}else{
					this.curr=Integer.parseInt(pageParam.getPage());				
				}				
			}catch(NumberFormatException e){
				this.curr=Page.CURR_DEFAULT;				
			}	
			// A requested page outside 1..pgTotal is pulled to the nearest end, so page 7 of 3
			// becomes 3.
			if(this.curr<this.getFirst()) this.curr=this.getFirst();
			else if(this.curr>this.getLast()) this.curr=this.getLast();
			// Page 3 at 10 rows asks the engine for records 20 up to 30.
			this.recList=engine.getData((this.curr-1)*this.rows, this.curr*this.rows);  
		}catch(Exception e){
			throw new PageException("创建Page对象失败!",e);  
		}
	}
	@Override
	public int getFirst() {
		return 1;
	}
	@Override
	public int getPrior() {
		return this.getCurr()-1<this.getFirst()?this.getFirst():this.getCurr()-1;
	}
	@Override
	public int getNext() {
		return (this.getCurr()+1)>this.getLast()?this.getLast():this.getCurr()+1;
	}
	@Override
	public int getLast() {
		return this.pgTotal;
	}
	@Override
	public int getCurr() {
		return this.curr;
	}
	@Override
	public int getPgTotal() {
		return this.pgTotal;
	}
	@Override
	public int getTotal() {
		return this.total;
	}
	@Override
	public int getCurrRows() {
		return recList.size();
	}
	@Override
	public int getRows() {
		return this.rows;
	}
	@Override
	public List<?> getRecList() {
		return this.recList;
	}
}
