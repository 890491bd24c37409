package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Client of another copy of this program: each call on the API interface T is
 * sent as an HTTP POST of {"method", "args"} in JSON to the base URL plus the
 * API path, and the JSON answer is read back as the method's return type.
 */
public class RemoteApiClient<T> {

	private static final Gson GSON = new Gson();

	private final Proxy proxy;
	private final String baseUrl;
	private final Class<T> apiClass;
	private final String path;

	public RemoteApiClient(Proxy proxy, String baseUrl, Class<T> apiClass, String path) {
		this.proxy = proxy;
		this.baseUrl = baseUrl;
		this.apiClass = apiClass;
		this.path = path;
	}

	/**
	 * @return a client whose calls carry these HTTP headers
	 */
	protected T createClient(final Map<String, String> headers) {
		// Each call builds a new proxy. The headers map is kept by reference, so later changes to
		// it reach later calls.
		return apiClass.cast(java.lang.reflect.Proxy.newProxyInstance(apiClass.getClassLoader(),
				new Class<?>[] { apiClass }, new InvocationHandler() {
					@Override
					public Object invoke(Object client, Method method, Object[] args) {
						if (method.getDeclaringClass() == Object.class) {
							// toString, hashCode and equals answer here, they are no remote calls
							return "equals".equals(method.getName()) ? Boolean.valueOf(client == args[0])
									: "hashCode".equals(method.getName()) ? Integer.valueOf(System.identityHashCode(client))
									: apiClass.getName() + "@" + baseUrl + path;
						}
						try {
							return call(method, args, headers);
						} catch (IOException e) {
							// the API's methods declare no IOException; its text stays the message
							throw new UndeclaredThrowableException(e, e.getMessage());
						}
					}
				}));
	}

	protected T buildClient(Map<String, String> headers) {
		return createClient(headers);
	}

	protected T getApi() {
		// A client with no extra headers.
		return createClient(new HashMap<String, String>());
	}

	private Object call(Method method, Object[] args, Map<String, String> headers) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("method", method.getName());
		// A method without parameters gets null args; sending [] keeps "args" always a JSON array.
		body.add("args", GSON.toJsonTree(args == null ? new Object[0] : args));
		URL url = new URL(baseUrl + (baseUrl.endsWith("/") ? "" : "/") + path);
		// A null proxy leaves the choice to the default connection settings.
		HttpURLConnection conn = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		// These are set after Content-Type, so a header of that name replaces it.
		for (Map.Entry<String, String> header : headers.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		OutputStream out = conn.getOutputStream();
		out.write(GSON.toJson(body).getBytes("UTF-8"));
		out.close();
		// Reading the code sends the request written above.
		int code = conn.getResponseCode();
		// Error answers come from the error stream, which may be null; the text is then empty.
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		String text = in == null ? "" : new String(StreamHelper.readBytes(in), "UTF-8");
		if (code >= 400) {
			throw new IOException(url + " answered " + code + ": " + text);
		}
		// The generic return type lets answers such as List<Foo> parse into their element types.
		return method.getReturnType() == void.class ? null : GSON.fromJson(text, method.getGenericReturnType());
	}
}
