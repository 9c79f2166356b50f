/*
 * Stand-in for the native engine (library "ubm"): the record of every call that reaches it.
 * The shadows beside this file turn each native method into one entry here, its name followed
 * by its arguments, in call order; runs print it and tests read it.
 */
package org.cocos2dx.lib.shadows;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
	public static final List<String> calls = new ArrayList<>();

	private Engine() {
	}

	public static synchronized void record(String method, Object... args) {
		StringBuilder call = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			call.append(i == 0 ? "" : ", ")
				.append(arg instanceof byte[] ? new String((byte[]) arg) : String.valueOf(arg));
		}
		calls.add(call.append(')').toString());
	}

	public static synchronized List<String> calls() {
		return new ArrayList<>(calls);
	}

	public static synchronized boolean called(String call) {
		return calls.contains(call);
	}

	public static synchronized void clear() {
		calls.clear();
	}
}
