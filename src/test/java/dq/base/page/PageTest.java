/*
 * Unit tests for PageImpl's page arithmetic, PageParam's offset/limit conversion and
 * InterfaceFactory's grid shapes, all run over an in-memory ListEngine. ListEngine records the
 * range PageImpl asked for, so a test can check the half-open [start, end) request as well as the
 * derived figures. param builds the string-valued paging input that web binding would supply, and
 * MySqlPagingTest reuses it.
 */
package dq.base.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dq.base.page.impl.PageImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class PageTest {
	/** Records 0..total-1; remembers the range it was asked for. */
	static class ListEngine implements PageEngine<Integer> {
		final int total;
		/**
		 * -1 means getData has not been called yet.
		 */
		int start = -1, end = -1;
		ListEngine(int total) {
			this.total = total;
		}
		public int getTotal() {
			return total;
		}
		public List<Integer> getData(int start, int end) {
			this.start = start;
			this.end = end;
			// end is clamped to total because PageImpl asks for a whole page even past the last
			// record.
			return IntStream.range(start, Math.min(end, total)).boxed().collect(Collectors.toList());
		}
	}

	static PageParam param(String page, String rows) {
		PageParam p = new PageParam();
		p.setPage(page);
		p.setRows(rows);
		return p;
	}

	@Test
	void pageImplCountsClampsAndAsksForAHalfOpenRange() {
		ListEngine engine = new ListEngine(25);
		// 25 records at 10 rows give ceil(25/10) = 3 pages. Page 3 starts at (3-1)*10 = 20 and
		// asks up to 30, which leaves 5 rows.
		Page page = new PageImpl(engine, param("3", "10"));
		assertEquals(3, page.getPgTotal());
		assertEquals(3, page.getCurr());
		assertEquals(20, engine.start);
		assertEquals(30, engine.end);
		assertEquals(Arrays.asList(20, 21, 22, 23, 24), page.getRecList());
		assertEquals(5, page.getCurrRows());
		assertEquals(2, page.getPrior());
		// On the last page next stays at the current page, just as prior stays at 1 on page 1
		// below.
		assertEquals(3, page.getNext());
		assertEquals(3, page.getLast());

		// A page past the last clamps to the last one, and page 0 clamps to page 1.
		page = new PageImpl(new ListEngine(25), param("9", "10"));
		assertEquals(3, page.getCurr());
		page = new PageImpl(new ListEngine(25), param("0", "10"));
		assertEquals(1, page.getCurr());
		assertEquals(1, page.getFirst());
		assertEquals(1, page.getPrior());
		assertEquals(2, page.getNext());

		// Zero records still count as one page, and 20 records at 10 rows give exactly 2 pages,
		// not 3.
		page = new PageImpl(new ListEngine(0), param("1", "10"));
		assertEquals(1, page.getPgTotal());
		assertEquals(0, page.getTotal());
		page = new PageImpl(new ListEngine(20), param("2", "10"));
		assertEquals(2, page.getPgTotal());
	}

	@Test
	void pageImplDefaultsAndRefusals() {
		// A missing rows value falls back to Page.ROWS_DEFAULT. Page 2 starting at record 10 shows
		// that the default is 10.
		Page page = new PageImpl(new ListEngine(25), param("2", null));
		assertEquals(Page.ROWS_DEFAULT, page.getRows());
		assertEquals(Arrays.asList(10, 11, 12, 13, 14, 15, 16, 17, 18, 19), page.getRecList());
		// A null PageParam gives page 1 with a full page of the default size.
		page = new PageImpl(new ListEngine(25), null);
		assertEquals(1, page.getCurr());
		assertEquals(Page.ROWS_DEFAULT, page.getCurrRows());

		assertThrows(PageException.class, () -> new PageImpl(new ListEngine(25), param("1", "0")));
		IllegalStateException failure = new IllegalStateException("no connection");
		// A failure while the engine counts records comes back as a PageException whose cause is
		// the original exception.
		PageException e = assertThrows(PageException.class, () -> new PageImpl(new ListEngine(25) {
			public int getTotal() {
				throw failure;
			}
		}, param("1", "10")));
		assertSame(failure, e.getCause());
	}

	@Test
	void pageParamTakesOffsetAndLimit() {
		PageParam p = new PageParam();
		// Offset 20 with limit 10 becomes page 20/10 + 1 = 3, and PageImpl then treats it like any
		// other page number.
		p.setOffset("20");
		p.setLimit("10");
		assertEquals("3", p.getPage());
		assertEquals(3, new PageImpl(new ListEngine(45), p).getCurr());
		// With limit 0, reading the page fails with PageException.
		p.setLimit("0");
		assertThrows(PageException.class, p::getPage);
	}

	@Test
	void gridShapesCarryThePageFigures() {
		Page page = new PageImpl(new ListEngine(25), param("2", "10"));
		// In the layui shape, code is 0, count is the row total and data is the page's own record
		// list.
		Map<String, Object> layui = InterfaceFactory.layuiData(page);
		assertEquals(0, layui.get("code"));
		assertEquals(25, layui.get("count"));
		assertSame(page.getRecList(), layui.get("data"));
		Map<String, Object> easyUI = InterfaceFactory.easyUIData(page);
		assertEquals(25, easyUI.get("total"));
		assertSame(page.getRecList(), easyUI.get("rows"));
		BootStrapTableJsonInterface<Integer> table = InterfaceFactory.bootStrapTableData(Integer.class, page);
		assertEquals(25, table.getTotal());
		assertSame(page.getRecList(), table.getRows());
		JqGridJsonInterface<Integer> grid = InterfaceFactory.jqGridData(Integer.class, page);
		// In the jqGrid shape, total is the page count (3) and records is the row total (25). The
		// other shapes use total for the row count.
		assertEquals(2, grid.getPage());
		assertEquals(3, grid.getTotal());
		assertEquals(25, grid.getRecords());
		assertSame(page.getRecList(), grid.getRows());
	}

	@Test
	void convertDataReplacesEachRow() {
		Page page = new PageImpl(new ListEngine(25), param("3", "10"));
		// convertData replaces each record in the page's list and returns the same Page.
		assertSame(page, new InterfaceFactory().convertData(o -> "r" + o, page));
		assertEquals(Arrays.asList("r20", "r21", "r22", "r23", "r24"), page.getRecList());

		// A dynamic proxy answers getRecList with an empty list and every other method with 1.
		// convertData is expected to refuse such a Page with PageException.
		Page other = (Page) Proxy.newProxyInstance(Page.class.getClassLoader(), new Class<?>[] {Page.class},
				(proxy, method, args) -> method.getName().equals("getRecList") ? new ArrayList<Object>() : 1);
		assertThrows(PageException.class, () -> new InterfaceFactory().convertData(o -> o, other));
	}
}
