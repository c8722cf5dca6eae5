/*
 * Reports true when a fixed default login server file is missing from the data partition.
 */
package app.sdk.util;

import java.io.File;

public class ServerConfigChecker {
    public static boolean isDefaultLoginServerAbsent() {
        File loginServerFile = new File("/data/misc/konka/DefaultLoginServer.txt");
        return !loginServerFile.exists();
    }
}
