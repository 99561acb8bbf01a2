/*
 * Turns Android touch events into a small shared snapshot: a phase, the last pixel position and a
 * move delta. onTouchEvent and reset are synchronized against each other. state is volatile, so a
 * reader sees the phase without locking, while position and deltaMove are plain fields that are
 * read directly.
 */
package app.touch;

import app.engine2.World;
import app.entity.camera.Camera;
import app.math.Vec2;

import android.view.MotionEvent;

/**
 * Keeps the latest touch for scripts: its state, its position in pixels and its last move in
 * world units. Events arrive on the UI thread and are read on the game thread.
 */
public class TouchDetector {

    public volatile TouchState state = TouchState.ENDED;
    public final Vec2 position = new Vec2();
    public final Vec2 deltaMove = new Vec2();

    private Camera camera;

    /**
     * The world's root entity is stored as the camera. attach must run before the first move
     * event, because the move branch converts pixel distances through it.
     */
    public void attach(World world) {
        camera = world.getEntityManager().getRootEntity();
    }

    public synchronized void reset() {
        camera = null;
        state = TouchState.ENDED;
    }

    /**
     * The move delta is measured from the position recorded by the previous event, since position
     * is only updated after the switch. Example: y going from 200 to 190 gives -toNormalized(-10),
     * a positive world move upwards. The method always returns true, so every event is reported as
     * handled.
     */
    public synchronized boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts with a zero delta, so it never carries over the last
                // gesture's move.
                deltaMove.setZero();
                state = TouchState.STATIONARY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Screen y grows downwards, world y upwards.
                deltaMove.set(camera.toNormalized(x - position.x), -camera.toNormalized(y - position.y));
                state = TouchState.MOVING;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                state = TouchState.ENDED;
                break;
        }
        // Runs for every action, including up and cancel, so the next down event starts from the
        // last point seen.
        position.set(x, y);
        return true;
    }

    /**
     * Returns this same instance, not a copy.
     */
    public TouchDetector getEvent() {
        return this;
    }
}
