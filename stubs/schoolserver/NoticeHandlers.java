/* Stand-in for the school's server (not available here): area B, notices, homework, schedules,
 * countdowns and timetables. */
package schoolserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoticeHandlers {

	static final int PAGE_SIZE = 10;

	static void register(Map<String, Handler> handlers, final Store store) {
		Days.resolveTables(store, "notices", "homework", "schedules", "countdowns");
		School.makeImages(store, "homework", "pictures");

		handlers.put("GETNOTICEALL", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_BABYID");
				String unitId = Replies.str(request, "M_UNITID");
				Map<String, Object> user = School.user(store, userId);
				List<String> classIds = user == null ? Collections.<String>emptyList() : School.classIds(store, user);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> notice : store.table("notices")) {
						boolean unit = "unit".equals(notice.get("kind")) && unitId.equals(notice.get("unitid"));
						boolean clazz = "class".equals(notice.get("kind")) && classIds.contains(Replies.str(notice, "classid"));
						if (unit || clazz) {
							rows.add(notice);
						}
					}
				}
				return noticePage(store, "M_MNOTICEALL", rows, userId, Replies.str(request, "M_PAGEINTSTR"));
			}
		});

		handlers.put("GETNOTICECLASS", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String classId = Replies.str(request, "M_CLASSID");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> notice : store.table("notices")) {
						if ("class".equals(notice.get("kind")) && classId.equals(notice.get("classid"))) {
							rows.add(notice);
						}
					}
				}
				return noticePage(store, "M_MNOTICECLASS", rows, Replies.str(request, "M_BABYID"),
						Replies.str(request, "M_PAGEINTSTR"));
			}
		});

		handlers.put("GETNOTICEUNIT", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String unitId = Replies.str(request, "M_UNITID");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> notice : store.table("notices")) {
						if ("unit".equals(notice.get("kind")) && unitId.equals(notice.get("unitid"))) {
							rows.add(notice);
						}
					}
				}
				return noticePage(store, "M_MNOTICEUNIT", rows, Replies.str(request, "M_BABYID"),
						Replies.str(request, "M_PAGEINTSTR"));
			}
		});

		handlers.put("GET_ONENOTICE_INFO", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String noticeId = Replies.str(request, "M_NOTICEID");
				String userId = Replies.str(request, "M_BABYID");
				if (store.findFirst("notices", "m_id", noticeId) == null) {
					return Replies.fail("通知不存在");
				}
				markRead(store, noticeId, userId);
				return Replies.ok();
			}
		});

		handlers.put("INSERT_TEACHER_NOTICE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				String classId = Replies.str(request, "M_CLASSID").trim();
				String title = Replies.str(request, "M_TITLE").trim();
				String content = Replies.str(request, "M_CONTENT").trim();
				Map<String, Object> teacher = School.user(store, userId);
				if (teacher == null || !"3".equals(teacher.get("m_usertype"))) {
					return Replies.fail("只有教师可以发布班级通知");
				}
				if (!School.classIds(store, teacher).contains(classId)) {
					return Replies.fail("您不是该班级的任课教师");
				}
				if (title.length() == 0 || content.length() == 0) {
					return Replies.fail("标题和内容不能为空");
				}
				String name = Replies.str(request, "M_USERNAME");
				Map<String, Object> notice = new HashMap<String, Object>();
				notice.put("m_id", store.nextId("notices"));
				notice.put("kind", "class");
				notice.put("unitid", Replies.str(teacher, "unitid"));
				notice.put("classid", classId);
				notice.put("senderid", userId);
				notice.put("m_username", name.length() > 0 ? name : Replies.str(teacher, "m_name"));
				notice.put("m_time", Days.now("yyyyMMddHHmmss"));
				notice.put("m_title", title);
				notice.put("m_content", content);
				notice.put("type", Replies.str(request, "M_TYPE"));
				notice.put("state", Replies.str(request, "M_STATE"));
				notice.put("alias", Replies.str(request, "M_ALIAS"));
				notice.put("tags", Replies.str(request, "M_TAGS"));
				synchronized (store) {
					store.table("notices").add(notice);
				}
				markRead(store, Replies.str(notice, "m_id"), userId);
				return Replies.ok();
			}
		});

		handlers.put("GET_THOME_SUBJECTS", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String classId = Replies.str(request, "M_CLASSID");
				String day = Replies.str(request, "M_TIME");
				Map<String, String> subjects = new LinkedHashMap<String, String>();
				for (Map<String, Object> homework : homeworkOf(store, classId, day)) {
					String subjectId = Replies.str(homework, "subjectid");
					subjects.put(subjectId, School.name(store, "subjects", subjectId));
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, String> subject : subjects.entrySet()) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("m_subjectid", subject.getKey());
					row.put("m_name", subject.getValue());
					rows.add(row);
				}
				return Replies.ok("M_HOMESUBJECT_MAPS", rows);
			}
		});

		handlers.put("GETHOMEWORK", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String subjectId = Replies.str(request, "M_SUBJECTID");
				String babyId = School.babyOf(store, Replies.str(request, "M_BABYID"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> homework : homeworkOf(store, Replies.str(request, "M_CLASSID"),
						Replies.str(request, "M_TIME"))) {
					if (!subjectId.equals(homework.get("subjectid"))) {
						continue;
					}
					String homeId = Replies.str(homework, "m_id");
					String type = "2";
					for (Map<String, Object> mark : store.find("homework_marks", "homeid", homeId)) {
						if (babyId.equals(mark.get("babyid"))) {
							type = "Y".equals(mark.get("type")) ? "0" : "1";
						}
					}
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("m_id", homeId);
					row.put("m_title", Replies.str(homework, "m_title"));
					row.put("m_type", type);
					row.put("m_picture", School.urls(store, Replies.str(homework, "pictures")));
					rows.add(row);
				}
				return Replies.ok("M_GETHOMEWORK", rows);
			}
		});

		handlers.put("HOMEWORK_EXECUTION", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String homeId = Replies.str(request, "M_HOMEID");
				String click = Replies.str(request, "CLICK_TYPE");
				String babyId = School.babyOf(store, Replies.str(request, "M_BABYID"));
				if (store.findFirst("homework", "m_id", homeId) == null) {
					return Replies.fail("作业不存在");
				}
				if (!"Y".equals(click) && !"N".equals(click)) {
					return Replies.fail("标记类型不正确");
				}
				synchronized (store) {
					Map<String, Object> found = null;
					for (Map<String, Object> mark : store.find("homework_marks", "homeid", homeId)) {
						if (babyId.equals(mark.get("babyid"))) {
							found = mark;
						}
					}
					if (found == null) {
						found = new HashMap<String, Object>();
						found.put("homeid", homeId);
						found.put("babyid", babyId);
						store.table("homework_marks").add(found);
					}
					found.put("type", click);
					found.put("remark", Replies.str(request, "M_REMARK"));
					found.put("time", Days.now("yyyyMMddHHmmss"));
				}
				return Replies.ok();
			}
		});

		handlers.put("GET_HOMEWORK_TEACHERID", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String teacherId = Replies.str(request, "M_TEACHERID");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> homework : homeworkOf(store, Replies.str(request, "M_CLASSID").replace(" ", ""),
						Replies.str(request, "M_TIME"))) {
					if (teacherId.equals(homework.get("teacherid"))) {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("m_homeid", Replies.str(homework, "m_id"));
						row.put("m_title", Replies.str(homework, "m_title"));
						row.put("m_picture", School.urls(store, Replies.str(homework, "pictures")));
						rows.add(row);
					}
				}
				return Replies.ok("M_GETHOMEWORK_TEACHERID", rows);
			}
		});

		handlers.put("INSERT_HOMEWORK_TEACHERID", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String teacherId = Replies.str(request, "M_TEACHERID");
				String classId = Replies.str(request, "M_CLASSID").replace(" ", "");
				String title = Replies.str(request, "M_TITLE").trim();
				String subjectId = Replies.str(request, "M_SUBJECTID");
				if (title.length() == 0) {
					return Replies.fail("作业内容不能为空");
				}
				String taught = null;
				for (Map<String, Object> link : store.find("teaching", "teacherid", teacherId)) {
					if (classId.equals(link.get("classid")) && (taught == null || subjectId.equals(link.get("subjectid")))) {
						taught = Replies.str(link, "subjectid");
					}
				}
				if (taught == null) {
					return Replies.fail("您不是该班级的任课教师");
				}
				String homeId = store.nextId("homework");
				Map<String, Object> teacher = School.user(store, teacherId);
				StringBuilder pictures = new StringBuilder();
				Object images = request.get("M_PICTURE");
				if (images instanceof List) {
					int n = 0;
					for (Object image : (List<?>) images) {
						String[] parts = String.valueOf(image).split(";");
						byte[] data;
						try {
							data = Base64.getMimeDecoder().decode(parts[0]);
						} catch (IllegalArgumentException e) {
							return Replies.fail("图片数据无效");
						}
						String ext = parts.length > 1 && parts[1].matches("[A-Za-z]{1,4}") ? parts[1] : "jpg";
						String path = "homework/" + Replies.str(teacher, "unitid") + "/" + homeId + "_" + (++n) + "." + ext;
						store.saveFile(path, data);
						if (pictures.length() > 0) {
							pictures.append(';');
						}
						pictures.append(path);
					}
				}
				Map<String, Object> homework = new HashMap<String, Object>();
				homework.put("m_id", homeId);
				homework.put("unitid", Replies.str(request, "M_UNITID"));
				homework.put("classid", classId);
				homework.put("subjectid", taught);
				homework.put("teacherid", teacherId);
				homework.put("date", Days.now("yyyyMMdd"));
				homework.put("m_title", title);
				homework.put("pictures", pictures.toString());
				synchronized (store) {
					store.table("homework").add(homework);
				}
				return Replies.ok();
			}
		});

		handlers.put("DELETE_HOMEWORK_TEACHER", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String homeId = Replies.str(request, "M_HOMEID");
				synchronized (store) {
					Map<String, Object> homework = store.findFirst("homework", "m_id", homeId);
					if (homework == null) {
						return Replies.fail("作业不存在");
					}
					store.table("homework").remove(homework);
					store.table("homework_marks").removeAll(store.find("homework_marks", "homeid", homeId));
				}
				return Replies.ok();
			}
		});

		handlers.put("GETSCHEDULEPARAM", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				String day = Replies.str(request, "M_TIME");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> schedule : store.table("schedules")) {
						if (userId.equals(schedule.get("userid")) && day.length() > 0
								&& Replies.str(schedule, "m_time").startsWith(day)) {
							Map<String, Object> row = new HashMap<String, Object>();
							row.put("m_id", Replies.str(schedule, "m_id"));
							row.put("m_time", Replies.str(schedule, "m_time"));
							row.put("m_content", Replies.str(schedule, "m_content"));
							row.put("m_flag", Replies.str(schedule, "m_flag"));
							rows.add(row);
						}
					}
				}
				sortBy(rows, "m_time", false);
				return Replies.ok("M_SCHEDULEINFO", rows);
			}
		});

		handlers.put("INSERTSCHEDULEPARAM", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				String time = Replies.str(request, "M_REMINDTIME");
				String content = Replies.str(request, "M_CONTENT").trim();
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				if (!time.matches("\\d{12}")) {
					return Replies.fail("提醒时间格式不正确");
				}
				if (content.length() == 0) {
					return Replies.fail("日程内容不能为空");
				}
				Map<String, Object> schedule = new HashMap<String, Object>();
				schedule.put("m_id", store.nextId("schedules"));
				schedule.put("userid", userId);
				schedule.put("m_time", time);
				schedule.put("m_content", content);
				schedule.put("m_flag", "0");
				schedule.put("title", Replies.str(request, "M_TITLE"));
				schedule.put("usertype", Replies.str(request, "M_TYPE"));
				schedule.put("unitid", Replies.str(request, "M_UNITID"));
				synchronized (store) {
					store.table("schedules").add(schedule);
				}
				return Replies.ok();
			}
		});

		handlers.put("UPDATESCHEDULEPARAM", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				synchronized (store) {
					Map<String, Object> schedule = store.findFirst("schedules", "m_id", Replies.str(request, "M_SCHEDULEID"));
					if (schedule == null || !userId.equals(schedule.get("userid"))) {
						return Replies.fail("日程不存在");
					}
					if ("1".equals(schedule.get("m_flag"))) {
						return Replies.fail("学校安排的日程不能取消");
					}
					store.table("schedules").remove(schedule);
				}
				return Replies.ok();
			}
		});

		handlers.put("GETCOUNTDOWN", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String unitId = Replies.str(request, "M_UNITID");
				String gradeId = Replies.str(request, "M_GRADEID");
				String classId = Replies.str(request, "M_CLASSID");
				String now = Days.now("yyyyMMddHHmmss");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> countdown : store.table("countdowns")) {
						String rowGrade = Replies.str(countdown, "gradeid");
						String rowClass = Replies.str(countdown, "classid");
						if (unitId.equals(countdown.get("unitid")) && (rowGrade.length() == 0 || rowGrade.equals(gradeId))
								&& (rowClass.length() == 0 || rowClass.equals(classId))
								&& Replies.str(countdown, "m_endtime").compareTo(now) > 0) {
							Map<String, Object> row = new HashMap<String, Object>();
							row.put("m_title", Replies.str(countdown, "m_title"));
							row.put("m_endtime", Replies.str(countdown, "m_endtime"));
							row.put("m_nowtime", now);
							rows.add(row);
						}
					}
				}
				if (rows.isEmpty()) {
					return Replies.fail("暂无倒计时");
				}
				sortBy(rows, "m_endtime", false);
				return Replies.ok("M_COUNTINFO", rows);
			}
		});

		handlers.put("BABYCOURSE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				List<List<String>> cells = new ArrayList<List<String>>();
				for (Map<String, Object> course : store.find("courses", "classid", Replies.str(request, "M_CLASSID"))) {
					cells.add(cell(course, School.name(store, "subjects", Replies.str(course, "subjectid"))));
				}
				return Replies.ok("M_MYCOURSE", cells);
			}
		});

		handlers.put("GET_TEACHER_COURSE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				List<List<String>> cells = new ArrayList<List<String>>();
				for (Map<String, Object> course : store.find("courses", "teacherid", Replies.str(request, "M_TEACHERID"))) {
					cells.add(cell(course, School.name(store, "classes", Replies.str(course, "classid")) + " "
							+ School.name(store, "subjects", Replies.str(course, "subjectid"))));
				}
				return Replies.ok("M_TEACHERCOURSE_GRUOPBYNUMS", cells);
			}
		});
	}

	private static List<String> cell(Map<String, Object> course, String text) {
		return new ArrayList<String>(Arrays.asList(Replies.str(course, "day"), Replies.str(course, "period"), text));
	}

	private static List<Map<String, Object>> homeworkOf(Store store, String classId, String day) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> homework : store.table("homework")) {
				if (classId.equals(homework.get("classid")) && day.equals(homework.get("date"))) {
					rows.add(homework);
				}
			}
		}
		return rows;
	}

	private static void markRead(Store store, String noticeId, String userId) {
		synchronized (store) {
			for (Map<String, Object> read : store.find("notice_reads", "noticeid", noticeId)) {
				if (userId.equals(read.get("userid"))) {
					return;
				}
			}
			Map<String, Object> read = new HashMap<String, Object>();
			read.put("noticeid", noticeId);
			read.put("userid", userId);
			store.table("notice_reads").add(read);
		}
	}

	/** Newest first, one page, each row with m_type "1" while the user has not read it. */
	private static Map<String, Object> noticePage(Store store, String key, List<Map<String, Object>> notices, String userId,
			String page) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Map<String, Object> notice : notices) {
				boolean read = false;
				for (Map<String, Object> mark : store.find("notice_reads", "noticeid", notice.get("m_id"))) {
					read |= userId.equals(mark.get("userid"));
				}
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("m_id", Replies.str(notice, "m_id"));
				row.put("m_title", Replies.str(notice, "m_title"));
				row.put("m_username", Replies.str(notice, "m_username"));
				row.put("m_time", Replies.str(notice, "m_time"));
				row.put("m_content", Replies.str(notice, "m_content"));
				row.put("m_type", read ? "0" : "1");
				rows.add(row);
			}
		}
		sortBy(rows, "m_time", true);
		return Replies.ok(key, School.page(rows, page, PAGE_SIZE));
	}

	static void sortBy(List<Map<String, Object>> rows, final String key, final boolean newestFirst) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int order = Replies.str(a, key).compareTo(Replies.str(b, key));
				return newestFirst ? -order : order;
			}
		});
	}
}
