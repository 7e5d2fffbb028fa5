/* Stand-in for Baidu Trace (Yingyan) SDK's Trace (not served by any registry): the trace an app
 * starts for one entity of a service. traceType 1 keeps the connection (for pushes) without
 * gathering positions, which is what this app uses; the stand-in gathers no positions. */
package com.baidu.trace;

import android.content.Context;

public class Trace {

	private final long serviceId;
	private final String entityName;
	private final int traceType;

	public Trace(Context context, long serviceId, String entityName, int traceType) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		if (entityName == null || entityName.length() == 0) {
			throw new IllegalArgumentException("entityName must not be empty");
		}
		this.serviceId = serviceId;
		this.entityName = entityName;
		this.traceType = traceType;
	}

	public long getServiceId() {
		return serviceId;
	}

	public String getEntityName() {
		return entityName;
	}

	public int getTraceType() {
		return traceType;
	}
}
