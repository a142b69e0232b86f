/*
 * Serves two test endpoints. /upload answers with the uploaded file's original name and byte size.
 * /grid pages five fixed integers through PageImpl and wraps the page in the Bootstrap Table
 * shape. The anonymous PageEngine reports the list size as the total and returns the requested
 * half-open range.
 */
package app.controller;

import dq.base.page.BootStrapTableJsonInterface;
import dq.base.page.InterfaceFactory;
import dq.base.page.PageEngine;
import dq.base.page.PageParam;
import dq.base.page.impl.PageImpl;

import java.util.Arrays;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/** An application's controller, picked up by MvcConfig's scan. */
@RestController
public class DemoController {
	static final List<Integer> RECORDS = Arrays.asList(0, 1, 2, 3, 4);

	@PostMapping("/upload")
	public String upload(@RequestParam("file") MultipartFile file) {
		return file.getOriginalFilename() + ":" + file.getSize();
	}

	@GetMapping("/grid")
	public BootStrapTableJsonInterface<Integer> grid(PageParam pageParam) {
		return InterfaceFactory.bootStrapTableData(Integer.class, new PageImpl(new PageEngine<Integer>() {
			public int getTotal() {
				return RECORDS.size();
			}
			public List<Integer> getData(int start, int end) {
				// PageImpl can ask for an end past the last record (PageTest sees 30 for 25
				// records), so end is clamped; otherwise subList would throw
				// IndexOutOfBoundsException.
				return RECORDS.subList(start, Math.min(end, RECORDS.size()));
			}
		}, pageParam));
	}
}
