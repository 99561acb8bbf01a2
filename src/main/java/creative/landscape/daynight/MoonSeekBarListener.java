/*
 * Saves the moon seek bar only when the user lets go, storing progress as a fraction, so progress
 * 75 becomes 0.75.
 */
package creative.landscape.daynight;

import android.widget.SeekBar;

class MoonSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final MoonActivity activity;
	final SeekBar bar;
	
	MoonSeekBarListener(MoonActivity activity, SeekBar bar) {
		this.activity = activity;
		this.bar = bar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		//no impl
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//no impl
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saving on release writes once per drag instead of on every step of progress.
		activity.prefs.put("MOONSIZZ",
				bar.getProgress() / 100f);
	}
	
}
