/*
 * Runnable that calls the owning WeatherSettings' applySettings when the engine runs it.
 */
package user.sky.settings;

/* package-local */ class WeatherUpdateTask implements Runnable {

    final WeatherSettings owner;

    WeatherUpdateTask(WeatherSettings owner) {
        this.owner = owner;
    }

    @Override public void run() {
        owner.applySettings();
    }
}
