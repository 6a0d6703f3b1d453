/*
 * Copies a folder tree from the app's packaged assets into a file-system directory.
 * copyAssetDirectory walks the asset listing and sends each entry either to copyAssetFile or back
 * into itself, and copyAssetFile pipes the bytes through copyStream. Failures are printed and
 * turned into a false result rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    Context context;

    public AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * Decides between file and folder only by whether the entry name contains a dot, so "fonts" is
     * recursed into and "a.png" is copied; results are ANDed together, so one failed copy makes
     * the whole call return false while later entries are still tried.
     */
    public boolean copyAssetDirectory(AssetManager assetManager, String source, String destination) {
        boolean result = true;
        try {
            String[] files = assetManager.list(source);
            // Created before any child is written, so copyAssetFile has a parent directory to
            // write into.
            new File(destination).mkdirs();
            for (String file : files)
                if (file.contains(".")) {
                    result &= copyAssetFile(assetManager, source + "/" + file, destination + "/" + file);
                    Log.i("Edit Activity", " file name copied : "+file.toString());
                } else {
                    Log.i("Edit Activity", " file name copied in else : "+file.toString());
                    result &= copyAssetDirectory(assetManager, source + "/" + file, destination + "/" + file);
                }
        } catch (Exception ignored) {
            ignored.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean copyAssetFile(AssetManager assetManager, String source, String destination) {
        boolean result = false;
        try {
            InputStream inputStream = assetManager.open(source);
            try {
                new File(destination).createNewFile();
                OutputStream outputStream = new FileOutputStream(destination);
                try {
                    copyStream(inputStream, outputStream);
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    // Set only once copyStream has returned without an exception; any failure
                    // leaves the method returning false.
                    result = true;
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams itself, so a
     * caller cannot write more to either stream afterwards.
     */
    public void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while (true) {
            read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else
                break;
        }
        inputStream.close();
        outputStream.flush();
        outputStream.close();
    }
}
