/* Stand-in for the school's server (not available here): area D, the contact lists behind the
 * conversation tab and the address book (family, teachers, classmates, colleagues, friends), user
 * search, the name and head picture of a user, and friendships made and ended. Friendships are
 * rows "userid has friend friendid", one per direction, as the app writes them; seeded from
 * schoolserver/seed_d.json. */
package schoolserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatHandlers {

	static void register(Map<String, Handler> handlers, final Store store) {
		store.loadSeed("schoolserver/seed_d.json");

		// a parent's children
		handlers.put("GET_USERBABY_LINK", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> parent = School.user(store, Replies.str(request, "M_USERID"));
				if (parent == null) {
					return Replies.fail("用户不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> child : children(store, parent)) {
					rows.add(contact(store, child, "m_babyid"));
				}
				return Replies.ok("M_USERBABY_LINK", rows);
			}
		});

		// a student's parents
		handlers.put("GETFRIENDUSER", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> student = School.user(store, Replies.str(request, "M_USERID"));
				if (student == null) {
					return Replies.fail("用户不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> parent : parents(store, student)) {
					rows.add(contact(store, parent, "m_user_id"));
				}
				return Replies.ok("M_FRIENDUSERMAPS", rows);
			}
		});

		// a teacher's colleagues: the other teachers of the school
		handlers.put("GET_TEACHER_TEACHER_LINK", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String teacherId = Replies.str(request, "M_TEACHERID");
				Map<String, Object> teacher = School.user(store, teacherId);
				if (teacher == null || !"3".equals(Replies.str(teacher, "m_usertype"))) {
					return Replies.fail("教师不存在");
				}
				String unitId = Replies.str(request, "M_UNITID");
				if (unitId.length() == 0) {
					unitId = Replies.str(teacher, "unitid");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> user : store.find("users", "m_usertype", "3")) {
					if (unitId.equals(Replies.str(user, "unitid")) && !teacherId.equals(Replies.str(user, "m_userid"))) {
						rows.add(contact(store, user, "m_userid"));
					}
				}
				return Replies.ok("M_TEACHERS_TLINK", rows);
			}
		});

		// the students (t_baby_info) or the teachers (t_teacher_info) of one class, without the asker
		handlers.put("GETFRIENDTEACHERBABY", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String classId = Replies.str(request, "M_CLASSID");
				Map<String, Object> clazz = store.findFirst("classes", "id", classId);
				String unitId = Replies.str(request, "M_UNITID");
				if (clazz == null || (unitId.length() > 0 && !unitId.equals(Replies.str(clazz, "unitid")))) {
					return Replies.fail("班级不存在");
				}
				String selfId = Replies.str(request, "M_SELFID");
				String table = Replies.str(request, "M_TABLENAME");
				List<Map<String, Object>> members;
				if ("t_baby_info".equals(table)) {
					members = students(store, classId);
				} else if ("t_teacher_info".equals(table)) {
					members = teachers(store, classId);
				} else {
					return Replies.fail("未知的名单：" + table);
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> member : members) {
					if (!selfId.equals(Replies.str(member, "m_userid"))) {
						rows.add(contact(store, member, "m_userid"));
					}
				}
				return Replies.ok("M_FRIENDTBMAPS", rows);
			}
		});

		handlers.put("GETMYFRIENDALL", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> link : store.find("chat_friends", "userid", userId)) {
					Map<String, Object> friend = School.user(store, Replies.str(link, "friendid"));
					if (friend != null) {
						rows.add(contact(store, friend, "m_user_id"));
					}
				}
				return Replies.ok("M_MYFRIENDALL", rows);
			}
		});

		// users whose account or name contains the text
		handlers.put("GET_SEARCHMYFRIEND", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String text = Replies.str(request, "M_TEXT").trim();
				if (text.length() == 0) {
					return Replies.fail("请输入账号或姓名");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> user : store.table("users")) {
						String id = Replies.str(user, "m_userid");
						String name = Replies.str(user, "m_name");
						if (id.contains(text) || name.contains(text)) {
							Map<String, Object> row = new HashMap<String, Object>();
							row.put("m_user_id", id);
							row.put("m_name", name);
							rows.add(row);
						}
					}
				}
				if (rows.isEmpty()) {
					return Replies.fail("没有找到该用户");
				}
				return Replies.ok("M_SEARCHMYFRIEND_FOR", rows);
			}
		});

		handlers.put("GET_USERNAME_HEADPIC", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> user = School.user(store, Replies.str(request, "M_USERID"));
				if (user == null) {
					return Replies.fail("用户不存在");
				}
				Map<String, Object> row = new HashMap<String, Object>();
				synchronized (store) {
					row.put("m_vname", Replies.str(user, "m_name"));
					row.put("m_user_type", Replies.str(user, "m_usertype"));
					row.put("m_unit_id", Replies.str(user, "unitid"));
					row.put("m_headpicture", School.headUrl(store, user));
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				rows.add(row);
				return Replies.ok("M_USER_NAME_HEADPIC", rows);
			}
		});

		// M_USERID gains M_FRIENDID as a friend (the app sends both directions in turn)
		handlers.put("INSERT_MYFRIEND", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				String friendId = Replies.str(request, "M_FRIENDID");
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				Map<String, Object> friend = School.user(store, friendId);
				if (friend == null) {
					return Replies.fail("对方用户不存在");
				}
				if (userId.equals(friendId)) {
					return Replies.fail("不能添加自己为好友");
				}
				synchronized (store) {
					// already friends in this direction: nothing to add
					if (link(store, userId, friendId) == null) {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("userid", userId);
						row.put("friendid", friendId);
						row.put("name", Replies.str(request, "M_NAME"));
						row.put("usertype", Replies.str(request, "M_USERTYPE"));
						row.put("unitid", Replies.str(request, "M_UNITID"));
						row.put("first_letter", Replies.str(request, "M_FIRST_LETTER"));
						store.table("chat_friends").add(row);
					}
				}
				return Replies.ok();
			}
		});

		// M_USERID loses M_FRIENDID as a friend (the app sends both directions in turn)
		handlers.put("DELETE_FRIENDINFO", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				String friendId = Replies.str(request, "M_FRIENDID");
				synchronized (store) {
					Map<String, Object> row = link(store, userId, friendId);
					if (row == null) {
						return Replies.fail("对方不是您的好友");
					}
					store.table("chat_friends").remove(row);
				}
				return Replies.ok("M_SUCCESSTIP", "删除好友成功");
			}
		});
	}

	private static Map<String, Object> link(Store store, String userId, String friendId) {
		for (Map<String, Object> row : store.find("chat_friends", "userid", userId)) {
			if (friendId.equals(Replies.str(row, "friendid"))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * A contact as the contact lists read it: the id under idKey (m_userid, m_user_id or m_babyid,
	 * as each list's reader wants), name, phone, a head picture URL never null, and m_token, which
	 * the app stores but never uses: given empty, since one user's IM token is not another's to have.
	 */
	static Map<String, Object> contact(Store store, Map<String, Object> user, String idKey) {
		Map<String, Object> row = new HashMap<String, Object>();
		synchronized (store) {
			row.put(idKey, Replies.str(user, "m_userid"));
			row.put("m_name", Replies.str(user, "m_name"));
			row.put("m_phone", Replies.str(user, "phone"));
			row.put("m_headpicture", School.headUrl(store, user));
			row.put("m_token", "");
		}
		return row;
	}

	/** A parent's children: those the parent names as babyid and those naming the parent as parentid. */
	static List<Map<String, Object>> children(Store store, Map<String, Object> parent) {
		Map<String, Map<String, Object>> found = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Object> named = School.user(store, Replies.str(parent, "babyid"));
		if (named != null) {
			found.put(Replies.str(named, "m_userid"), named);
		}
		for (Map<String, Object> child : store.find("users", "parentid", Replies.str(parent, "m_userid"))) {
			found.put(Replies.str(child, "m_userid"), child);
		}
		return new ArrayList<Map<String, Object>>(found.values());
	}

	/** A student's parents: the one the student names as parentid and those naming the student as babyid. */
	static List<Map<String, Object>> parents(Store store, Map<String, Object> student) {
		Map<String, Map<String, Object>> found = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Object> named = School.user(store, Replies.str(student, "parentid"));
		if (named != null) {
			found.put(Replies.str(named, "m_userid"), named);
		}
		for (Map<String, Object> parent : store.find("users", "babyid", Replies.str(student, "m_userid"))) {
			found.put(Replies.str(parent, "m_userid"), parent);
		}
		return new ArrayList<Map<String, Object>>(found.values());
	}

	/** The students of a class, in seed order. */
	static List<Map<String, Object>> students(Store store, String classId) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : store.find("users", "classid", classId)) {
			if ("2".equals(Replies.str(user, "m_usertype"))) {
				found.add(user);
			}
		}
		return found;
	}

	/** The teachers who teach in a class, each once. */
	static List<Map<String, Object>> teachers(Store store, String classId) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Map<String, Object> link : store.find("teaching", "classid", classId)) {
			ids.add(Replies.str(link, "teacherid"));
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> teacher = School.user(store, id);
			if (teacher != null) {
				found.add(teacher);
			}
		}
		return found;
	}
}
