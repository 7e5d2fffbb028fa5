/* Stand-in for the school's server (not available here): look-ups over the seeded school (users,
 * classes, grades, subjects, teaching links) shared by the area handlers. */
package schoolserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class School {

	private School() {
	}

	static Map<String, Object> user(Store store, String userId) {
		return store.findFirst("users", "m_userid", userId);
	}

	static String name(Store store, String table, String id) {
		Map<String, Object> row = store.findFirst(table, "id", id);
		return row == null ? "" : Replies.str(row, "name");
	}

	static String userName(Store store, String userId) {
		Map<String, Object> user = user(store, userId);
		return user == null ? "" : Replies.str(user, "m_name");
	}

	/** Full URL of a user's head picture, "" when none. */
	static String headUrl(Store store, Map<String, Object> user) {
		String path = Replies.str(user, "headpic");
		return path.length() == 0 ? "" : store.fileUrl(path);
	}

	/** The class ids a user belongs to: the child's class for a parent, the own class for a student, the taught classes for a teacher. */
	static List<String> classIds(Store store, Map<String, Object> user) {
		Set<String> ids = new LinkedHashSet<String>();
		String type = Replies.str(user, "m_usertype");
		if ("3".equals(type)) {
			for (Map<String, Object> link : store.find("teaching", "teacherid", user.get("m_userid"))) {
				ids.add(Replies.str(link, "classid"));
			}
		} else if ("1".equals(type)) {
			Map<String, Object> child = user(store, Replies.str(user, "babyid"));
			if (child != null) {
				ids.add(Replies.str(child, "classid"));
			}
		}
		if (ids.isEmpty() && Replies.str(user, "classid").length() > 0) {
			ids.add(Replies.str(user, "classid"));
		}
		return new ArrayList<String>(ids);
	}

	/** The student a request names: a parent acts for the child. */
	static String babyOf(Store store, String userId) {
		Map<String, Object> user = user(store, userId);
		if (user != null && "1".equals(user.get("m_usertype")) && Replies.str(user, "babyid").length() > 0) {
			return Replies.str(user, "babyid");
		}
		return userId;
	}

	/** The subject ids a teacher teaches, in seed order. */
	static List<String> subjectIds(Store store, String teacherId) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, Object> link : store.find("teaching", "teacherid", teacherId)) {
			ids.add(Replies.str(link, "subjectid"));
		}
		return new ArrayList<String>(ids);
	}

	/** The image files named in a table column (";"-joined relative paths), made as small solid PNGs. */
	static void makeImages(Store store, String table, String column) {
		List<String> paths = new ArrayList<String>();
		synchronized (store) {
			for (Map<String, Object> row : store.table(table)) {
				for (String path : Replies.str(row, column).split(";")) {
					if (path.length() > 0) {
						paths.add(path);
					}
				}
			}
		}
		for (String path : paths) {
			if (store.file(path) == null) {
				store.saveFile(path, Store.solidPng(4, 4, 0x404040 | (path.hashCode() & 0xbfbfbf)));
			}
		}
	}

	/** Full URLs of ";"-joined relative paths, joined with ";" again. */
	static String urls(Store store, String paths) {
		StringBuilder joined = new StringBuilder();
		for (String path : paths.split(";")) {
			if (path.length() > 0) {
				if (joined.length() > 0) {
					joined.append(';');
				}
				joined.append(store.fileUrl(path));
			}
		}
		return joined.toString();
	}

	/** Rows [from, from+size) of a list, empty past its end; page is the app's M_PAGEINTSTR. */
	static <T> List<T> page(List<T> all, String page, int size) {
		int index;
		try {
			index = Integer.parseInt(page.trim());
		} catch (NumberFormatException e) {
			index = 0;
		}
		int from = Math.max(0, index) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
