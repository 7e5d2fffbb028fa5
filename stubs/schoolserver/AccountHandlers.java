/* Stand-in for the school's server (not available here): area A, start-up, login and the user
 * centre (ALL_LOGIN, password reset and change, feedback, about school, personal info and head
 * picture, the forum and timetable switches). */
package schoolserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.RongIMServer;

public class AccountHandlers {

	static void register(Map<String, Handler> handlers, final Store store) {
		Days.resolveTables(store, "users", "units");
		School.makeImages(store, "users", "headpic");
		School.makeImages(store, "units", "picture");

		handlers.put("ALL_LOGIN", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				return login(store, Replies.str(request, "M_USERID").trim(), Replies.str(request, "M_PASSWORD"));
			}
		});

		handlers.put("REGESTSEND-YANCODE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "m_userid").trim();
				String phone = Replies.str(request, "m_phoneno").trim();
				String code = Replies.str(request, "m_code");
				Map<String, Object> user = School.user(store, userId);
				if (user == null || Replies.str(user, "password").length() == 0) {
					return Replies.fail("用户不存在");
				}
				if (!phone.equals(Replies.str(user, "phone"))) {
					return Replies.fail("手机号码与账号不符");
				}
				if (code.length() == 0) {
					return Replies.fail("验证码为空");
				}
				// the text message the school would send: kept, so that a reset can follow
				Map<String, Object> sms = new HashMap<String, Object>();
				sms.put("userid", userId);
				sms.put("phone", phone);
				sms.put("code", code);
				sms.put("flag", Replies.str(request, "m_flag"));
				sms.put("time", Days.now("yyyyMMddHHmmss"));
				synchronized (store) {
					store.table("sms_codes").add(sms);
				}
				return Replies.ok();
			}
		});

		handlers.put("FINDPWD", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "USERID").trim();
				String password = Replies.str(request, "PWD");
				Map<String, Object> user = School.user(store, userId);
				if (user == null || Replies.str(user, "password").length() == 0) {
					return Replies.fail("用户不存在");
				}
				if (password.length() == 0) {
					return Replies.fail("新密码不能为空");
				}
				synchronized (store) {
					List<Map<String, Object>> sent = store.find("sms_codes", "userid", userId);
					if (sent.isEmpty()) {
						return Replies.fail("请先获取验证码");
					}
					// the code texted last to the account's phone is the proof of owning it
					if (!Replies.str(sent.get(sent.size() - 1), "code").equals(Replies.str(request, "CODE"))) {
						return Replies.fail("验证码不正确");
					}
					store.table("sms_codes").removeAll(sent);
					user.put("password", password);
				}
				return Replies.ok();
			}
		});

		handlers.put("UPDATE_BABYID_PASS", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> user = School.user(store, Replies.str(request, "m_userid"));
				if (user == null) {
					return Replies.fail("用户不存在");
				}
				String newPassword = Replies.str(request, "m_newpass");
				synchronized (store) {
					if (!Replies.str(user, "password").equals(Replies.str(request, "m_oldpass"))) {
						return Replies.fail("旧密码不正确");
					}
					if (newPassword.length() == 0) {
						return Replies.fail("新密码不能为空");
					}
					user.put("password", newPassword);
				}
				return Replies.ok();
			}
		});

		handlers.put("INSERTADVICE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				String content = Replies.str(request, "M_CONTENT").trim();
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				if (content.length() == 0) {
					return Replies.fail("反馈内容不能为空");
				}
				Map<String, Object> advice = new HashMap<String, Object>();
				advice.put("id", store.nextId("advices"));
				advice.put("userid", userId);
				advice.put("content", content);
				advice.put("type", Replies.str(request, "M_TYPE"));
				advice.put("unitid", Replies.str(request, "M_UNITID"));
				advice.put("time", Days.now("yyyyMMddHHmmss"));
				synchronized (store) {
					store.table("advices").add(advice);
				}
				return Replies.ok();
			}
		});

		handlers.put("GETABOUTSCHOOLINFO", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> unit = store.findFirst("units", "id", Replies.str(request, "M_UNITID"));
				if (unit == null) {
					return Replies.fail("学校信息不存在");
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("m_picture", Replies.str(unit, "picture").length() == 0 ? "" : store.fileUrl(Replies.str(unit, "picture")));
				info.put("m_phone", Replies.str(unit, "phone"));
				info.put("m_website", Replies.str(unit, "website"));
				info.put("m_province", Replies.str(unit, "province"));
				info.put("m_city", Replies.str(unit, "city"));
				info.put("m_address", Replies.str(unit, "address"));
				info.put("m_content", Replies.str(unit, "content"));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				list.add(info);
				return Replies.ok("M_ABOUTSCHOOLINFO", list);
			}
		});

		handlers.put("ReturnMessage", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				return personalInfo(store, Replies.str(request, "m_userid"));
			}
		});

		handlers.put("UpateUser", new ProfileUpdate(store, "1"));
		handlers.put("UpateStudent", new ProfileUpdate(store, "2"));
		handlers.put("UpateTeacher", new ProfileUpdate(store, "3"));

		handlers.put("UPDATE_HEADPIC", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "USERID");
				Map<String, Object> user = School.user(store, userId);
				if (user == null) {
					return Replies.fail("用户不存在");
				}
				byte[] image;
				try {
					image = Base64.getMimeDecoder().decode(Replies.str(request, "INPUTBYTE"));
				} catch (IllegalArgumentException e) {
					return Replies.fail("图片数据无效");
				}
				if (image.length == 0) {
					return Replies.fail("图片数据为空");
				}
				// the app then reads <directory of the old picture>/<user id>headpic.jpg
				String old = Replies.str(user, "headpic");
				String directory = old.lastIndexOf('/') >= 0 ? old.substring(0, old.lastIndexOf('/') + 1)
						: "head/" + Replies.str(user, "unitid") + "/";
				String path = directory + userId + "headpic.jpg";
				store.saveFile(path, image);
				synchronized (store) {
					user.put("headpic", path);
				}
				return Replies.ok();
			}
		});

		handlers.put("TURN_BBS_ON_OFF", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> sw = store.findFirst("switches", "name", "TURN_BBS_ON_OFF");
				return Replies.ok("turnwhere", sw == null ? "0" : Replies.str(sw, "turnwhere"));
			}
		});

		handlers.put("COURSETABLE_ISSHOW", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> unit = store.findFirst("units", "id", Replies.str(request, "m_unitid"));
				if (unit == null) {
					return Replies.fail("学校信息不存在");
				}
				return Replies.ok("turnwhere", Replies.str(unit, "coursetable"));
			}
		});
	}

	static Map<String, Object> login(Store store, String userId, String password) {
		Map<String, Object> user = School.user(store, userId);
		if (user == null) {
			return Replies.fail("用户不存在");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		synchronized (store) {
			if (Replies.str(user, "password").length() == 0) {
				return Replies.fail("该账号未开通登录");
			}
			if (!Replies.str(user, "password").equals(password)) {
				return Replies.fail("密码错误");
			}
			user.put("m_session", session);
		}
		String type = Replies.str(user, "m_usertype");
		Map<String, Object> reply = Replies.ok();
		reply.put("m_session", session);
		reply.put("m_userid", userId);
		reply.put("m_name", Replies.str(user, "m_name"));
		reply.put("m_usertype", type);
		reply.put("m_headpicture", School.headUrl(store, user));
		reply.put("m_signupname", Replies.str(user, "signup"));
		reply.put("m_unitid", Replies.str(user, "unitid"));
		reply.put("unit_type", type);
		reply.put("m_gradeid", Replies.str(user, "gradeid"));
		reply.put("m_token", RongIMServer.issueToken(userId));

		List<String> classIds = School.classIds(store, user);
		String classId = Replies.str(user, "classid");
		if (classId.length() == 0 && !classIds.isEmpty()) {
			classId = classIds.get(0);
		}
		reply.put("m_classid", classId);
		reply.put("m_classname", School.name(store, "classes", classId));

		List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
		for (String id : classIds) {
			Map<String, Object> clazz = store.findFirst("classes", "id", id);
			if (clazz == null) {
				continue;
			}
			String leader = "0";
			if ("3".equals(type)) {
				for (Map<String, Object> link : store.find("teaching", "teacherid", userId)) {
					if (id.equals(link.get("classid")) && "1".equals(link.get("leader"))) {
						leader = "1";
					}
				}
			}
			Map<String, Object> entry = new HashMap<String, Object>();
			entry.put("gradeid", Replies.str(clazz, "gradeid"));
			entry.put("id", id);
			entry.put("name", Replies.str(clazz, "name"));
			entry.put("type", leader);
			classes.add(entry);
		}
		reply.put("m_user_info", classes);

		List<Map<String, Object>> subjects = new ArrayList<Map<String, Object>>();
		if ("3".equals(type)) {
			for (String id : School.subjectIds(store, userId)) {
				Map<String, Object> subject = new HashMap<String, Object>();
				subject.put("m_name", School.name(store, "subjects", id));
				subject.put("m_id", id);
				subjects.add(subject);
			}
		}
		reply.put("mustinfolistB", subjects);

		if ("1".equals(type)) {
			Map<String, Object> child = School.user(store, Replies.str(user, "babyid"));
			if (child != null) {
				String childId = Replies.str(child, "m_userid");
				reply.put("m_b_babyid", childId);
				reply.put("m_b_name", Replies.str(child, "m_name"));
				reply.put("m_b_headpicture", School.headUrl(store, child));
				reply.put("m_b_unitid", Replies.str(child, "unitid"));
				reply.put("m_b_phone", Replies.str(child, "phone"));
				reply.put("m_b_token", RongIMServer.issueToken(childId));
			}
		}
		return reply;
	}

	static Map<String, Object> personalInfo(Store store, String userId) {
		Map<String, Object> user = School.user(store, userId);
		if (user == null) {
			return Replies.fail("用户不存在");
		}
		String type = Replies.str(user, "m_usertype");
		String unitName = School.name(store, "units", Replies.str(user, "unitid"));
		List<Map<String, Object>> classInfo = new ArrayList<Map<String, Object>>();
		StringBuilder classNames = new StringBuilder();
		for (String classId : School.classIds(store, user)) {
			Map<String, Object> entry = new HashMap<String, Object>();
			entry.put("unitname", unitName);
			entry.put("classname", School.name(store, "classes", classId));
			classInfo.add(entry);
			if (classNames.length() > 0) {
				classNames.append(',');
			}
			classNames.append(School.name(store, "classes", classId));
		}
		Map<String, Object> info = new HashMap<String, Object>();
		synchronized (store) {
			info.put("name", Replies.str(user, "m_name"));
			info.put("phone", Replies.str(user, "phone"));
			if ("1".equals(type)) {
				info.put("work_company", Replies.str(user, "work_company"));
				info.put("duties", Replies.str(user, "duties"));
			} else if ("2".equals(type)) {
				info.put("unitname", unitName);
				info.put("classname", classNames.toString());
				info.put("introduces", Replies.str(user, "introduces"));
				info.put("goodat", Replies.str(user, "goodat"));
			} else {
				StringBuilder subjects = new StringBuilder();
				for (String id : School.subjectIds(store, userId)) {
					if (subjects.length() > 0) {
						subjects.append(',');
					}
					subjects.append(School.name(store, "subjects", id));
				}
				info.put("unitname", unitName);
				info.put("classname", classNames.toString());
				info.put("subname", subjects.toString());
				info.put("duties", Replies.str(user, "duties"));
			}
		}
		List<Map<String, Object>> userInfo = new ArrayList<Map<String, Object>>();
		userInfo.add(info);
		Map<String, Object> reply = Replies.ok();
		reply.put("userinfo", userInfo);
		reply.put("classinfo", classInfo);
		return reply;
	}

	/** UpateUser / UpateStudent / UpateTeacher: writes the editable fields the request carries. */
	private static final class ProfileUpdate implements Handler {
		private static final String[][] FIELDS = { { "m_work_company", "work_company" }, { "m_duties", "duties" },
				{ "m_introduces", "introduces" }, { "m_goodat", "goodat" }, { "m_phone", "phone" } };

		private final Store store;
		private final String userType;

		ProfileUpdate(Store store, String userType) {
			this.store = store;
			this.userType = userType;
		}

		@Override
		public Map<String, Object> handle(Map<String, Object> request) {
			Map<String, Object> user = School.user(store, Replies.str(request, "m_userid"));
			if (user == null || !userType.equals(Replies.str(user, "m_usertype"))) {
				return Replies.fail("用户不存在");
			}
			String phone = Replies.str(request, "m_phone").trim();
			if (phone.length() > 0 && !phone.matches("1\\d{10}")) {
				return Replies.fail("手机号码格式不正确");
			}
			synchronized (store) {
				for (String[] field : FIELDS) {
					if (request.containsKey(field[0])) {
						user.put(field[1], Replies.str(request, field[0]).trim());
					}
				}
				// the app always sends an empty sign-up name: only a given one replaces the stored one
				if (Replies.str(request, "m_signup_name").length() > 0) {
					user.put("signup", Replies.str(request, "m_signup_name"));
				}
			}
			return Replies.ok();
		}
	}
}
