/*
 * Serializable holder for one EventItemDetail, created empty and replaced whole by setResult.
 */
package com.telvetix.test;

import java.io.Serializable;

public class EventDetail implements Serializable {
	private EventItemDetail result =new EventItemDetail();

	public void setResult(EventItemDetail emm) {
		result = emm;
	}

	public EventItemDetail getResult() {
		return result;
	}
}
