/* Stand-in for Baidu Trace (Yingyan v2) SDK's LBSTraceClient (not served by any registry): the
 * client of the in-memory trace service (TraceService, one store per process, students' points
 * seeded from com/baidu/trace/entities.json). Each request is carried out at once; its answer (the
 * JSON the SDK's listeners receive) is delivered to the listener on a new background thread, so no
 * listener is ever called inside the request. A point added with addPoint that moves an entity
 * into or out of a fence pushes messageNo 0x03 {"fence_id", "fence_name", "monitored_person",
 * "action" (1 left, 2 entered), "time"} to the running traces (startTrace) of the fence's observers.
 * After onDestroy the client drops its requests and its traces stop. */
package com.baidu.trace;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class LBSTraceClient {

	private static final String TAG = "LBSTraceClient";
	private static final byte PUSH_FENCE_ALARM = 0x03;

	private volatile boolean destroyed;
	private volatile int gatherInterval = 5;
	private volatile int packInterval = 30;
	/** 0 http, 1 https: how the SDK reaches the service; the stand-in's service is in the process. */
	private volatile int protocolType;

	public LBSTraceClient(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
	}

	/**
	 * Seconds between gathered points and between uploads (a multiple of the first). The stand-in
	 * gathers no points itself (the app's traces are of type 1, which gather none).
	 */
	public boolean setInterval(int gatherInterval, int packInterval) {
		if (gatherInterval < 2 || gatherInterval > 300 || packInterval < gatherInterval
				|| packInterval % gatherInterval != 0) {
			return false;
		}
		this.gatherInterval = gatherInterval;
		this.packInterval = packInterval;
		return true;
	}

	public void setProtocolType(int protocolType) {
		if (protocolType == 0 || protocolType == 1) {
			this.protocolType = protocolType;
		}
	}

	public void onDestroy() {
		destroyed = true;
		TraceService.closeClient(this);
	}

	// ---- stand-in entry points for the devices the app does not run ----

	/**
	 * Stand-in entry point: an entity's device uploads a new latest point (bd09ll). Fence pushes it
	 * raises are delivered on new background threads.
	 */
	public static void addPoint(long serviceId, String entityName, double latitude, double longitude) {
		deliverPushes(TraceService.addPoint(serviceId, entityName, latitude, longitude));
	}

	/** Stand-in entry point: forget all fences, traces and points and load the seed again. */
	public static void resetStore() {
		TraceService.reset();
	}

	// ---- entities ----

	public void addEntity(long serviceId, String entityName, String columnKey, final OnEntityListener listener) {
		if (dropped("addEntity")) {
			return;
		}
		// The app passes no custom columns ("").
		final String answer = TraceService.addEntity(serviceId, entityName);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onAddEntityCallback(answer);
			}
		});
	}

	/**
	 * The latest points of the entities named (comma-separated), active since activeTime (seconds;
	 * 0 for any), one page. The app passes no custom columns and return type 0 (all fields).
	 */
	public void queryEntityList(long serviceId, String entityNames, String columnKey, int returnType,
			int activeTime, int pageSize, int pageIndex, final OnEntityListener listener) {
		if (dropped("queryEntityList")) {
			return;
		}
		final String answer = TraceService.queryEntityList(serviceId, entityNames, activeTime, pageSize, pageIndex);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onQueryEntityListCallback(answer);
			}
		});
	}

	/**
	 * The device's current position, read like the location SDK's fix (system properties
	 * baidu.location.lat / baidu.location.lng, default the school).
	 */
	public void queryRealtimeLoc(long serviceId, final OnEntityListener listener) {
		if (dropped("queryRealtimeLoc")) {
			return;
		}
		final TraceLocation location = new TraceLocation(property("baidu.location.lat", 32.0603),
				property("baidu.location.lng", 118.7969));
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onReceiveLocation(location);
			}
		});
	}

	// ---- traces ----

	/** Opens the trace's connection: its listener then receives the pushes for its entity. */
	public void startTrace(Trace trace, final OnStartTraceListener listener) {
		if (dropped("startTrace")) {
			return;
		}
		final int status = TraceService.startTrace(this, trace, listener);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onTraceCallback(status, status == 0 ? "服务开启成功" : "服务已开启");
			}
		});
	}

	public void stopTrace(Trace trace, final OnStopTraceListener listener) {
		if (dropped("stopTrace")) {
			return;
		}
		final boolean stopped = TraceService.stopTrace(trace);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					listener.onStopTraceSuccess();
				} else {
					listener.onStopTraceFailed(5, "服务未开启");
				}
			}
		});
	}

	// ---- fences (answers in the listener's callbacks) ----

	/** center is "longitude,latitude"; radius in metres; alarmCondition 1 enter, 2 leave, 3 both. */
	public void createCircularFence(long serviceId, String creator, String fenceName, String fenceDesc,
			String monitoredPersons, String observers, String validTimes, int validCycle, String validDate,
			String validDays, int coordType, String center, double radius, int alarmCondition,
			final OnGeoFenceListener listener) {
		if (dropped("createCircularFence")) {
			return;
		}
		final String answer = TraceService.createCircularFence(serviceId, creator, fenceName, fenceDesc,
				monitoredPersons, observers, validTimes, validCycle, validDate, validDays, coordType, center, radius,
				alarmCondition);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onCreateCircularFenceCallback(answer);
			}
		});
	}

	public void updateCircularFence(long serviceId, String fenceName, int fenceId, String fenceDesc,
			String monitoredPersons, String observers, String validTimes, int validCycle, String validDate,
			String validDays, int coordType, String center, double radius, int alarmCondition,
			final OnGeoFenceListener listener) {
		if (dropped("updateCircularFence")) {
			return;
		}
		final String answer = TraceService.updateCircularFence(serviceId, fenceName, fenceId, fenceDesc,
				monitoredPersons, observers, validTimes, validCycle, validDate, validDays, coordType, center, radius,
				alarmCondition);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onUpdateCircularFenceCallback(answer);
			}
		});
	}

	public void deleteFence(long serviceId, int fenceId, final OnGeoFenceListener listener) {
		if (dropped("deleteFence")) {
			return;
		}
		final String answer = TraceService.deleteFence(serviceId, fenceId);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onDeleteFenceCallback(answer);
			}
		});
	}

	/** The fences of creator (all for ""), limited to the comma-separated fenceIds (all for ""). */
	public void queryFenceList(long serviceId, String creator, String fenceIds, final OnGeoFenceListener listener) {
		if (dropped("queryFenceList")) {
			return;
		}
		final String answer = TraceService.queryFenceList(serviceId, creator, fenceIds);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onQueryFenceListCallback(answer);
			}
		});
	}

	public void queryMonitoredStatus(long serviceId, int fenceId, String monitoredPersons,
			final OnGeoFenceListener listener) {
		if (dropped("queryMonitoredStatus")) {
			return;
		}
		final String answer = TraceService.queryMonitoredStatus(serviceId, fenceId, monitoredPersons);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onQueryMonitoredStatusCallback(answer);
			}
		});
	}

	public void queryFenceHistoryAlarmInfo(long serviceId, int fenceId, String monitoredPersons, int beginTime,
			int endTime, final OnGeoFenceListener listener) {
		if (dropped("queryFenceHistoryAlarmInfo")) {
			return;
		}
		final String answer = TraceService.queryFenceHistoryAlarmInfo(serviceId, fenceId, monitoredPersons,
				beginTime, endTime);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onQueryHistoryAlarmCallback(answer);
			}
		});
	}

	/** The observer gets no pushes of the fence before alarmTime (seconds). */
	public void delayFenceAlarm(long serviceId, int fenceId, String observer, int alarmTime,
			final OnGeoFenceListener listener) {
		if (dropped("delayFenceAlarm")) {
			return;
		}
		final String answer = TraceService.delayFenceAlarm(serviceId, fenceId, observer, alarmTime);
		deliver(listener, new Runnable() {
			@Override
			public void run() {
				listener.onDelayAlarmCallback(answer);
			}
		});
	}

	// ---- delivery ----

	private boolean dropped(String request) {
		if (destroyed) {
			Log.w(TAG, request + " ignored: the client was destroyed");
		}
		return destroyed;
	}

	/** Runs the callback on a new daemon thread (a listener may block its thread for good). */
	private static void deliver(Object listener, Runnable callback) {
		if (listener == null) {
			return;
		}
		Thread thread = new Thread(callback, "LBSTraceClient-callback");
		thread.setDaemon(true);
		thread.start();
	}

	private static void deliverPushes(List<TraceService.Push> pushes) {
		for (final TraceService.Push push : pushes) {
			deliver(push.listener, new Runnable() {
				@Override
				public void run() {
					push.listener.onTracePushCallback(PUSH_FENCE_ALARM, push.message);
				}
			});
		}
	}

	private static double property(String name, double defaultValue) {
		String value = System.getProperty(name);
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("system property " + name + " is not a number: " + value);
		}
	}
}
