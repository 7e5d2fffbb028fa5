/* Stand-in for sea_monster's ParseException (RongCloud's network helper, not served by any registry): named only in throws clauses of the unused app/response. */
package com.sea_monster.exception;

public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
