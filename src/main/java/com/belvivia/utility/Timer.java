package com.belvivia.utility;

/**
 * Measures the time a step takes; print() reports it with the name of the step that started it.
 */
public class Timer {
	private final long _start = System.currentTimeMillis();
	private final String _caller;

	private Timer(String caller) {
		_caller = caller;
	}

	public static Timer start() {
		StackWalker.StackFrame frame = StackWalker.getInstance().walk(s -> s.skip(1).findFirst()).get();
		return new Timer(frame.getClassName() + "." + frame.getMethodName());
	}

	public void print() {
		long elapsed = System.currentTimeMillis() - _start;
		System.out.println(" Timer: " + _caller + " took " + (elapsed / 1000.0) + " s");
	}
}
