/*
 * Scans one level of subdirectories under a directory and, from each, collects the first entry
 * whose name contains "xml".
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class ImageFileFinder {

    String directoryPath;
    Context context;
    public ImageFileFinder(Context context,String directoryPath)
    {
        this.context = context;
        this.directoryPath = directoryPath;
    }

    /// Collects the first xml file found in each subdirectory
    public ArrayList<File> findXmlFiles()
    {
        ArrayList<File> filesList = new ArrayList<>();

        try {
            // listFiles gives null for a path that is not a directory, so the loop throws, the
            // catch absorbs it and an empty list is returned.
            File listFile[] = new File(directoryPath).listFiles();
            for(File file : listFile)
            {
                // Top-level entries whose names contain "xml" are skipped; plain files have null
                // children and are skipped by the next check.
                if(!file.getName().contains("xml")) {

                    File subFiles[] = file.listFiles();
                    if (subFiles == null) continue;
                    for (File subFile : subFiles) {
                        if (subFile.getName().contains("xml")) {
                            filesList.add(subFile);
                            break;
                        }
                    }
                }

            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return filesList;
    }
}
