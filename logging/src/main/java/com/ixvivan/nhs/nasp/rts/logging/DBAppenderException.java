/*
 * Unchecked exception raised by the database appender and its DAO, built from a message, a cause,
 * or both.
 */
package com.ixvivan.nhs.nasp.rts.logging;

public class DBAppenderException extends BaseUncheckedException {

	/**
	 * Constructor for DBAppenderException.
	 * @param msg
	 */
	public DBAppenderException(String msg) {
		super(msg);
	}

	public DBAppenderException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public DBAppenderException(Throwable cause) {
		super(cause);
	}

}
