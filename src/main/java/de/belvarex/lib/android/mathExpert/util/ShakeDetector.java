package de.belvarex.lib.android.mathExpert.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts sudden changes in the summed sensor axes and notifies the listener after three of them
 * arrive close together.
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	// Because we want to remember the state during several events, we have to
	// keep these fields.
	// We need to know at which time the sequence of movements started, we
	// need to count how much movements have already happened, and at which time
	// it was that we last noticed a movement.
	// And last but least, we need to store the sensors last data, because we
	// can only find out
	// that there was a movement when we compare old and new data.
	private long sequenceStartTime = 0;
	private int shakeCount = 0;
	private long lastShakeTime;
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;

	// This method just resets the state, so that a new series of shakes is
	// detected.
	private void resetState() {
		// 'Restarts' the state machine
		sequenceStartTime = 0;
		shakeCount = 0;
		lastShakeTime = 0;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}


	// This is the instance of the listener that is to be notified if a shake
	// event is detected
	private OnShakeListener listener;

	/**
	 * Must be set before a shake completes, because onSensorChanged calls the listener with no
	 * null check.
	 */
	public void setShakeListener(final OnShakeListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves must be less than 200 ms apart, and the whole sequence must take less than 400 ms.
	 * Moves at 0, 199 and 398 ms trigger.
	 */
	private static final int SHAKE_DETECTION_TIME_LAPSE = 200;
	// The whole sequence of movements needs to be shorter than this
	private static final int SHAKE_TIMEOUT_TIME_LAPSE = SHAKE_DETECTION_TIME_LAPSE * 2;
	// Every movement needs to be at least this fast
	private static final float NEEDED_SHAKE_ACCELERATION = 10.0f;
	// Change this if you like more or less movements to be needed (not fun!)
	private static final int NEEDED_SHAKE_COUNTER_TO_TRIGGER = 3;

	// This method is called with 3 float values representing an
	// undefined 3-dimensional
	// vector measured by a sensor.
	@Override
	public void onSensorChanged(final SensorEvent event) {
		// The event must carry at least three values.
		final float x = event.values[0];
		final float y = event.values[1];
		final float z = event.values[2];

		// This compares the sum of the axes, not the vector length, so opposite changes cancel: x
		// +6 and y -6 gives 0. The last values change only on counted moves and are zero after a
		// reset.
		final float magnitude = Math.abs(x + y + z - lastX - lastY - lastZ);

		// Did a significant move happen?
		if (magnitude > NEEDED_SHAKE_ACCELERATION) {
			// Only a move was detected, we might even have found
			// the beginning of a shake-move sequence
			// It is more likely that we know this after at least another movement was
			// detected, so we
			// remember this event

			final long now = System.currentTimeMillis();

			// If this is the beginning of the sequence,then remember the time
			if (sequenceStartTime == 0) {
				// A start time of zero means no sequence is running. Setting lastShakeTime here
				// lets the first move pass the gap check and count as move one.
				sequenceStartTime = now;
				lastShakeTime = now;
			}

			// Checks if we are still in the time-window of where a shake
			// should happen and where they should be no more than
			// SHAKE_DETECTION_TIME_LAPSE milliseconds apart
			if ((now - lastShakeTime) < SHAKE_DETECTION_TIME_LAPSE) {

				// If we are, then we remember the time of this movement
				lastShakeTime = now;

				// And keep track of how much shake we noticed so far.
				shakeCount++;

				// Aside from time, we need to remember the senors
				// data, so we can compare it to the senors next movement.
				lastX = x;
				lastY = y;
				lastZ = z;

				// Here we check if we already noticed enough movements within
				// the needed time-window
				final long timeSinceSequenceStarted = now - sequenceStartTime;
				// Enough shake-moves have been detected within the time-window
				if (shakeCount >= NEEDED_SHAKE_COUNTER_TO_TRIGGER
						&& timeSinceSequenceStarted < SHAKE_TIMEOUT_TIME_LAPSE) {
					// SHAKE
					listener.onShake();

					// Since we might not be searching for another shake-move
					// sequence
					// right after one has been detected, we reset the state.
					// It needs to learn some more movements to find out.
					resetState();
				}
				// Since not enough shakes seem to have already happened, we
				// just continue...
			}
			// This was too much time between the last movement and the
			// one we just detected, so we can't be in a sequence of shake-moves.
			else {
				// We need to reset the state. It needs to learn some more
				// movements to find out.
				resetState();
			}
		}
	}

	// We aren't using this method
	@Override
	public void onAccuracyChanged(final Sensor s, final int accuracy) {
	}
}
