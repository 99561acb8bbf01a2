/*
 * Returns a new HashSet holding the elements of set1 that set2 lacks, leaving both inputs
 * unchanged; for example {1, 2, 3} minus {2, 4} gives {1, 3}.
 */
package user.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Contains set utilities.
 */

public class SetUtils {
    public static Set difference(Set< ? > set1, Set< ? > set2) {
        Set toReturn = new HashSet();

        for (Object eachElement : set1) {
            if (!set2.contains(eachElement)) {
                toReturn.add(eachElement);
            }
        }
        return toReturn;
    }
}
