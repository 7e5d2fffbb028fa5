/* Stand-in for the school's server (not available here): dates and times in the server's formats,
 * and seed values written relative to today ("TODAY", "TODAY-1 0800", "TODAY+30 090000"). */
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Days {

	private static final Pattern RELATIVE = Pattern.compile("^TODAY([+-]\\d+)?\\s*(.*)$");

	private Days() {
	}

	/** Now in the given SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss". */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** "TODAY[+-n][ rest]" becomes yyyyMMdd of today plus n days followed by rest; other values are returned as they are. */
	public static String resolve(String value) {
		if (value == null) {
			return null;
		}
		Matcher m = RELATIVE.matcher(value);
		if (!m.matches()) {
			return value;
		}
		Calendar day = Calendar.getInstance();
		if (m.group(1) != null) {
			day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
		}
		return new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + m.group(2);
	}

	/** Replaces the relative values of every String cell of the given tables. */
	public static void resolveTables(Store store, String... tables) {
		synchronized (store) {
			for (String table : tables) {
				List<Map<String, Object>> rows = store.table(table);
				for (Map<String, Object> row : rows) {
					for (Map.Entry<String, Object> cell : row.entrySet()) {
						if (cell.getValue() instanceof String) {
							cell.setValue(resolve((String) cell.getValue()));
						}
					}
				}
			}
		}
	}
}
