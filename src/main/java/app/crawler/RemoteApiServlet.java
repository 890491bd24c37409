package app.crawler;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The remote APIs of this program (/_ah/remote/&lt;code&gt;), called by
 * {@link RemoteApiClient}: the POSTed JSON {"method", "args"} calls that
 * method of the object AppConfig registered under the code, and the answer is
 * the JSON of its return value.
 */
public class RemoteApiServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Gson GSON = new Gson();

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String code = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
		Object api = findApi(code);
		resp.setCharacterEncoding("UTF-8");
		resp.setContentType("application/json");
		if (api == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No remote API " + code);
			return;
		}
		// a bot answers another copy's crawl calls only with its secret
		String rpcAuth = AppConfig.getInstance().getCrawlContext().getServiceHolder().getProperties().getProperty("spider.rpcAuth");
		if ("API201".equals(code) && ("".equals(rpcAuth) || !rpcAuth.equals(req.getHeader("rpcAuth")))) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN, "Wrong rpcAuth");
			return;
		}
		String body = new String(StreamHelper.readBytes(req.getInputStream()), "UTF-8");
		try {
			resp.getWriter().write(answer(api, body));
		} catch (Exception e) {
			LogUtil.error("Remote API " + code + " failed", e);
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * @return the object AppConfig registered under the code, or null
	 */
	protected Object findApi(String code) {
		return AppConfig.getInstance().getRemoteApi(code);
	}

	/**
	 * The answer to /works, by which another copy checks this one as a bot.
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		resp.setContentType("text/plain");
		resp.getWriter().write("It works!");
	}

	/**
	 * Runs one call on an API object.
	 *
	 * @param body
	 *            JSON {"method": name, "args": [...]}
	 * @return the JSON of the method's return value
	 */
	static String answer(Object api, String body) throws Exception {
		JsonObject call = new JsonParser().parse(body).getAsJsonObject();
		String name = call.get("method").getAsString();
		JsonArray args = call.getAsJsonArray("args");
		for (Method method : api.getClass().getMethods()) {
			Type[] types = method.getGenericParameterTypes();
			if (!method.getName().equals(name) || types.length != args.size()) {
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				values[i] = GSON.fromJson(args.get(i), types[i]);
			}
			try {
				return GSON.toJson(method.invoke(api, values));
			} catch (InvocationTargetException e) {
				throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
			}
		}
		throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
	}
}
