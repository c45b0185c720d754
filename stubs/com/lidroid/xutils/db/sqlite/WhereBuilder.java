// Stand-in for xUtils 2 (served nowhere): a "column op ?" condition with its value.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	public final String clause;
	public final Object value;

	private WhereBuilder(String clause, Object value) {
		this.clause = clause;
		this.value = value;
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder("\"" + columnName + "\" " + op + " ?", value);
	}
}
