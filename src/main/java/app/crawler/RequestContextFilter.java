/*
 * Binds each request and its response to the RequestContext for as long as the rest of the filter
 * chain runs, then clears both.
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Puts each request and its response into the thread's RequestContext while
 * the request is served.
 */
public class RequestContextFilter implements Filter {

	@Override
	public void init(FilterConfig config) {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		RequestContext context = RequestContext.getInstance();
		// The casts assume an HTTP container; any other kind of request fails here with a
		// ClassCastException before the chain runs.
		context.setRequest((HttpServletRequest) req);
		context.setResponse((HttpServletResponse) resp);
		try {
			chain.doFilter(req, resp);
		} finally {
			context.setRequest(null);
			context.setResponse(null);
		}
	}

	@Override
	public void destroy() {
	}
}
