package app.crawler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The crawler's HTTP client over HttpURLConnection: sends a request with its
 * headers, cookies and body, tries again on an I/O error up to the request's
 * retries, and reads the page in the charset of the answer's Content-Type, or
 * else of the page's meta tag, or else UTF-8.
 */
public class HttpClient implements HttpSender {

	/**
	 * Matches charset=utf-8, charset = "GBK" or charset='x' in a header or a meta tag. Group 1
	 * holds the name without quotes.
	 */
	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

	private final Proxy proxy;

	/**
	 * @param proxy
	 *            the proxy of requests that name none, or null
	 */
	public HttpClient(Proxy proxy) {
		this.proxy = proxy;
	}

	public static FetchResponse execute(HttpRequest request) throws IOException {
		// This client has no default proxy, so only the request's own proxy settings apply.
		return new HttpClient(null).request(request);
	}

	@Override
	public FetchResponse get(HttpRequest request) throws IOException {
		request.setMethod("GET");
		return request(request);
	}

	@Override
	public FetchResponse post(HttpRequest request) throws IOException {
		request.setMethod("POST");
		return request(request);
	}

	@Override
	public FetchResponse request(HttpRequest request) throws IOException {
		// With getMaxRetry() 2 a request is sent up to three times and the third IOException is
		// thrown. 0 means a single try.
		for (int i = 0;; i++) {
			try {
				return send(request);
			} catch (IOException e) {
				// Only IOException is retried; any other exception propagates at once.
				if (i >= request.getMaxRetry()) {
					throw e;
				}
				LogUtil.warn("Retry " + (i + 1) + " of " + request.getUrl() + ": " + e);
			}
		}
	}

	private FetchResponse send(HttpRequest request) throws IOException {
		URL url = new URL(request.getUrl());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(proxyOf(request));
		// A null method means GET.
		String method = request.getMethod() == null ? "GET" : request.getMethod().toUpperCase();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(request.getConnectTimeout());
		conn.setReadTimeout(request.getReadTimeout());
		if (request.getUserAgent() != null) {
			conn.setRequestProperty("User-Agent", request.getUserAgent());
		}
		if (request.getHeaders() != null) {
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		if (request.getCookies() != null && !request.getCookies().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (HttpCookie cookie : request.getCookies()) {
				// Only name=value pairs are sent. The cookies' domain and path are not checked
				// against the URL.
				sb.append(sb.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
			}
			conn.setRequestProperty("Cookie", sb.toString());
		}
		String body = request.getBody();
		// An explicit body wins. Params become a form-encoded body only when body is null: {q: "a
		// b"} gives "q=a+b".
		if (body == null && request.getParams() != null && !request.getParams().isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> param : request.getParams().entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			body = sb.toString();
		}
		// A GET never sends a body, so a GET's params are dropped rather than added to the URL.
		if (body != null && !"GET".equals(method)) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		FetchResponse response = new FetchResponse();
		response.setStatusCode(conn.getResponseCode());
		// HttpURLConnection throws an IOException here for a status of 400 or above, so such
		// answers go down the retry path.
		byte[] bytes = StreamHelper.readBytes(conn.getInputStream());
		Map<String, String> headers = new LinkedHashMap<String, String>();
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			// The status line comes back under a null key and is skipped.
			if (header.getKey() == null) {
				continue;
			}
			// Only the first value of a repeated header is kept.
			headers.put(header.getKey(), header.getValue().get(0));
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String value : header.getValue()) {
					for (HttpCookie cookie : HttpCookie.parse(value)) {
						// A cookie without domain or path gets the request host and "/", so it can
						// be sent back to that host later.
						if (cookie.getDomain() == null) {
							cookie.setDomain(url.getHost());
						}
						if (cookie.getPath() == null) {
							cookie.setPath("/");
						}
						cookies.add(cookie);
					}
				}
			}
		}
		response.setHeaders(headers);
		response.setCookies(cookies);
		response.setContentType(conn.getContentType());
		String charset = request.getCharset();
		if (charset == null || "".equals(charset)) {
			charset = charsetOf(conn.getContentType());
		}
		if (charset == null) {
			// ISO-8859-1 maps each byte to one char, so the meta tag can be searched before the
			// real charset is known.
			charset = charsetOf(new String(bytes, "ISO-8859-1"));
		}
		if (charset == null) {
			charset = "UTF-8";
		}
		response.setCharset(charset);
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException, so
		// the whole request is sent again.
		response.setContent(new String(bytes, charset));
		response.setUrl(conn.getURL().toString());
		// The final URL differs once HttpURLConnection has followed a redirect.
		if (!conn.getURL().toString().equals(request.getUrl())) {
			response.setRedirectUrl(conn.getURL().toString());
		}
		conn.disconnect();
		return response;
	}

	private Proxy proxyOf(HttpRequest request) {
		String proxyAddress = request.getProxyAddress();
		// Expects "host:port" with a host before the colon and no scheme, e.g. "proxy.local:8080".
		// A non-numeric port throws NumberFormatException, which is not retried.
		if (proxyAddress != null && proxyAddress.indexOf(':') > 0) {
			String[] hostPort = proxyAddress.trim().split(":");
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])));
		}
		// Order of precedence: address, then the request's proxy, then the client's, then a direct
		// connection.
		if (request.getProxy() != null) {
			return request.getProxy();
		}
		return proxy != null ? proxy : Proxy.NO_PROXY;
	}

	private static String charsetOf(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = CHARSET.matcher(text);
		return m.find() ? m.group(1) : null;
	}
}
