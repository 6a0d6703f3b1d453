/*
 * Samples one row of a strip image and returns its colour channels as lookup values: all reds,
 * then all greens, then all blues, as one int array.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class LookupBinExtractor {

    public static int[] getLookupBins(Bitmap bmp) {
        List<Integer> red = new ArrayList<>();
        List<Integer> green = new ArrayList<>();
        List<Integer> blue = new ArrayList<>();

        // Reads row 50 at x = 5, 15, …, 2555, giving 256 samples per channel and 768 values. The
        // bitmap must be at least 2556 wide and 51 high.
        for (int i = 5; i < 2560; i += 10) {
            int pixel = bmp.getPixel(i, 50);

            red.add((pixel >> 16) & 0xFF);
            green.add((pixel >> 8) & 0xFF);
            blue.add((pixel) & 0xFF);

            Log.i("LokUp Bins", "red =" + ((pixel >> 16) & 0xFF) + ""
                    + "green = " + ((pixel >> 8) & 0xFF) + ""
                    + "blue = " + ((pixel) & 0xFF));

        }
        red.addAll(green);
        red.addAll(blue);

        return ArrayUtils.toPrimitive(red.toArray(new Integer[0]));

    }
}
