/* Stand-in for the school's server (not available here): its in-memory database of tables of rows
 * (seeded from JSON files on the class path) and the files (images) it serves under /files/. */
package schoolserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	private final String baseUrl;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public Store(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String baseUrl() {
		return baseUrl;
	}

	/** The rows of a table (mutable; creates an empty table if absent). Lock on the store to iterate while others write. */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Adds the rows of a JSON object (table name -> array of row objects) found on the class path. */
	public void loadSeed(String classpathResource) {
		ClassLoader loader = Store.class.getClassLoader();
		InputStream in = loader.getResourceAsStream(classpathResource);
		if (in == null) {
			throw new IllegalStateException("seed not on the class path: " + classpathResource);
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			JSONObject seed = new JSONObject(new String(buffer.toByteArray(), "UTF-8"));
			synchronized (this) {
				Iterator<String> names = seed.keys();
				while (names.hasNext()) {
					String name = names.next();
					JSONArray rows = seed.getJSONArray(name);
					List<Map<String, Object>> table = table(name);
					for (int i = 0; i < rows.length(); i++) {
						table.add(toMap(rows.getJSONObject(i)));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad seed " + classpathResource, e);
		}
	}

	private static Map<String, Object> toMap(JSONObject object) throws Exception {
		Map<String, Object> row = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			row.put(key, toValue(object.get(key)));
		}
		return row;
	}

	private static Object toValue(Object value) throws Exception {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		return value.toString();
	}

	/** A fresh numeric id, unused by the "id" and "m_id" values of the table's rows. */
	public synchronized String nextId(String table) {
		Integer last = counters.get(table);
		int next = last == null ? 1000 : last + 1;
		List<Map<String, Object>> rows = table(table);
		boolean taken = true;
		while (taken) {
			taken = false;
			String candidate = String.valueOf(next);
			for (Map<String, Object> row : rows) {
				if (candidate.equals(row.get("id")) || candidate.equals(row.get("m_id"))) {
					taken = true;
					next++;
					break;
				}
			}
		}
		counters.put(table, next);
		return String.valueOf(next);
	}

	/** Stores the bytes under the path and returns their full URL. */
	public String saveFile(String relativePath, byte[] data) {
		String path = clean(relativePath);
		files.put(path, data.clone());
		return fileUrl(path);
	}

	/** The stored bytes, or null. */
	public byte[] file(String relativePath) {
		return files.get(clean(relativePath));
	}

	public String fileUrl(String relativePath) {
		return baseUrl + "/files/" + clean(relativePath);
	}

	private static String clean(String relativePath) {
		String path = relativePath;
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	public synchronized Map<String, Object> findFirst(String table, String key, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (matches(row.get(key), value)) {
				return row;
			}
		}
		return null;
	}

	public synchronized List<Map<String, Object>> find(String table, String key, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (matches(row.get(key), value)) {
				found.add(row);
			}
		}
		return found;
	}

	private static boolean matches(Object cell, Object value) {
		if (cell == null || value == null) {
			return cell == value;
		}
		return cell.equals(value) || cell.toString().equals(value.toString());
	}

	/** A PNG of one colour (rgb = 0xRRGGBB), made here so that no binary needs shipping. */
	public static byte[] solidPng(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				raw.write(0);
				for (int x = 0; x < width; x++) {
					raw.write((rgb >> 16) & 0xff);
					raw.write((rgb >> 8) & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
			deflater.write(raw.toByteArray());
			deflater.close();

			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			writeInt(header, width);
			writeInt(header, height);
			header.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", zipped.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		writeInt(out, data.length);
		byte[] typeBytes = type.getBytes("US-ASCII");
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write((value >>> 24) & 0xff);
		out.write((value >>> 16) & 0xff);
		out.write((value >>> 8) & 0xff);
		out.write(value & 0xff);
	}
}
