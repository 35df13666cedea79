// Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition.
package com.lidroid.xutils.db.sqlite;

/**
 * One condition only; args() stringifies the value, with null becoming "null".
 */
public class WhereBuilder {
	final String sql;
	final Object value;

	private WhereBuilder(String sql, Object value) {
		this.sql = sql;
		this.value = value;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder(columnName + " " + op + " ?", value);
	}

	public String toSql() {
		return sql;
	}

	public String[] args() {
		return new String[] { String.valueOf(value) };
	}
}
