/*
 * Maps a vertical resolution to a buffer size, given in kilobytes or in bytes.
 */
package unnamed;

public class BufferSizes {
    // Size in kilobytes for the given vertical resolution
    public static int sizeForHeight(int height) {
        switch (height) {
            case 2160:
                return 48 * 1024;
            case 1080:
                return 17000;
            case 720:
                return 13000;
            case 480:
                return 4000;
            default:
                return 1000;
        }
    }
    /**
     * Kilobytes times 1024: 1080 gives 17408000 bytes; the largest case, 2160, gives 50331648,
     * which fits in an int.
     */
    public static int bytesForHeight(int glResolution) {
        return sizeForHeight(glResolution) * 1024;
    }
}
