/*
 * Returns a new random UUID as its 36-character hyphenated string.
 */
package user.util;

import java.util.UUID;

public class UuidHelper {
    public static String randomId() {
        return UUID.randomUUID().toString();
    }
}
