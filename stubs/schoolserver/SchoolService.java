/* Stand-in for the school's server (not available here): the UserLogAPI service, dispatching on the
 * request's JUDGEMETHOD to the handlers the area classes register. */
package schoolserver;

import java.util.HashMap;
import java.util.Map;

import com.renranor.njno_1middleschool.server.UserLogAPI;

public class SchoolService implements UserLogAPI {

	private static final long serialVersionUID = 1L;

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	public SchoolService(Store store) {
		AccountHandlers.register(handlers, store);
		NoticeHandlers.register(handlers, store);
		ScoreHandlers.register(handlers, store);
		CircleHandlers.register(handlers, store);
		ChatHandlers.register(handlers, store);
		TrackHandlers.register(handlers, store);
	}

	@Override
	public Map<String, Object> invokeService(Map<String, Object> request) {
		String method = request == null ? "" : Replies.str(request, "JUDGEMETHOD");
		Handler handler = handlers.get(method);
		if (handler == null) {
			return Replies.error("9999", "未知的请求：" + method);
		}
		try {
			Map<String, Object> reply = handler.handle(request);
			return reply == null ? Replies.error("9998", "无应答：" + method) : new HashMap<String, Object>(reply);
		} catch (Exception e) {
			e.printStackTrace();
			return Replies.error("9998", "服务器错误：" + e);
		}
	}
}
