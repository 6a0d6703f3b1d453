/*
 * Saves and loads objects as XML files with the Simple XML Persister. Any exception becomes an
 * AppException with error code 1002.
 */
package unnamed;

import java.io.File;

import org.simpleframework.xml.core.Persister;

public class XmlStore<T> {

    public XmlStore() {

    }

    /**
     * Returns true once the write completes. On failure the cause's message is not carried over,
     * unlike in load.
     */
    public boolean save(T item, String path) {
        Persister serializer = null;
        try {

            serializer = new Persister();

            File result = new File(path);
            serializer.write(item, result);
            return true;
        } catch (Exception ex) {
            AppException appEx = new AppException();
            appEx.setMessage("");
            appEx.setErrorCode(1002);
            throw appEx;
        }
    }

    /**
     * The type passed in decides which class Persister builds from the file.
     */
    public T load(String path, Class<T> type) {

        Persister serializer = null;
        try {
            serializer = new Persister();
            File source = new File(path);

            return serializer.read(type, source);
        } catch (Exception ex) {
            AppException appEx = new AppException();
            appEx.setMessage(ex.getMessage());
            appEx.setErrorCode(1002);
            throw appEx;
        }
    }

}
