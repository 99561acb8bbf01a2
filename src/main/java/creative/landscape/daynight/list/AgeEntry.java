/*
 * Pairs a drawable resource id with an integer value for one row of ManualAgeAdapter, which shows
 * only the image; callers read the value through the public field.
 */
package creative.landscape.daynight.list;

public class AgeEntry {
    final ManualAgeAdapter adapter;
    int imageResId;
    public int value;

    public AgeEntry(ManualAgeAdapter adapter, int imageResId, int value) {
        this.adapter = adapter;
        this.imageResId = imageResId;
        this.value = value;
    }

    @Override
    public String toString() {
        return "MoonState{" +
                "id=" + imageResId +
                ", value=" + value +
                '}';
    }
}
