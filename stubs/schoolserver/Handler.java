/* Stand-in for the school's server (not available here): one JUDGEMETHOD of UserLogAPI.invokeService. */
package schoolserver;

import java.util.Map;

public interface Handler {
	Map<String, Object> handle(Map<String, Object> request) throws Exception;
}
