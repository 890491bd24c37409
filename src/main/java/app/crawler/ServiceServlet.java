package app.crawler;

/**
 * The UI services (/service/&lt;name&gt;): the POSTed JSON {"method", "args"}
 * calls that method of the service AppConfig registered under the name, and
 * the answer is the JSON of its return value.
 */
public class ServiceServlet extends RemoteApiServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected Object findApi(String name) {
		return AppConfig.getInstance().getService(name);
	}
}
