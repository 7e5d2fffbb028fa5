/* Stand-in for the school's server (not available here): reply maps in the form the app reads. */
package schoolserver;

import java.util.HashMap;
import java.util.Map;

public final class Replies {

	private Replies() {
	}

	/** A fresh mutable reply with ERRORCODE "0000". */
	public static Map<String, Object> ok() {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("ERRORCODE", "0000");
		reply.put("ERRORDESTRIPTION", "成功");
		return reply;
	}

	/** A fresh mutable reply with ERRORCODE "0000" and one value. */
	public static Map<String, Object> ok(String key, Object value) {
		Map<String, Object> reply = ok();
		reply.put(key, value);
		return reply;
	}

	/** A fresh mutable reply with ERRORCODE "0001" and the given text. */
	public static Map<String, Object> fail(String description) {
		return error("0001", description);
	}

	static Map<String, Object> error(String code, String description) {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("ERRORCODE", code);
		reply.put("ERRORDESTRIPTION", description);
		return reply;
	}

	/** The value under key as a String, "" when absent or null. */
	public static String str(Map<String, ?> map, String key) {
		if (map == null) {
			return "";
		}
		Object value = map.get(key);
		return value == null ? "" : value.toString();
	}
}
