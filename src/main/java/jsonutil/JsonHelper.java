package jsonutil;

import com.google.gson.Gson;

/**
 * JSON text to and from plain objects, handed on to Gson. Transient fields are left out.
 */
public class JsonHelper {
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * Throws on malformed text; callers cast the result to the class they passed.
	 */
	public static Object fromJson(String json, Class<?> cls) {
		return gson.fromJson(json, cls);
	}
}
