package unnamed;

/**
 * Adds nothing to FilterRep beyond passing the name up.
 */
public class MinimalSetting extends FilterRep {

    /** "yuvMat" when live frames come as NV21; null or any other value means RGB. */
    public String frameFormat;

    public MinimalSetting(String name) {
        super(name);
    }

}
