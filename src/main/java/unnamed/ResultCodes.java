/*
 * Defines int codes whose names only restate their values, declared out of numeric order. The
 * values run from 1000 through 1025 with no gaps, plus 2000, a 3000 series and 4000. Every value
 * is distinct, so any of them can serve as case labels in one switch, and as compile-time
 * constants they are inlined into the classes that use them. StatusCodes uses several of the same
 * numbers, so a single switch that takes labels from both classes will not compile on a shared
 * value.
 */
package unnamed;

public class ResultCodes {
    public static final int CODE_1015 = 1015;
    public static final int CODE_1014 = 1014;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1003 = 1003;
    public static final int CODE_3001 = 3001;
    public static final int CODE_3003 = 3003;
    public static final int CODE_1018 = 1018;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1013 = 1013;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1025 = 1025;
    public static final int CODE_1023 = 1023;
    public static final int CODE_1022 = 1022;
    public static final int CODE_1024 = 1024;
    public static final int CODE_1021 = 1021;
    public static final int CODE_1012 = 1012;
    public static final int CODE_1019 = 1019;
    public static final int CODE_1020 = 1020;
    public static final int CODE_3000 = 3000;
    public static final int CODE_1009 = 1009;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1010 = 1010;
    public static final int CODE_3007 = 3007;
    public static final int CODE_3002 = 3002;
    public static final int CODE_1002 = 1002;
    public static final int CODE_3005 = 3005;
    public static final int CODE_3006 = 3006;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1016 = 1016;
    public static final int CODE_1017 = 1017;
    public static final int CODE_2000 = 2000;
    public static final int CODE_1011 = 1011;
    public static final int CODE_3008 = 3008;
    public static final int CODE_1008 = 1008;
    public static final int CODE_4000 = 4000;
}
