/* Stand-in for the school's server (not available here): area F, the student list of a class that
 * the teacher's tracking screen watches. Each student's m_id is the student's user id, the name the
 * trace service (com.baidu.trace stand-in) gives that student's entity. Reads the seeded users and
 * classes (schoolserver/seed.json); this area seeds nothing of its own. */
package schoolserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackHandlers {

	static void register(Map<String, Handler> handlers, final Store store) {
		handlers.put("GET_TEACHER_ALLSTUDENTS", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String classId = Replies.str(request, "M_CLASSID");
				Map<String, Object> clazz = store.findFirst("classes", "id", classId);
				String unitId = Replies.str(request, "M_UNITID");
				if (clazz == null || (unitId.length() > 0 && !unitId.equals(Replies.str(clazz, "unitid")))) {
					return Replies.fail("班级不存在");
				}
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> student : ChatHandlers.students(store, classId)) {
					Map<String, Object> row = new HashMap<String, Object>();
					synchronized (store) {
						row.put("m_id", Replies.str(student, "m_userid"));
						row.put("m_name", Replies.str(student, "m_name"));
					}
					rows.add(row);
				}
				return Replies.ok("M_TEACHERCLASS_STUDENT_IDNAME", rows);
			}
		});
	}
}
