package dq.base.page;

/**
 * Unchecked failure of paging: bad paging input, or an engine that could not count or fetch.
 */
public class PageException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public PageException(String message) {
		super(message);
	}
	public PageException(String message, Throwable cause) {
		super(message, cause);
	}
	public PageException(Throwable cause) {
		super(cause);
	}
}
