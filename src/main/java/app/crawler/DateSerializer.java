package app.crawler;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/** Gson serializer writing dates in a pattern (yyyy-MM-dd HH:mm:ss when the pattern is null or empty). */
public class DateSerializer implements JsonSerializer<Date> {

	private final String pattern;

	public DateSerializer(String pattern) {
		this.pattern = pattern == null || "".equals(pattern.trim()) ? "yyyy-MM-dd HH:mm:ss" : pattern;
	}

	@Override
	public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
		if (date == null) {
			return JsonNull.INSTANCE;
		}
		return new JsonPrimitive(new SimpleDateFormat(pattern).format(date));
	}
}
