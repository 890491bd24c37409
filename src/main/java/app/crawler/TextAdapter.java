/*
 * Lets Gson carry a Text as a bare JSON string rather than as an object with a value field, with
 * null mapped to null both ways.
 */
package app.crawler;

import java.lang.reflect.Type;

import com.evsaro.common.datastore.Text;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/** Gson adapter writing a {@link Text} as the plain string it holds, and reading it back. */
public class TextAdapter implements JsonSerializer<Text>, JsonDeserializer<Text> {

	@Override
	public JsonElement serialize(Text text, Type type, JsonSerializationContext context) {
		// A Text holding null is written the same as a missing Text, so both read back as null
		// rather than as a Text with a null value.
		if (text == null || text.getValue() == null) {
			return JsonNull.INSTANCE;
		}
		return new JsonPrimitive(text.getValue());
	}

	@Override
	public Text deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		if (json == null || json.isJsonNull()) {
			return null;
		}
		// getAsString also accepts a number or boolean and gives its text form.
		return new Text(json.getAsString());
	}
}
