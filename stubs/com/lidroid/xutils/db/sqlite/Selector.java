/* Stand-in for xUtils 2's Selector (not served by any registry): a query on one entity class. Called
 * under its obfuscated names: a = where(column, op, value), b = and(column, op, value) or
 * and(WhereBuilder), c = or(column, op, value). */
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderColumn;
	private boolean orderDesc;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** where(column, op, value): replaces any condition set so far. */
	public Selector a(String column, String op, Object value) {
		where = WhereBuilder.a(column, op, value);
		return this;
	}

	/** and(column, op, value). */
	public Selector b(String column, String op, Object value) {
		if (where == null) {
			where = WhereBuilder.a(column, op, value);
		} else {
			where.b(column, op, value);
		}
		return this;
	}

	/** and(WhereBuilder): the builder's conditions joined as one bracketed term. */
	public Selector b(WhereBuilder builder) {
		if (where == null) {
			where = WhereBuilder.empty();
		}
		where.and(builder);
		return this;
	}

	/** or(column, op, value). */
	public Selector c(String column, String op, Object value) {
		if (where == null) {
			where = WhereBuilder.a(column, op, value);
		} else {
			where.c(column, op, value);
		}
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderColumn = column;
		orderDesc = desc;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The query for the given table, with ? for every value; see getArgs(). */
	public String toSql(String tableName) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append(WhereBuilder.quote(tableName));
		if (where != null && where.getSql().length() > 0) {
			sql.append(" WHERE ").append(where.getSql());
		}
		if (orderColumn != null) {
			sql.append(" ORDER BY ").append(WhereBuilder.quote(orderColumn))
					.append(orderDesc ? " DESC" : " ASC");
		}
		return sql.toString();
	}

	public String[] getArgs() {
		return where == null ? new String[0] : where.getStringArgs();
	}
}
