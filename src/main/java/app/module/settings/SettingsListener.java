/*
 * Callback that SettingsStore.put fires with each changed key and its new value.
 */
package app.module.settings;

public interface SettingsListener
{
    void onSettingChanged(String key, Object value);
}
