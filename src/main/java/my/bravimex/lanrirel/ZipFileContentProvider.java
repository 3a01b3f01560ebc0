/*
 * Serves files from the app's expansion zip as a content provider. APEZProvider does the lookup,
 * and this class only supplies the authority that VideoActivity builds its URIs with.
 */
package my.bravimex.lanrirel;

import com.android.vending.expansion.zipfile.APEZProvider;

public class ZipFileContentProvider extends APEZProvider {
 
    @Override
    public String getAuthority() {
        return "my.bravimex.lanrirel.provider.ZipFileContentProvider";
    }
}
