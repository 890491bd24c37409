package app.crawler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Settings for writing JSON with Gson: type adapters, and nulls written unless excluded. */
public class JsonBuilder {

	private final List<Type> types = new ArrayList<Type>();

	private final List<Object> adapters = new ArrayList<Object>();

	private boolean serializeNulls = true;

	private Gson gson;

	/** Uses the adapter (a Gson JsonSerializer, JsonDeserializer or TypeAdapter) for the type. */
	public synchronized JsonBuilder registerTypeAdapter(Type type, Object adapter) {
		types.add(type);
		adapters.add(adapter);
		// Dropping the cached Gson makes the next build apply this adapter.
		gson = null;
		return this;
	}

	/** Leaves null fields and null map values out of the JSON. */
	public synchronized JsonBuilder excludeNulls() {
		serializeNulls = false;
		gson = null;
		return this;
	}

	/** The Gson for the current settings. */
	public synchronized Gson build() {
		// Built once per settings and reused; the shared lock keeps a build from seeing
		// half-changed lists.
		if (gson == null) {
			GsonBuilder builder = new GsonBuilder();
			for (int i = 0; i < types.size(); i++) {
				builder.registerTypeAdapter(types.get(i), adapters.get(i));
			}
			if (serializeNulls) {
				builder.serializeNulls();
			}
			gson = builder.create();
		}
		return gson;
	}
}
