/*
 * Holds one city search result; toString joins name and country, as in "Oslo, NO".
 */
package user.weather;

public class City {
    public String name;
    public String country;
    public float latitude;
    public float longitude;

    @Override
    public String toString() {
        return name + ", " + country;
    }
}
