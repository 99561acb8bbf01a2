/*
 * Callback run after the city list dialog has stored the picked city.
 */
package creative.landscape.daynight;

interface CitySelectionCallback {
	void onCitySelected();
}
