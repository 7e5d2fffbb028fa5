/* Stand-in for Baidu Trace (Yingyan) SDK's OnStartTraceListener (not served by any registry):
 * receives the answer of startTrace and, while the trace runs, the service's pushes (messageNo
 * 0x03: a fence alarm for an entity the trace's entity observes). */
package com.baidu.trace;

public interface OnStartTraceListener {

	/** status 0: started; 10006: was already running. */
	void onTraceCallback(int status, String message);

	void onTracePushCallback(byte messageNo, String message);
}
