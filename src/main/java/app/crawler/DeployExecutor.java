package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_DeployTable;

import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * Sends a crawled row to a deploy target: into the table (params) of the
 * target's database through JDBC when the target names a database type, else
 * as form fields POSTed to the target's URL, the target's params first.
 */
public final class DeployExecutor {

	private DeployExecutor() {
	}

	/**
	 * Deploys the row and puts the outcome into result: the target's answer, or
	 * the error.
	 *
	 * @param dataItems
	 *            the row's values, null to send a test deploy without values
	 */
	public static void deploy(DeployResult result, CrawlContext context, Long originalUrlId, String url,
			List<DataBean> dataItems, DeployTarget target, String md5) {
		Crawler_DeployTable table = target.getTable();
		try {
			// A non-empty dbType selects a JDBC insert; otherwise the row is POSTed over HTTP.
			if (StringUtils.isNotEmpty(table.getDbType())) {
				insert(result, table, dataItems);
			} else {
				post(result, context, table, originalUrlId, url, dataItems, md5);
			}
		} catch (IOException e) {
			result.setSuccess(false);
			result.setMessage(e.toString());
		} catch (SQLException e) {
			result.setSuccess(false);
			result.setMessage(e.toString());
		}
	}

	private static void post(DeployResult result, CrawlContext context, Crawler_DeployTable table,
			Long originalUrlId, String url, List<DataBean> dataItems, String md5) throws IOException {
		// The target's params are sent as given, already form-encoded, and the fields follow them
		// joined by &.
		StringBuilder body = new StringBuilder(StringUtils.defaultString(table.getParams()));
		append(body, "originalUrlId", originalUrlId == null ? null : originalUrlId.toString());
		append(body, "url", url);
		append(body, "md5", md5);
		if (dataItems != null) {
			for (DataBean item : dataItems) {
				append(body, item.getName(), item.getValue());
			}
		}
		HttpRequest request = new HttpRequest(context.getConfig());
		request.setUrl(table.getUrl());
		request.setBody(body.toString());
		FetchResponse response = context.getHttpClient().post(request);
		// Any 2xx status, such as 200 or 204, counts as success. The response body becomes the
		// message either way.
		result.setSuccess(response.getStatusCode() / 100 == 2);
		result.setMessage(response.getContent());
	}

	private static void append(StringBuilder body, String name, String value) throws IOException {
		// A field with a null name or value is left out entirely rather than sent empty.
		if (name == null || value == null) {
			return;
		}
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	private static void insert(DeployResult result, Crawler_DeployTable table, List<DataBean> dataItems)
			throws SQLException {
		String jdbcUrl = "jdbc:" + table.getDbType() + ":";
		if (StringUtils.isNotEmpty(table.getDbHost())) {
			jdbcUrl += "//" + table.getDbHost() + (StringUtils.isNotEmpty(table.getDbPort()) ? ":" + table.getDbPort() : "") + "/";
		}
		jdbcUrl += table.getDbName();
		Properties props = new Properties();
		// Defaults to empty strings, since Properties cannot hold null values.
		props.setProperty("user", StringUtils.defaultString(table.getDbUser()));
		props.setProperty("password", StringUtils.defaultString(table.getDbPassword()));
		if (StringUtils.isNotEmpty(table.getDbCharset())) {
			props.setProperty("characterEncoding", table.getDbCharset());
		}
		Connection conn = DriverManager.getConnection(jdbcUrl, props);
		try {
			int rows = 0;
			// With no values, as in a test deploy, nothing is inserted. The connection is still
			// opened, and success is reported with 0 rows.
			if (dataItems != null && !dataItems.isEmpty()) {
				String[] names = new String[dataItems.size()];
				String[] marks = new String[dataItems.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = dataItems.get(i).getName();
					marks[i] = "?";
				}
				// For a database target, params is the table name. Columns come from the item
				// names, in list order, and every value is bound as a string.
				PreparedStatement stmt = conn.prepareStatement("insert into " + table.getParams() + " ("
						+ StringUtils.join(names, ", ") + ") values (" + StringUtils.join(marks, ", ") + ")");
				for (int i = 0; i < names.length; i++) {
					stmt.setString(i + 1, dataItems.get(i).getValue());
				}
				rows = stmt.executeUpdate();
			}
			result.setSuccess(true);
			result.setMessage(rows + " row(s) inserted into " + table.getParams());
		} finally {
			conn.close();
		}
	}
}
