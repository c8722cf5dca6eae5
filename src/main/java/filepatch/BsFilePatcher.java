/*
 * A FilePatcher that hands both input streams and the target file to PatchApplier.applyPatch and
 * returns its int result unchanged.
 */
package filepatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import util.patch.PatchApplier;

public class BsFilePatcher extends FilePatcher
{

    public BsFilePatcher()
    {
        super();
    }

    @Override
    public int patch(InputStream inputStreamPart1, InputStream inputStreamPart2, File newFile) throws IOException
    {
        return PatchApplier.applyPatch(inputStreamPart1, inputStreamPart2, newFile);
    }

}
