/*
 * Collects file helpers for app storage. Paths are built by string concatenation with a trailing
 * "/", so callers can append a name directly. installDownloadedZip runs a fixed chain: it checks
 * the file exists, checks free space, calls unzipTo into the files directory, then deletes the
 * zip. unzipTo checks every entry through resolveEntry before writing. The cache-extraction
 * methods pass a path and the cache directory to FileDownloadTask or NetworkUtils.downloadFile and
 * return nothing of their own except extractToCache.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {

    public static final String DELETE_TAG = "..Delete Tag..";
    /**
     * Gives the files directory plus "Resources/", ending in a separator, so a resource name can
     * be appended as is.
     */
    public static String getResourcesDir(Context c) {
        return c.getFilesDir().getAbsolutePath() + "/" + "Resources" +
                "/";
    }
    public static String getCacheDirPath(Context c) {
    	return c.getCacheDir().getAbsolutePath()+"/";
    }

    /**
     * Copies the whole source in one transferFrom call, writing from position 0 of the target. The
     * log shows the bytes actually moved beside the source size. Closing a channel obtained from a
     * stream also closes that stream, so neither stream is usable afterwards.
     */
    public static void copyFileChannels(FileInputStream fromFile, FileOutputStream toFile) {
        try {
            FileChannel fromChannel = null;
            FileChannel toChannel = null;
            try {
                fromChannel = fromFile.getChannel();
                toChannel = toFile.getChannel();
                long bytesTransferred = toChannel.transferFrom(fromChannel, 0, fromChannel.size());
                Log.i("copy file file utils","**** copy file file utils ----  "+bytesTransferred+"  "+fromChannel.size());
                
            } finally {
                if (fromChannel != null) {
                    fromChannel.close();
                }
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        } catch (IOException e) {
            // IOException leaves the method unchecked, so callers need no throws clause but can
            // still catch it.
            throw sneakyThrow(e);
        }
    }

    /**
     * Registers the file under its path as a JPEG taken now. Only the DATA path is recorded, and
     * no bytes are copied into the media store.
     */
    public static void insertImageIntoMediaStore(String imageFilePath,
                                                 Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN,
                System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, imageFilePath);
        context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    
    /**
     * Extracts every entry of the zip at inputPath under dest, which must end with a separator
     * because entry names are appended directly. Files go only into directories that already exist
     * or were created by earlier directory entries. Any IOException returns false, including an
     * entry that resolves outside dest. Entries written before the failure stay on disk.
     */
    public static boolean unzipTo(String dest, String inputPath) {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(inputPath)));
            ZipEntry ze = null;
            byte[] data = new byte[1024];

            while ((ze = zin.getNextEntry()) != null) {

                String entryName = ze.getName();
                File target = resolveEntry(dest, entryName);
                if (ze.isDirectory()) {
                    File f = target;
                    f.mkdirs();
                } else {
                    FileOutputStream fout = new FileOutputStream(target);
                    try {
                        int count = 0;
                        // read returns -1 at the end of the current entry, so this loop copies
                        // just one entry before getNextEntry advances.
                        while ((count = zin.read(data)) != -1) {
                            fout.write(data, 0, count);
                        }
                    } finally {
                        fout.close();
                    }
                    zin.closeEntry();
                }
            }
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

    /**
     * Compares canonical paths so ".." and links in the entry name are resolved first. Example:
     * dest "/d/files/" and entry "../x" give "/d/x", which lacks the "/d/files/" prefix, so it
     * throws. The separator is added to the base so that "/d/files2" is not accepted as inside
     * "/d/files".
     */
    private static File resolveEntry(String dest, String entryName) throws IOException {
        String basePath = new File(dest.isEmpty() ? "." : dest).getCanonicalPath();
        File target = new File(dest + entryName);
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath.endsWith(File.separator)
                        ? basePath : basePath + File.separator)) {
            throw new IOException("Zip entry outside destination: " + entryName);
        }
        return target;
    }

    /**
     * Returns null on success and otherwise the first failing step's message, in order: missing
     * file, space, extraction, deletion. The space check compares the zip's own size, not its
     * extracted size, with free bytes on the data partition.
     */
    public static String installDownloadedZip(String inputPath, Context c) {
        File downloadedFile = new File(inputPath);
        if (!downloadedFile.exists()) {
            Log.i("Install Tag", "Downloaded file not found..");
            return "Downloaded file not found..";
        } else if (downloadedFile.length() > getFreeSpace(c)) {
            Log.i("Install Tag", "Not Enough Space to install");
            return "Not Enough Space to install";
        } else if (!unzipTo(c.getFilesDir() + "/", inputPath)) {
            Log.i("Install Tag", "Error While Installing");
            return "Error While Installing";
        } else if (!new File(inputPath).delete()) {
            Log.i("Install Tag", "Unable to delete cache Zip");
            return "Unable to delete cache Zip";
        }
        return null;
    }

    /**
     * Always returns null; any result comes only from the task started here.
     */
    public static String extractInCacheAsync(String inputPath, Context c, boolean flag) {
        FileDownloadTask fileDownloadTask = new FileDownloadTask(null,
                c.getCacheDir() + "/", null, c, null);
        fileDownloadTask.setVerifyDownload(true);
        fileDownloadTask.setCompleted(flag);
        fileDownloadTask.execute(new String[]{inputPath});

        return null;
    }

    /**
     * Returns whatever downloadFile returns for the path, with the cache directory as target.
     */
    public static String extractToCache(String inputPath, Context c) {
        return NetworkUtils.downloadFile(inputPath, c.getCacheDir() + "/", true, false, c);
    }

    public static String extractToCacheWithFlag(String inputPath, Context c, boolean flag) {
        NetworkUtils.downloadFile(inputPath, c.getCacheDir() + "/", flag, true, c);
        return null;
    }

    /**
     * Accepts only directories; the four filter classes below have identical bodies.
     */
    static class DirectoryFilterA implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    }

    static class DirectoryFilterB implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    }

    static class DirectoryFilterC implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    }

    static class DirectoryFilterD implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isDirectory();
        }
    }

    public static long getFreeSpace(Context c) {

        // The space figure is read from the data partition, whatever Context is passed.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable;

        // The cast to long comes before multiplying so large partitions do not overflow int. For
        // example, 4096 × 1,000,000 blocks gives 4,096,000,000 bytes, which is beyond int range.
        // The method logs megabytes but returns bytes.
        bytesAvailable = (long) stat.getBlockSize() * stat.getFreeBlocks();
        long megAvailable = bytesAvailable / 1048576;
        Log.i("Install Tag", "available memory = " + Long.toString(megAvailable));
        return bytesAvailable;
    }

    /**
     * Deletes children first so the directory is empty when its own delete runs. Failures on
     * children are ignored, and the result reflects only the top-level file.
     */
    public static boolean deleteRecursively(File file) {
        boolean success = false;
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                deleteRecursively(child);
        }
        if (file.delete()) {
            success = true;
        }
        return success;
    }

    // Rethrows any throwable without requiring it to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, and the RuntimeException return
        // type lets callers write "throw sneakyThrow(e)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
