/*
 * Holds numeric codes as strings, so they must be compared with equals against text; "1000" here
 * is not interchangeable with the int 1000 in ResultCodes or StatusCodes.
 */
package unnamed;

public class ResponseCodes {
    public static final String CODE_202 = "202";
    public static final String CODE_205 = "205";
    public static final String CODE_201 = "201";
    public static final String CODE_302 = "302";
    public static final String CODE_301 = "301";
    public static final String CODE_400 = "400";
    public static final String CODE_401 = "401";
    public static final String CODE_204 = "204";
    public static final String CODE_300 = "300";
    public static final String CODE_200 = "200";
    public static final String CODE_1000 = "1000";
}
