package unnamed;

/**
 * Adds nothing to FilterRep beyond passing the name up.
 */
public class MinimalSetting extends FilterRep {

    public MinimalSetting(String name) {
        super(name);
    }

}
