/*
 * Contract for patchers that build a file from two input streams and return an int.
 */
package filepatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class FilePatcher {
	public abstract int patch(InputStream inputStreamPart1, InputStream inputStreamPart2, File filePart2)
    throws IOException;
}
