package app.crawler;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Gson adapter for dates as text: writes with the first pattern and reads with any of its patterns.
 * Without a pattern (null or empty) it uses yyyy-MM-dd HH:mm:ss.
 */
public class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final String[] patterns;

	private final TimeZone timeZone;

	/** Dates in the default pattern, in the time zone. */
	public DateAdapter(TimeZone timeZone) {
		this.patterns = new String[] { DEFAULT_PATTERN };
		this.timeZone = timeZone;
	}

	public DateAdapter(String pattern) {
		this.patterns = new String[] { orDefault(pattern) };
		this.timeZone = null;
	}

	/** Writes with the first pattern; reads with the first, then the second. */
	public DateAdapter(String pattern, String readPattern) {
		this.patterns = new String[] { orDefault(pattern), orDefault(readPattern) };
		this.timeZone = null;
	}

	private static String orDefault(String pattern) {
		return pattern == null || "".equals(pattern.trim()) ? DEFAULT_PATTERN : pattern;
	}

	private SimpleDateFormat formatFor(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		if (timeZone != null) {
			format.setTimeZone(timeZone);
		}
		return format;
	}

	@Override
	public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
		if (date == null) {
			return JsonNull.INSTANCE;
		}
		return new JsonPrimitive(formatFor(patterns[0]).format(date));
	}

	@Override
	public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		if (json == null || json.isJsonNull()) {
			return null;
		}
		String text = json.getAsString();
		if ("".equals(text)) {
			return null;
		}
		for (String pattern : patterns) {
			try {
				return formatFor(pattern).parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		throw new JsonParseException("Date '" + text + "' matches none of the patterns");
	}
}
