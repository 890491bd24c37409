package app.crawler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * JSON reading and writing with Gson. To read, subclass with the target type so that it is kept
 * at run time (Gson's TypeToken idiom): {@code new JsonUtil<List<X>>(){}.fromJson(s)}.
 */
public abstract class JsonUtil<T> {

	/**
	 * Reading always uses Gson's defaults; JsonBuilder settings apply only to writing.
	 */
	private static final Gson READER = new Gson();

	private final Type type;

	protected JsonUtil() {
		Type superclass = getClass().getGenericSuperclass();
		if (!(superclass instanceof ParameterizedType)) {
			throw new IllegalStateException("JsonUtil needs its type argument: new JsonUtil<X>(){}");
		}
		// For new JsonUtil<List<X>>(){} this is List<X>, element type included, which a plain
		// Class cannot express.
		type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
	}

	/** The value the JSON text describes; null for null or empty text. */
	public T fromJson(String json) {
		return READER.fromJson(json, type);
	}

	/** The object as JSON with the default settings of {@link JsonBuilder}. */
	public static String toJson(Object value) {
		return toJson(value, new JsonBuilder());
	}

	public static String toJson(Object value, JsonBuilder builder) {
		return builder.build().toJson(value);
	}
}
