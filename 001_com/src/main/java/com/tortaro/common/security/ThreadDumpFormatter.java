package com.tortaro.common.security;

import java.lang.management.LockInfo;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;

/**
 * Writes one thread of a thread dump as text, with its whole stack (ThreadInfo.toString stops
 * after eight frames).
 */
public final class ThreadDumpFormatter {

	private ThreadDumpFormatter() {
	}

	public static String format(ThreadInfo info) {
		StringBuilder sb = new StringBuilder();
		sb.append('"').append(info.getThreadName()).append("\" Id=").append(info.getThreadId())
				.append(' ').append(info.getThreadState());
		if (info.getLockName() != null) {
			sb.append(" on ").append(info.getLockName());
		}
		if (info.getLockOwnerName() != null) {
			sb.append(" owned by \"").append(info.getLockOwnerName()).append("\" Id=").append(info.getLockOwnerId());
		}
		sb.append('\n');
		StackTraceElement[] stack = info.getStackTrace();
		MonitorInfo[] monitors = info.getLockedMonitors();
		for (int i = 0; i < stack.length; i++) {
			sb.append("\tat ").append(stack[i]).append('\n');
			for (MonitorInfo monitor : monitors) {
				if (monitor.getLockedStackDepth() == i) {
					sb.append("\t-  locked ").append(monitor).append('\n');
				}
			}
		}
		for (LockInfo lock : info.getLockedSynchronizers()) {
			sb.append("\t- ").append(lock).append('\n');
		}
		sb.append('\n');
		return sb.toString();
	}
}
