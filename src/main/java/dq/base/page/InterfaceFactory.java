/*
 * Adapts a Page to the response shapes of several grid widgets, and can replace its records with
 * converted ones. layuiData and easyUIData copy the total and the record list into new maps.
 * bootStrapTableData and jqGridData return anonymous views that read the page on every call, so
 * later changes to the page show through.
 */
package dq.base.page;

import dq.base.page.impl.PageImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.convert.converter.Converter;

public class InterfaceFactory {
	@SuppressWarnings("unchecked")
	public <T> Page 
			convertData(Converter<Object, T> converter, Page page){
		try{
			@SuppressWarnings("rawtypes")
			List list=new ArrayList();
			for(Object o:page.getRecList()){
				list.add(converter.convert(o));
			}			
			// recList is private and has no setter, so the converted list is written by
			// reflection. A page that is not a PageImpl makes this fail, and the failure is
			// rethrown as PageException. The same page object is returned, now holding the
			// converted records.
			Field f = PageImpl.class.getDeclaredField("recList");
			f.setAccessible(true);
			f.set(page, list);
			return page;
		}catch(Exception e){
			throw new PageException(e);
		}
	}
	public static Map<String,Object> layuiData(Page page){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("code", 0);
		map.put("msg", "");
		map.put("count", page.getTotal());	
		map.put("data", page.getRecList());
		return map;
	}
	public static Map<String,Object> easyUIData(Page page){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("total", page.getTotal());	
		map.put("rows", page.getRecList());
		return map;
	}
	/**
	 * clazz is not read; it only fixes T.
	 */
	public static <T> BootStrapTableJsonInterface<T> bootStrapTableData(Class<T> clazz,final Page page){
		return new BootStrapTableJsonInterface<T>(){
			@Override
			public int getTotal() {
				return page.getTotal();
			}

			@SuppressWarnings("unchecked")
			@Override
			public List<T> getRows() {
				return (List<T>)page.getRecList();
			}
		};
	}
	public static <T> JqGridJsonInterface<T> jqGridData(Class<T> clazz,final Page page){
		return new JqGridJsonInterface<T>(){
			@Override
			public int getPage() {
				return page.getCurr();
			}

			@Override
			public int getTotal() {				
				return page.getPgTotal();
			}

			@Override
			public int getRecords() {
				return page.getTotal();
			}

			@SuppressWarnings("unchecked")
			@Override
			public List<T> getRows() {				
				return (List<T>)page.getRecList();
			}
		};
	}
}
