/*
 * Swings the object's roll like a pendulum whose speed and amplitude both grow with wind strength.
 * A phase walks linearly between -amplitude and +amplitude and reverses at each end. smoothstep
 * maps the phase to a roll that eases near the extremes. Motion builds on this swing and adds a
 * parent's roll to it.
 */
package user.birds;

import app.math.MathUtil;
import app.math.Vec2;
import app.scene.component.ScriptBase;
import user.weather.scene.WeatherScene;

public class PendulumSway extends ScriptBase {

    private float phase = 0.0f;
    private float speedRange;
    private float amplitudeRange;
    private boolean reversed = false;

    public float minAmplitude = 5;
    public float maxAmplitude = 10;
    public float minSpeed = 1;
    public float maxSpeed = 2;
    public WeatherScene weather;

    public PendulumSway(WeatherScene weather, Vec2 minMax, Vec2 speedMinMax) {
        this.weather = weather;
        this.minAmplitude = minMax.x;
        this.maxAmplitude = minMax.y;
        this.minSpeed = speedMinMax.x;
        this.maxSpeed = speedMinMax.y;
    }

    @Override
    public void start() {
        // Both spans grow linearly with wind strength.
        float speed = minSpeed+speedRange*weather.getWindStrength();
        float amplitude = minAmplitude+amplitudeRange*weather.getWindStrength();
        if(reversed)
            speed = -speed;
        phase = speed*this.time.getDeltaTime() + phase;
        // Overshoot is clamped to the edge and the direction flips, so phase stays within
        // ±amplitude even when falling wind shrinks the amplitude.
        if (phase > amplitude || phase < -amplitude) {
            phase = MathUtil.clamp(phase, -amplitude, amplitude);
            reversed = !reversed;
        }
        // Phase 0 gives +amplitude and |phase| = amplitude gives -amplitude. Example: amplitude
        // 10, phase 5 gives smoothstep 0.5, so roll is 0.
        transform.rotation.roll = amplitude* (1- (2 * MathUtil.smoothstep(0, 1, MathUtil.abs(phase / amplitude))));
    }

    @Override
    public void onCreate() {
        // The spans are fixed in onCreate, so editing the min and max fields later does not change
        // them.
        speedRange = maxSpeed - minSpeed;
        amplitudeRange = maxAmplitude - minAmplitude;
        //begin halfway through the swing
        phase = maxAmplitude/2;
    }
}
