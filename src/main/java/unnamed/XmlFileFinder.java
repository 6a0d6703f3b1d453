/*
 * Collects, for each entry of rootPath whose name lacks "xml", the first child whose name contains
 * "xml", in listFiles order, which is unspecified; there is at most one result per subdirectory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class XmlFileFinder {
    Context context;
    String rootPath;

    public XmlFileFinder(Context context,String rootPath){
        this.context=context;
        this.rootPath=rootPath;


    }
    public ArrayList<File> findXmlFiles(){
        File[] files1,files2;
        ArrayList<File>returnValue=new ArrayList<File>();
        try{
            // If rootPath is not a directory or cannot be listed, listFiles returns null, the loop
            // throws and the catch yields an empty list.
            files1= new File(rootPath).listFiles();
            for (File file1:files1) {
                if(!file1.getName().contains("xml")){
                    files2=file1.listFiles();
                    if (files2 == null) continue;
                    for (File file2:files2){
                        if(file2.getName().contains("xml")){
                            returnValue.add(file2);
                            break;
                        }
                    }

                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return returnValue;
    }

}
