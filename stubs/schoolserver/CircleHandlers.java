/* Stand-in for the school's server (not available here): area C, the micro circle (feed, comments,
 * likes, publishing with photos sent as Base64) and the school BBS (boards, posts, comments,
 * publishing). Seeded from schoolserver/seed_c.json. */
package schoolserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleHandlers {

	/** Posts per WEIXIAOQUANCONTENT page and comments per WEIXIAOQUANPINGlUN page. */
	static final int FEED_PAGE = 10;
	static final int COMMENT_PAGE = 10;

	static void register(Map<String, Handler> handlers, final Store store) {
		store.loadSeed("schoolserver/seed_c.json");
		Days.resolveTables(store, "circle_posts", "circle_comments", "bbs_posts", "bbs_comments");
		School.makeImages(store, "circle_posts", "pictures");

		// ---- micro circle ----

		handlers.put("WEIXIAOQUANCONTENT", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String unitId = Replies.str(request, "M_UNITID");
				List<Map<String, Object>> posts;
				synchronized (store) {
					posts = store.find("circle_posts", "unitid", unitId);
				}
				sortNewestFirst(posts, "build_time");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> post : School.page(posts, Replies.str(request, "M_GETTIMES"), FEED_PAGE)) {
					rows.add(feedRow(store, post));
				}
				return Replies.ok("M_WEIXIAOQUANINFO", rows);
			}
		});

		handlers.put("ADDWEIXIAOQUANCONTENT", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				Map<String, Object> user = School.user(store, userId);
				if (user == null) {
					return Replies.fail("用户不存在");
				}
				String content = Replies.str(request, "M_CONTENT");
				if (content.trim().length() == 0) {
					return Replies.fail("发表内容不能为空");
				}
				String unitId = Replies.str(request, "M_UNITID");
				if (unitId.length() == 0) {
					unitId = Replies.str(user, "unitid");
				}
				// decode every picture first, so that a bad one stores nothing
				List<String> encoded = strings(request.get("M_CONTENTPIC"));
				List<byte[]> images = new ArrayList<byte[]>();
				List<String> extensions = new ArrayList<String>();
				for (String entry : encoded) {
					String data = entry;
					String extension = "jpg";
					int separator = entry.lastIndexOf(';');
					if (separator >= 0) {
						data = entry.substring(0, separator);
						String format = entry.substring(separator + 1).trim().toLowerCase();
						if (format.matches("[a-z0-9]{1,5}")) {
							extension = format;
						}
					}
					byte[] image;
					try {
						image = Base64.getMimeDecoder().decode(data.trim());
					} catch (IllegalArgumentException e) {
						return Replies.fail("图片数据无效");
					}
					if (image.length == 0) {
						return Replies.fail("图片数据为空");
					}
					images.add(image);
					extensions.add(extension);
				}
				String postId = store.nextId("circle_posts");
				StringBuilder pictures = new StringBuilder();
				for (int i = 0; i < images.size(); i++) {
					String path = "microcircle/" + unitId + "/" + postId + "_" + (i + 1) + "." + extensions.get(i);
					store.saveFile(path, images.get(i));
					if (pictures.length() > 0) {
						pictures.append(';');
					}
					pictures.append(path);
				}
				Map<String, Object> post = new HashMap<String, Object>();
				post.put("id", postId);
				post.put("unitid", unitId);
				post.put("userid", userId);
				post.put("content", content);
				post.put("build_time", Days.now("yyyyMMddHHmmss"));
				post.put("pictures", pictures.toString());
				synchronized (store) {
					store.table("circle_posts").add(post);
				}
				return Replies.ok();
			}
		});

		handlers.put("WEIXIAOQUANPINGlUN", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String postId = Replies.str(request, "M_WQCID");
				if (store.findFirst("circle_posts", "id", postId) == null) {
					return Replies.fail("该内容已不存在");
				}
				List<Map<String, Object>> comments = store.find("circle_comments", "postid", postId);
				sortNewestFirst(comments, "build_time");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> comment : School.page(comments, Replies.str(request, "M_GETTIMES"), COMMENT_PAGE)) {
					Map<String, Object> author = School.user(store, Replies.str(comment, "userid"));
					Map<String, Object> row = new HashMap<String, Object>();
					synchronized (store) {
						row.put("m_content", Replies.str(comment, "content"));
						row.put("m_name", author == null ? "" : Replies.str(author, "m_name"));
						row.put("m_headpicture", author == null ? "" : School.headUrl(store, author));
						row.put("m_build_time", Replies.str(comment, "build_time"));
					}
					rows.add(row);
				}
				return Replies.ok("M_WEIXIAOQUANPINGLUN", rows);
			}
		});

		handlers.put("INSERTWEIXIAOQUANPINGlUN", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				String postId = Replies.str(request, "M_WEIXIAOQUAN_PL_ID");
				if (store.findFirst("circle_posts", "id", postId) == null) {
					return Replies.fail("该内容已不存在");
				}
				String content = Replies.str(request, "M_CONTENT");
				if (content.trim().length() == 0) {
					return Replies.fail("评论内容不能为空");
				}
				Map<String, Object> comment = new HashMap<String, Object>();
				comment.put("id", store.nextId("circle_comments"));
				comment.put("postid", postId);
				comment.put("userid", userId);
				comment.put("content", content);
				comment.put("build_time", Days.now("yyyyMMddHHmmss"));
				synchronized (store) {
					store.table("circle_comments").add(comment);
				}
				return Replies.ok();
			}
		});

		handlers.put("UPDATE_WEIXIAOQUAN_ZAN", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "M_USERID");
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				String postId = Replies.str(request, "M_WXQID");
				if (store.findFirst("circle_posts", "id", postId) == null) {
					return Replies.fail("该内容已不存在");
				}
				// a like by this user is taken back, otherwise one is added
				synchronized (store) {
					Map<String, Object> mine = null;
					for (Map<String, Object> like : store.find("circle_likes", "postid", postId)) {
						if (userId.equals(Replies.str(like, "userid"))) {
							mine = like;
						}
					}
					if (mine != null) {
						store.table("circle_likes").remove(mine);
					} else {
						Map<String, Object> like = new HashMap<String, Object>();
						like.put("postid", postId);
						like.put("userid", userId);
						store.table("circle_likes").add(like);
					}
				}
				return Replies.ok();
			}
		});

		// ---- school BBS ----

		handlers.put("GET_BBS_TITLE", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (store) {
					for (Map<String, Object> board : store.find("bbs_boards", "flag", Replies.str(request, "m_flag"))) {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("bbsid", Replies.str(board, "id"));
						row.put("bbs_name", Replies.str(board, "name"));
						row.put("bg_color", Replies.str(board, "bg_color"));
						rows.add(row);
					}
				}
				return Replies.ok("BBSINFO", rows);
			}
		});

		handlers.put("BBS_CONTENT", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String boardId = Replies.str(request, "m_bbsid");
				if (store.findFirst("bbs_boards", "id", boardId) == null) {
					return Replies.fail("该版块不存在");
				}
				List<Map<String, Object>> posts = store.find("bbs_posts", "boardid", boardId);
				sortNewestFirst(posts, "buildtime");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> post : posts) {
					String postId = Replies.str(post, "id");
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("bbsid", postId);
					row.put("context", Replies.str(post, "content"));
					row.put("buildperson", School.userName(store, Replies.str(post, "userid")));
					row.put("buildtime", Replies.str(post, "buildtime"));
					row.put("num", String.valueOf(store.find("bbs_comments", "postid", postId).size()));
					rows.add(row);
				}
				return Replies.ok("content", rows);
			}
		});

		handlers.put("BBS_DEL_CONTENT", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String postId = Replies.str(request, "m_bbsid");
				Map<String, Object> post = store.findFirst("bbs_posts", "id", postId);
				if (post == null) {
					return Replies.fail("该帖子不存在");
				}
				Map<String, Object> head = new HashMap<String, Object>();
				head.put("context", Replies.str(post, "content"));
				head.put("name", School.userName(store, Replies.str(post, "userid")));
				head.put("buildtime", Replies.str(post, "buildtime"));
				List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
				content.add(head);

				// comments oldest first, as a thread reads
				List<Map<String, Object>> comments = store.find("bbs_comments", "postid", postId);
				sortNewestFirst(comments, "buildtime");
				Collections.reverse(comments);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> comment : comments) {
					Map<String, Object> author = School.user(store, Replies.str(comment, "userid"));
					Map<String, Object> row = new HashMap<String, Object>();
					synchronized (store) {
						row.put("headpicture", author == null ? "" : School.headUrl(store, author));
						row.put("name", author == null ? "" : Replies.str(author, "m_name"));
						row.put("buildtime", Replies.str(comment, "buildtime"));
						row.put("comment_content", Replies.str(comment, "content"));
					}
					rows.add(row);
				}
				Map<String, Object> reply = Replies.ok();
				reply.put("content", content);
				reply.put("coment", rows);
				return reply;
			}
		});

		handlers.put("PUBLISH_BBS", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "m_person");
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				// the app sends the board's id under m_title
				String boardId = Replies.str(request, "m_title");
				if (store.findFirst("bbs_boards", "id", boardId) == null) {
					return Replies.fail("该版块不存在");
				}
				String content = Replies.str(request, "m_content");
				if (content.trim().length() == 0) {
					return Replies.fail("帖子内容不能为空");
				}
				Map<String, Object> post = new HashMap<String, Object>();
				post.put("id", store.nextId("bbs_posts"));
				post.put("boardid", boardId);
				post.put("userid", userId);
				post.put("content", content);
				post.put("buildtime", Days.now("yyyyMMddHHmmss"));
				synchronized (store) {
					store.table("bbs_posts").add(post);
				}
				return Replies.ok("ERRORDESTRIPTION", "发帖成功");
			}
		});

		handlers.put("PUBLISH_BBS_COMMENT", new Handler() {
			@Override
			public Map<String, Object> handle(Map<String, Object> request) {
				String userId = Replies.str(request, "m_person");
				if (School.user(store, userId) == null) {
					return Replies.fail("用户不存在");
				}
				String postId = Replies.str(request, "m_bbs_id");
				if (store.findFirst("bbs_posts", "id", postId) == null) {
					return Replies.fail("该帖子不存在");
				}
				String content = Replies.str(request, "m_content");
				if (content.trim().length() == 0) {
					return Replies.fail("评论内容不能为空");
				}
				Map<String, Object> comment = new HashMap<String, Object>();
				comment.put("id", store.nextId("bbs_comments"));
				comment.put("postid", postId);
				comment.put("userid", userId);
				comment.put("content", content);
				comment.put("buildtime", Days.now("yyyyMMddHHmmss"));
				synchronized (store) {
					store.table("bbs_comments").add(comment);
				}
				return Replies.ok("ERRORDESTRIPTION", "评论成功");
			}
		});
	}

	/** One row of the feed as the app reads it: counts as numeric strings, images as full URLs. */
	private static Map<String, Object> feedRow(Store store, Map<String, Object> post) {
		String postId = Replies.str(post, "id");
		String userId = Replies.str(post, "userid");
		Map<String, Object> author = School.user(store, userId);
		Map<String, Object> row = new HashMap<String, Object>();
		synchronized (store) {
			row.put("m_id", postId);
			row.put("m_userid", userId);
			row.put("m_username", author == null ? "" : Replies.str(author, "m_name"));
			row.put("m_headpicture", author == null ? "" : School.headUrl(store, author));
			row.put("m_content", Replies.str(post, "content"));
			row.put("m_build_time", Replies.str(post, "build_time"));
			row.put("m_contentpic", School.urls(store, Replies.str(post, "pictures")));
			row.put("m_count", String.valueOf(store.find("circle_comments", "postid", postId).size()));
			row.put("m_zan", String.valueOf(store.find("circle_likes", "postid", postId).size()));
		}
		return row;
	}

	/** Sorts rows by a yyyyMMddHHmmss column, newest first; equal times by numeric id, highest first. */
	static void sortNewestFirst(List<Map<String, Object>> rows, final String timeKey) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int byTime = Replies.str(b, timeKey).compareTo(Replies.str(a, timeKey));
				if (byTime != 0) {
					return byTime;
				}
				return Long.compare(number(Replies.str(b, "id")), number(Replies.str(a, "id")));
			}
		});
	}

	private static long number(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The strings of a list the app sent (ArrayList, or an array after Hessian); empty when absent. */
	static List<String> strings(Object value) {
		List<String> out = new ArrayList<String>();
		Collection<?> items = null;
		if (value instanceof Collection) {
			items = (Collection<?>) value;
		} else if (value instanceof Object[]) {
			items = Arrays.asList((Object[]) value);
		}
		if (items != null) {
			for (Object item : items) {
				if (item != null && item.toString().length() > 0) {
					out.add(item.toString());
				}
			}
		}
		return out;
	}
}
