/* Stand-in for the school's server (not available here): area E, scores (student, parent and
 * teacher views), elective courses and the teachers' school office (applications and approvals). */
package schoolserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScoreHandlers {

	static final int PAGE_SIZE = 10;

	static void register(Map<String, Handler> handlers, final Store store) {
		Days.resolveTables(store, "electives", "oa_applications", "oa_steps");
		School.makeImages(store, "electives", "picture");

		// ---- scores of one student (the student, or the parent for the child)

		handlers.put("GET_SCORE_SUBJECTS", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String babyId = School.babyOf(store, Replies.str(request, "M_BABYID"));
				Set<String> subjects = new LinkedHashSet<String>();
				for (Map<String, Object> score : scoresOf(store, babyId)) {
					subjects.add(Replies.str(score, "subjectid"));
				}
				if (subjects.isEmpty()) {
					return Replies.fail("暂无成绩");
				}
				return Replies.ok("M_SCORESUBJECT_MAPS", subjectRows(store, subjects));
			}
		});

		handlers.put("GET_SCORE_SUBJECTS_SCORE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String babyId = School.babyOf(store, Replies.str(request, "M_BABYID"));
				String subjectId = Replies.str(request, "M_SUBJECTID");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> test : testsInOrder(store, null)) {
					for (Map<String, Object> score : scoresOf(store, babyId)) {
						if (subjectId.equals(score.get("subjectid")) && test.get("id").equals(score.get("testid"))) {
							Map<String, Object> row = testRow(store, test);
							row.put("m_score", Replies.str(score, "score"));
							row.put("m_subjectid", subjectId);
							rows.add(row);
						}
					}
				}
				return Replies.ok("M_SCORESUBJECTSCOREMAPS", rows);
			}
		});

		handlers.put("GET_SCORE_TESTTYPE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String babyId = School.babyOf(store, Replies.str(request, "M_BABYID"));
				Set<String> testIds = new LinkedHashSet<String>();
				for (Map<String, Object> score : scoresOf(store, babyId)) {
					testIds.add(Replies.str(score, "testid"));
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> test : testsInOrder(store, null)) {
					if (testIds.contains(Replies.str(test, "id"))) {
						rows.add(typeRow(test, ""));
					}
				}
				if (rows.isEmpty()) {
					return Replies.fail("暂无成绩");
				}
				return Replies.ok("M_SCORETESTTYPE_MAPS", rows);
			}
		});

		handlers.put("GET_SCORE_TESTTYPE_SCORE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String babyId = School.babyOf(store, Replies.str(request, "M_BABYID"));
				Map<String, Object> student = School.user(store, babyId);
				String classId = Replies.str(request, "M_CLASSID");
				if (classId.length() == 0 && student != null) {
					classId = Replies.str(student, "classid");
				}
				Map<String, Object> test = findTest(store, classId, Replies.str(request, "M_TESTTYPE_NAME"),
						Replies.str(request, "M_TESTTIME"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (test != null) {
					for (Map<String, Object> score : sortedBySubject(scoresOf(store, babyId))) {
						if (test.get("id").equals(score.get("testid"))) {
							Map<String, Object> row = testRow(store, test);
							row.put("m_subjectname", School.name(store, "subjects", Replies.str(score, "subjectid")));
							row.put("m_score", Replies.str(score, "score"));
							rows.add(row);
						}
					}
				}
				return Replies.ok("M_SCORETESTTYPE_SCORE_MAPS", rows);
			}
		});

		// ---- a teacher's view of a class

		handlers.put("GET_LEADER_TEACHERSCORE_TESTTYPE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String classId = Replies.str(request, "M_CLASSID");
				Set<String> subjects = new LinkedHashSet<String>();
				for (Map<String, Object> test : testsInOrder(store, classId)) {
					for (Map<String, Object> score : sortedBySubject(store.find("scores", "testid", test.get("id")))) {
						subjects.add(Replies.str(score, "subjectid"));
					}
				}
				if (subjects.isEmpty()) {
					return Replies.fail("暂无成绩");
				}
				return Replies.ok("M_LEADER_SCORESUBJECT_MAPS", subjectRows(store, subjects));
			}
		});

		handlers.put("GET_TEACHERSCORE_SUBJECTSCORE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String subjectId = firstOf(Replies.str(request, "M_SUBJECTID"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> test : testsInOrder(store, Replies.str(request, "M_CLASSID"))) {
					String average = average(store, test, subjectId);
					if (average != null) {
						Map<String, Object> row = testRow(store, test);
						row.put("m_score", average);
						row.put("m_subjectid", subjectId);
						rows.add(row);
					}
				}
				return Replies.ok("M_TEACHERSCOR_SUBJECTSCORE", rows);
			}
		});

		handlers.put("GET_TEACHERSCORE_ALLCLASS_SCORE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String subjectId = firstOf(Replies.str(request, "M_SUBJECTID"));
				List<Map<String, Object>> tests = testsInOrder(store, Replies.str(request, "M_CLASSID"));
				// the latest test of the class with scores in the subject
				for (int i = tests.size() - 1; i >= 0; i--) {
					List<Map<String, Object>> rows = studentRows(store, tests.get(i), subjectId);
					if (!rows.isEmpty()) {
						return Replies.ok("M_TEACHERCLSS_ALLSCORE", rows);
					}
				}
				return Replies.fail("暂无成绩");
			}
		});

		handlers.put("GET_TEACHERCLASS_SCORE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String subjectParam = Replies.str(request, "M_SUBJECTID");
				List<String> subjectIds = Arrays.asList(subjectParam.split(","));
				boolean leader = "1".equals(Replies.str(request, "M_TEACHERTYPE"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> test : testsInOrder(store, Replies.str(request, "M_CLASSID"))) {
					boolean found = false;
					for (Map<String, Object> score : store.find("scores", "testid", test.get("id"))) {
						found |= leader || subjectIds.contains(Replies.str(score, "subjectid"));
					}
					if (found) {
						rows.add(typeRow(test, firstOf(subjectParam)));
					}
				}
				if (rows.isEmpty()) {
					return Replies.fail("暂无成绩");
				}
				return Replies.ok("M_TEACHERCLASS_SCORE_TLINK", rows);
			}
		});

		handlers.put("GET_TEACHERCLASS_AVGSCORE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				List<String> subjectIds = Arrays.asList(Replies.str(request, "M_SUBJECTID").split(","));
				Map<String, Object> test = findTest(store, Replies.str(request, "M_CLASSID"),
						Replies.str(request, "M_TESTTYPE_NAME"), Replies.str(request, "M_TESTTIME"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				if (test != null) {
					Set<String> subjects = new LinkedHashSet<String>();
					for (Map<String, Object> score : sortedBySubject(store.find("scores", "testid", test.get("id")))) {
						if (subjectIds.contains(Replies.str(score, "subjectid"))) {
							subjects.add(Replies.str(score, "subjectid"));
						}
					}
					for (String subjectId : subjects) {
						Map<String, Object> row = testRow(store, test);
						row.put("m_subjectname", School.name(store, "subjects", subjectId));
						row.put("m_score", average(store, test, subjectId));
						rows.add(row);
					}
				}
				return Replies.ok("M_TEACHERCLASS_AVGSCORE", rows);
			}
		});

		handlers.put("GET_TEACHERSCORE_TESTTYPE_ALLSCORE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				// this request names the test M_TESTNAME / M_XUETIME
				String name = Replies.str(request, request.containsKey("M_TESTNAME") ? "M_TESTNAME" : "M_TESTTYPE_NAME");
				String time = Replies.str(request, request.containsKey("M_XUETIME") ? "M_XUETIME" : "M_TESTTIME");
				Map<String, Object> test = findTest(store, Replies.str(request, "M_CLASSID"), name, time);
				List<Map<String, Object>> rows = test == null ? new ArrayList<Map<String, Object>>()
						: studentRows(store, test, firstOf(Replies.str(request, "M_SUBJECTID")));
				if (rows.isEmpty()) {
					return Replies.fail("暂无成绩");
				}
				return Replies.ok("M_TEACHERCLSS_TESTTYLE_ALLSCORE", rows);
			}
		});

		// ---- electives

		handlers.put("GETELECTIVECOURSE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String unitId = Replies.str(request, "M_UNITID");
				String gradeId = Replies.str(request, "M_GRADEID");
				String babyId = Replies.str(request, "M_BABYID");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> elective : store.table("electives")) {
						String rowGrade = Replies.str(elective, "gradeid");
						if (unitId.equals(elective.get("unitid")) && (rowGrade.length() == 0 || rowGrade.equals(gradeId))) {
							Map<String, Object> row = electiveRow(store, elective, babyId);
							row.put("m_id", Replies.str(elective, "m_id"));
							rows.add(row);
						}
					}
				}
				if (rows.isEmpty()) {
					return Replies.fail("暂无选修课");
				}
				return Replies.ok("ELECTIVECOURSELIST", rows);
			}
		});

		handlers.put("GET_ELECTIVE_ONE_COURSE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				Map<String, Object> elective = store.findFirst("electives", "m_id", Replies.str(request, "M_ELECTID"));
				if (elective == null) {
					return Replies.fail("选修课不存在");
				}
				Map<String, Object> row;
				synchronized (store) {
					row = electiveRow(store, elective, Replies.str(request, "M_BABYID"));
					row.put("m_content", Replies.str(elective, "m_content"));
					row.put("m_teachername", Replies.str(elective, "m_teachername"));
					row.put("m_classnum", Replies.str(elective, "m_classnum"));
					row.put("m_classtime", Replies.str(elective, "m_classtime"));
					row.put("m_endtime", Replies.str(elective, "m_endtime"));
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				list.add(row);
				return Replies.ok("ELECTIVE_ONE_COURSE", list);
			}
		});

		handlers.put("INSERT_ELECTIVE_SIGNUP", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String babyId = Replies.str(request, "M_BABYID");
				Map<String, Object> student = School.user(store, babyId);
				if (student == null || !"2".equals(student.get("m_usertype"))) {
					return Replies.fail("只有学生可以报名");
				}
				synchronized (store) {
					Map<String, Object> elective = store.findFirst("electives", "m_id", Replies.str(request, "M_ELECTID"));
					if (elective == null) {
						return Replies.fail("选修课不存在");
					}
					if (signedUp(store, elective, babyId)) {
						return Replies.fail("您已报名该课程");
					}
					if (Days.now("yyyyMMdd").compareTo(Replies.str(elective, "m_endtime")) > 0) {
						return Replies.fail("报名已截止");
					}
					int have = Integer.parseInt(Replies.str(elective, "m_haveperson"));
					if (have >= Integer.parseInt(Replies.str(elective, "m_maxperson"))) {
						return Replies.fail("报名人数已满");
					}
					Map<String, Object> signup = new HashMap<String, Object>();
					signup.put("electid", Replies.str(elective, "m_id"));
					signup.put("babyid", babyId);
					signup.put("time", Days.now("yyyyMMddHHmmss"));
					store.table("elective_signups").add(signup);
					elective.put("m_haveperson", String.valueOf(have + 1));
				}
				return Replies.ok();
			}
		});

		// ---- school office

		handlers.put("OA_DEPARTMENT_TEACHERS", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String self = Replies.str(request, "m_teacherid");
				List<Map<String, Object>> departments = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> department : store.find("departments", "unitid", Replies.str(request, "m_unitid"))) {
					List<Map<String, Object>> teachers = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> link : store.find("department_teachers", "deptid", department.get("id"))) {
						String teacherId = Replies.str(link, "teacherid");
						if (!teacherId.equals(self) && School.user(store, teacherId) != null) {
							Map<String, Object> teacher = new HashMap<String, Object>();
							teacher.put("m_id", teacherId);
							teacher.put("m_name", School.userName(store, teacherId));
							teachers.add(teacher);
						}
					}
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("m_name", Replies.str(department, "name"));
					row.put("m_teachers", teachers);
					departments.add(row);
				}
				if (departments.isEmpty()) {
					return Replies.fail("暂无部门信息");
				}
				return Replies.ok("M_DEMPARTMENT_TEACHERS", departments);
			}
		});

		handlers.put("OA_FIRSTSURE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String handId = Replies.str(request, "m_handid");
				String solverId = Replies.str(request, "m_solverid");
				String title = Replies.str(request, "m_title").trim();
				String content = Replies.str(request, "m_content").trim();
				if (!isTeacher(store, handId)) {
					return Replies.fail("只有教师可以提交申请");
				}
				if (title.length() == 0 || content.length() == 0) {
					return Replies.fail("标题和内容不能为空");
				}
				if (!isTeacher(store, solverId) || solverId.equals(handId)) {
					return Replies.fail("收件人无效");
				}
				String approvalId = store.nextId("oa_applications");
				Map<String, Object> application = new HashMap<String, Object>();
				application.put("m_id", approvalId);
				application.put("unitid", Replies.str(request, "m_unitid"));
				application.put("handid", handId);
				application.put("m_title", title);
				application.put("m_content", content);
				application.put("m_handtime", Days.now("yyyyMMddHHmm"));
				application.put("status", "O");
				synchronized (store) {
					store.table("oa_applications").add(application);
					addStep(store, approvalId, solverId);
				}
				return Replies.ok("M_SUCCESSTIP", "提交成功，等待" + School.userName(store, solverId) + "审批");
			}
		});

		handlers.put("OA_APPROVAL_LIST", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String teacherId = Replies.str(request, "m_teacherid");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> application : store.find("oa_applications", "handid", teacherId)) {
						rows.add(applicationRow(store, application));
					}
				}
				NoticeHandlers.sortBy(rows, "m_handtime", true);
				return Replies.ok("MY_APPROVAL_LIST", School.page(rows, Replies.str(request, "M_PAGEINTSTR"), PAGE_SIZE));
			}
		});

		handlers.put("OA_APPROVALSOLVE_LIST", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String teacherId = Replies.str(request, "m_teacherid");
				List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> step : store.find("oa_steps", "solverid", teacherId)) {
						Map<String, Object> application = store.findFirst("oa_applications", "m_id", step.get("approvalid"));
						if (application == null) {
							continue;
						}
						Map<String, Object> row = applicationRow(store, application);
						row.put("m_asocontent", Replies.str(step, "asocontent"));
						row.put("asostatus", Replies.str(step, "asostatus"));
						("O".equals(step.get("asostatus")) ? pending : done).add(row);
					}
				}
				NoticeHandlers.sortBy(pending, "m_handtime", true);
				NoticeHandlers.sortBy(done, "m_handtime", true);
				pending.addAll(done);
				return Replies.ok("MY_APPROVAL_LIST", School.page(pending, Replies.str(request, "M_PAGEINTSTR"), PAGE_SIZE));
			}
		});

		handlers.put("OA_APPROVAL_DETAIL", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String approvalId = Replies.str(request, "m_approvalid");
				if (store.findFirst("oa_applications", "m_id", approvalId) == null) {
					return Replies.fail("申请不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> step : steps(store, approvalId)) {
					String solverId = Replies.str(step, "solverid");
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("dname", departmentOf(store, solverId));
					row.put("tname", School.userName(store, solverId));
					row.put("asotime", readableTime(Replies.str(step, "asotime")));
					row.put("asostatus", stepText(Replies.str(step, "asostatus")));
					row.put("asocontent", Replies.str(step, "asocontent"));
					rows.add(row);
				}
				return Replies.ok("MY_APPROVAL_LIST", rows);
			}
		});

		handlers.put("OA_APPROVALSOLVE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String approvalId = Replies.str(request, "m_id");
				String solverId = Replies.str(request, "m_solverid");
				String status = Replies.str(request, "m_status");
				String next = Replies.str(request, "m_solverid2");
				if (!Arrays.asList("Y", "N", "H").contains(status)) {
					return Replies.fail("处理结果无效");
				}
				synchronized (store) {
					Map<String, Object> application = store.findFirst("oa_applications", "m_id", approvalId);
					if (application == null) {
						return Replies.fail("申请不存在");
					}
					Map<String, Object> pending = null;
					for (Map<String, Object> step : steps(store, approvalId)) {
						if (solverId.equals(step.get("solverid")) && "O".equals(step.get("asostatus"))) {
							pending = step;
						}
					}
					if (pending == null) {
						return Replies.fail("该申请不在您的待审批列表中");
					}
					if ("H".equals(status) && (!isTeacher(store, next) || next.equals(solverId))) {
						return Replies.fail("转交人无效");
					}
					pending.put("asostatus", status);
					pending.put("asocontent", Replies.str(request, "m_content").trim());
					pending.put("asotime", Days.now("yyyyMMddHHmm"));
					if ("H".equals(status)) {
						addStep(store, approvalId, next);
					} else {
						application.put("status", status);
					}
				}
				return Replies.ok();
			}
		});
	}

	// ---- scores

	private static List<Map<String, Object>> scoresOf(Store store, String babyId) {
		return store.find("scores", "babyid", babyId);
	}

	/** The tests (of one class, or all when classId is null), oldest first. */
	private static List<Map<String, Object>> testsInOrder(Store store, String classId) {
		List<Map<String, Object>> tests;
		synchronized (store) {
			tests = classId == null ? new ArrayList<Map<String, Object>>(store.table("tests")) : store.find("tests", "classid", classId);
		}
		NoticeHandlers.sortBy(tests, "xuetime", false);
		return tests;
	}

	private static Map<String, Object> findTest(Store store, String classId, String name, String time) {
		for (Map<String, Object> test : store.find("tests", "classid", classId)) {
			if (name.equals(test.get("name")) && time.equals(test.get("xuetime"))) {
				return test;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> sortedBySubject(List<Map<String, Object>> scores) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(scores);
		NoticeHandlers.sortBy(sorted, "subjectid", false);
		return sorted;
	}

	/** m_gradetype (the term), m_gradename and m_testname of a test. */
	private static Map<String, Object> testRow(Store store, Map<String, Object> test) {
		Map<String, Object> clazz = store.findFirst("classes", "id", test.get("classid"));
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("m_gradetype", Replies.str(test, "term"));
		row.put("m_gradename", clazz == null ? "" : School.name(store, "grades", Replies.str(clazz, "gradeid")));
		row.put("m_testname", Replies.str(test, "name"));
		return row;
	}

	private static Map<String, Object> typeRow(Map<String, Object> test, String subjectId) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("m_name", Replies.str(test, "name"));
		row.put("m_xuetime", Replies.str(test, "xuetime"));
		row.put("m_subjectid", subjectId);
		return row;
	}

	private static List<Map<String, Object>> subjectRows(Store store, Set<String> subjectIds) {
		List<String> ids = new ArrayList<String>(subjectIds);
		Collections.sort(ids);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("m_name", School.name(store, "subjects", id));
			row.put("m_subjectid", id);
			rows.add(row);
		}
		return rows;
	}

	/** The class average of a test in a subject, one decimal, or null without scores. */
	private static String average(Store store, Map<String, Object> test, String subjectId) {
		double sum = 0;
		int count = 0;
		for (Map<String, Object> score : store.find("scores", "testid", test.get("id"))) {
			if (subjectId.equals(score.get("subjectid"))) {
				sum += Double.parseDouble(Replies.str(score, "score"));
				count++;
			}
		}
		return count == 0 ? null : String.format(java.util.Locale.ROOT, "%.1f", sum / count);
	}

	/** Each student's score of a test in a subject, by student id. */
	private static List<Map<String, Object>> studentRows(Store store, Map<String, Object> test, String subjectId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> score : store.find("scores", "testid", test.get("id"))) {
			if (subjectId.equals(score.get("subjectid"))) {
				String babyId = Replies.str(score, "babyid");
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("m_babyid", babyId);
				row.put("m_babyname", School.userName(store, babyId));
				row.put("m_score", Replies.str(score, "score"));
				rows.add(row);
			}
		}
		NoticeHandlers.sortBy(rows, "m_babyid", false);
		return rows;
	}

	/** "2,3" (a teacher with several subjects) names its first subject. */
	private static String firstOf(String ids) {
		return ids.split(",")[0].trim();
	}

	// ---- electives

	private static boolean signedUp(Store store, Map<String, Object> elective, String babyId) {
		for (Map<String, Object> signup : store.find("elective_signups", "electid", elective.get("m_id"))) {
			if (babyId.equals(signup.get("babyid"))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> electiveRow(Store store, Map<String, Object> elective, String babyId) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("m_name", Replies.str(elective, "m_name"));
		row.put("m_department", Replies.str(elective, "m_department"));
		row.put("m_maxperson", Replies.str(elective, "m_maxperson"));
		row.put("m_haveperson", Replies.str(elective, "m_haveperson"));
		String picture = Replies.str(elective, "picture");
		row.put("m_listpicture", picture.length() == 0 ? "" : store.fileUrl(picture));
		row.put("m_status", signedUp(store, elective, babyId) ? "已报名" : "未报名");
		return row;
	}

	// ---- school office

	private static boolean isTeacher(Store store, String userId) {
		Map<String, Object> user = School.user(store, userId);
		return user != null && "3".equals(user.get("m_usertype"));
	}

	private static void addStep(Store store, String approvalId, String solverId) {
		Map<String, Object> step = new HashMap<String, Object>();
		step.put("id", store.nextId("oa_steps"));
		step.put("approvalid", approvalId);
		step.put("seq", String.valueOf(store.find("oa_steps", "approvalid", approvalId).size() + 1));
		step.put("solverid", solverId);
		step.put("asotime", "");
		step.put("asostatus", "O");
		step.put("asocontent", "");
		store.table("oa_steps").add(step);
	}

	private static List<Map<String, Object>> steps(Store store, String approvalId) {
		List<Map<String, Object>> steps = store.find("oa_steps", "approvalid", approvalId);
		Collections.sort(steps, new java.util.Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Integer.parseInt(Replies.str(a, "seq")) - Integer.parseInt(Replies.str(b, "seq"));
			}
		});
		return steps;
	}

	private static String departmentOf(Store store, String teacherId) {
		Map<String, Object> link = store.findFirst("department_teachers", "teacherid", teacherId);
		return link == null ? "" : School.name(store, "departments", Replies.str(link, "deptid"));
	}

	private static String stepText(String code) {
		if ("Y".equals(code)) {
			return "同意";
		}
		if ("N".equals(code)) {
			return "不同意";
		}
		if ("H".equals(code)) {
			return "转交";
		}
		return "待审批";
	}

	/** yyyyMMddHHmm as "yyyy-MM-dd HH:mm"; anything else as it is. */
	private static String readableTime(String time) {
		if (!time.matches("\\d{12}")) {
			return time;
		}
		return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " " + time.substring(8, 10)
				+ ":" + time.substring(10, 12);
	}

	private static Map<String, Object> applicationRow(Store store, Map<String, Object> application) {
		List<Map<String, Object>> steps = steps(store, Replies.str(application, "m_id"));
		Map<String, Object> last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
		String status = Replies.str(application, "status");
		String text;
		if ("Y".equals(status)) {
			text = "已通过";
		} else if ("N".equals(status)) {
			text = "未通过";
		} else {
			text = steps.size() > 1 ? "审批中" : "待审批";
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("m_id", Replies.str(application, "m_id"));
		row.put("m_title", Replies.str(application, "m_title"));
		row.put("m_content", Replies.str(application, "m_content"));
		row.put("m_name", School.userName(store, Replies.str(application, "handid")));
		row.put("m_handtime", readableTime(Replies.str(application, "m_handtime")));
		row.put("m_solvename", last == null ? "" : School.userName(store, Replies.str(last, "solverid")));
		row.put("m_status", text);
		return row;
	}
}
