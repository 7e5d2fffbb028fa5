/* Stand-in for Baidu Trace (Yingyan) SDK's OnStopTraceListener (not served by any registry):
 * receives the answer of stopTrace. */
package com.baidu.trace;

public interface OnStopTraceListener {

	void onStopTraceSuccess();

	void onStopTraceFailed(int errorNo, String message);
}
