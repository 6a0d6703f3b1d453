package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class JsonStore<T> {

    public JsonStore() {

    }

    public boolean save(T item, String path) {
        PrintWriter out = null;
        try {
            // PrintWriter records I/O errors instead of throwing them, so the checkError call
            // after close is what catches a failed write or close. A file that can't be opened
            // throws here and lands in the same catch.
            out = new PrintWriter(path);
            out.println(new Gson().toJsonTree(item));
            out.close();
            if (out.checkError()) {
                throw new IOException("Error writing " + path);
            }
            return true;
        } catch (Exception ex) {
            AppException appEx = new AppException();
            appEx.setMessage(ex.getMessage());
            appEx.setErrorCode(1002);
            throw appEx;
        }
    }

    public T load(String filePath, Class<T> type) {

        File f = new File(filePath);
        try {

            FileInputStream is = new FileInputStream(f);

            T item = null;
            byte[] buffer = new byte[(int) f.length()];
            is.read(buffer);
            is.close();
            item = new Gson().fromJson(new String(buffer, "UTF-8"), type);
            return item;

        } catch (Exception ex) {
            AppException appEx = new AppException();
            appEx.setMessage(ex.getMessage());
            appEx.setErrorCode(1002);
            throw appEx;
        }
    }

    public String toJson2(T item, String tag) {

        String json = null;
        try {
            Gson gson = new Gson();

            json = gson.toJson(item);
        } catch (IllegalStateException | JsonSyntaxException e) {
            // returns null on failure
        }

        return json;
    }

    /**
     * The type may be a subclass of T, so a caller can read a specific subtype into a T-typed
     * store.
     */
    public T fromJson2(String json, Class<? extends T> type) {
        T item = null;
        try {
            Gson gson = new Gson();

            item = gson.fromJson(json, type);
        } catch (IllegalStateException | JsonSyntaxException e) {
            // returns null on failure
        }

        return item;
    }
}
