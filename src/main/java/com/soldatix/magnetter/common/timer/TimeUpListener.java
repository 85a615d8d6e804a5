/*
 * Callback fired when a timer runs out, with a shared no-op instance.
 */
package com.soldatix.magnetter.common.timer;

public interface TimeUpListener {
	void onTimeUp();

	public static final TimeUpListener empty = new TimeUpListener() {
		@Override
		public void onTimeUp() {
		}
	};
}
