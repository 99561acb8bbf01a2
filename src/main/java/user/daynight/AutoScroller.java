/*
 * Pans the camera horizontally within a band of plus or minus maxOffset, which is derived from the
 * camera width on each start call. When enabled with a speed above 0.05, the camera bounces
 * between the band's edges and slows near them. A touch drag can also move the camera and reverse
 * the bounce direction. Flags and speed are read from the event registry in onEnable and updated
 * later through onSettingChanged.
 */
package user.daynight;

import app.touch.TouchState;
import app.util.Log;
import app.math.MathUtil;
import app.scene.component.Transform;
import user.scenery.ListeningScene;

public class AutoScroller extends ListeningScene {
	private static final String TAG = AutoScroller.class.getSimpleName().toUpperCase();

	private Transform cameraTransform;
	private float maxOffset = 0;
	private float moveSpeed = 50;
	private boolean autoScrollEnabled = false;
	private boolean movingRight;
	private boolean inputEnabled;
	/**
	 * Automatic scrolling runs in start only when this is above 0.05.
	 */
	private float autoScrollSpeed = 0f;

	private void setAutoScrollSpeed(float speed) {
		autoScrollSpeed = speed;

		Log.debug(TAG, "Set auto scroll: " + autoScrollSpeed);
	}
	
	private void moveBy(float dx) {
		cameraTransform.position.x += dx;
		
		clampPosition();
	}

	/**
	 * Moves without clamping; start clamps right after, so the shift alone may overshoot the band.
	 */
	private void shiftPosition(float dx) {
		cameraTransform.position.x += dx;
	}
	
	private void clampPosition() {
		float val = cameraTransform.position.x;
		if(val < -maxOffset || val > maxOffset) {
			val = MathUtil.clamp(val, -maxOffset, maxOffset);
			cameraTransform.position.x = val;
		}
	}

	@Override
	public void onSettingChanged(String key, Object val) {
		// Each value is cast and unboxed directly, so a value of another type throws
		// ClassCastException and a null throws NullPointerException.
		if("AUTOSCROLL".equals(key)) {
			autoScrollEnabled = (boolean) val;
		}
		if("AUTOSCROLLVAL".equals(key)) {
			setAutoScrollSpeed((float) val);
		}
		if("INPUT".equals(key)) {
			inputEnabled = (boolean) val;
		}
	}

	@Override
	public void start() {
		float phi = 3.5555553f;
		// Example: a view width of 1.7777777 gives eps 1.7777776 and maxOffset of about 0.889. Any
		// width above 3.5555553 makes maxOffset negative, which pins x at 0.
		float eps = phi - camera.getWidth();
		maxOffset = eps / 2f;

		if(maxOffset < 0) {
			cameraTransform.position.x = 0;
		}
		else {
			if(autoScrollSpeed > 0.05f && autoScrollEnabled) {
				// Determine slowdown
				float fix = MathUtil.abs(1f - MathUtil.smoothstep(-maxOffset, maxOffset, cameraTransform.position.x) * 2f);
				// fix is 0 when smoothstep gives 0.5 and 1 when it gives 0 or 1. With
				// autoScrollSpeed 1, the speed therefore runs from 0.3 down to 0.09.
				float speed = autoScrollSpeed * 0.3f - fix * (autoScrollSpeed * 0.3f * 0.7f);
				// Reversing only at or past an edge makes the motion ping-pong between -maxOffset
				// and maxOffset.
				if(cameraTransform.position.x >= maxOffset) {
					movingRight = false;
				}
				else if(cameraTransform.position.x <= -maxOffset) {
					movingRight = true;
				}

				if(movingRight) {
					shiftPosition(speed * time.getDeltaTime());
				}
				else {
					shiftPosition(-speed * time.getDeltaTime());
				}
				clampPosition();
			}
			else {
				clampPosition();
			}

			// A drag also sets movingRight, so automatic scrolling resumes in the direction of the
			// last drag.
			if(inputEnabled && touchInput.getEvent().state == TouchState.MOVING) {
				float dxs = touchInput.getEvent().deltaMove.x * moveSpeed * time.getDeltaTime();
				if(dxs < 0) {
					movingRight = false;
				}
				else {
					movingRight = true;
				}
				moveBy(dxs);
			}

			if(!inputEnabled && !autoScrollEnabled) {
				// With both input and auto scroll off, the camera is held at the center.
				cameraTransform.position.x = 0;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		cameraTransform = camera.getCameraObject().transform;

		Log.debug(TAG, "Possible move game units left/right: " + maxOffset);

		// Loads the initial flags and speed, which start depends on.
		onEnable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onEnable() {
		inputEnabled = eventRegistry.getBoolean("INPUT");
		autoScrollEnabled = eventRegistry.getBoolean("AUTOSCROLL");
		setAutoScrollSpeed(eventRegistry.getFloat("AUTOSCROLLVAL"));
	}
}
