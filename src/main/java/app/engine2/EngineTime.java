/*
 * Holds the timing figures that World.tick writes each frame and that getters expose to the rest
 * of the engine. Durations are kept as milliseconds; World also mirrors the delta and total into
 * two Scalar clocks. The paused and exiting flags are written by World and Engine and only read
 * here.
 */
package app.engine2;

import app.state.Scalar;

/**
 * Times are in milliseconds, and getDeltaTime, getTime and getRealTime divide by 1000.
 */
public class EngineTime
{
	/**
	 * Milliseconds spent in the render phase of the last tick.
	 */
	protected float mTimeWaitRender;
	/**
	 * Milliseconds spent on modules, entities and properties in the last tick.
	 */
	protected float mTimeTick;
	protected float mDeltaTime;
	/**
	 * Milliseconds spent on coroutines, queued work and removals in the last tick.
	 */
	protected float mTimeWork;
	protected float mTimeInput;
	/**
	 * Accumulates the render stopwatch reading on every stepped tick.
	 */
	protected float mStepTime;
	protected float mTotalTime;
	protected long mFrameCount;

	protected boolean paused = false;
	protected boolean exiting = false;

	protected Scalar deltaClock;
	protected Scalar totalClock;

	public EngineTime()
	{
		deltaClock = new Scalar();
		totalClock = new Scalar();
	}

	/**
	 * For example, an mDeltaTime of 16 returns 0.016 seconds.
	 */
	public float getDeltaTime() {
		return mDeltaTime / 1000.f;
	}

	/**
	 * Returns raw milliseconds, unlike getTime.
	 */
	public float getTotalTime() {
		return mTotalTime;
	}

	public float getTime() {
		return (mTotalTime / 1000.f);
	}

	public float getRealTime() {
		return mStepTime / 1000.f;
	}

	public long getTicks() {
		return mFrameCount;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public boolean isStopped() {
		return this.exiting;
	}

	public void reset() {
		// The chained assignment stores 0 in the long frame count and then in the float fields.
		mTotalTime = mDeltaTime = mFrameCount = 0;
		mTimeWork = mTimeInput = mTimeWaitRender = mTimeTick = 0;
	}

	@Override
	public String toString()
	{
		return "EngineTime{mTimeWaitRender(render scene)=" + mTimeWaitRender
		+ ", mTimeTick(tick and renderTick)=" + mTimeTick
		+ ", mDeltaTime=" + mDeltaTime
		+ ", mTimeWork(coroutines, work)=" + mTimeWork
		+ ", mTimeInput=" + mTimeInput
		+ ", mTotalTime=" + mTotalTime
		+ ", mFrameCount=" + mFrameCount + "}";
	}
}
