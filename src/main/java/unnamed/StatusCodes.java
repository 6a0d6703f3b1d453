/*
 * Holds the int codes 1000 through 1006, each named for its value, and each also defined in
 * ResultCodes.
 */
package unnamed;

public class StatusCodes {
    public static final int CODE_1000 = 1000;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1002 = 1002;
}
