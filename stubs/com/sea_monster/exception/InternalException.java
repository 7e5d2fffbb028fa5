/* Stand-in for sea_monster's InternalException (RongCloud's network helper, not served by any registry): named only in throws clauses of the unused app/request and app/response. */
package com.sea_monster.exception;

public class InternalException extends Exception {
	public InternalException(String message) {
		super(message);
	}
}
