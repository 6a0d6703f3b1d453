// Natives of com.ralveno.filters.edit.ImageFilterPercentageLevelAdjust: levels set by shares of
// the pixels. In each colour channel the brightest share high (channel1percentage, the item's high
// level) is taken to white and the darkest share low (channel2percentage, its low level) to black,
// and the values between are stretched over 0..255; the shares are fractions (the Java side passes
// percent / 100). 0 and 0 stretch each channel from its darkest to its lightest value. Alpha is
// kept.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterPercentageLevelAdjust_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jfloat high, jfloat low) {
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        int cn = m.channels(), cc = ef::colourChannels(m);
        double total = (double) m.total();
        uchar tables[3][256];
        for (int c = 0; c < cc; c++) {
            double hist[256] = {0};
            for (int y = 0; y < m.rows; y++) {
                const uchar* p = m.ptr<uchar>(y);
                for (int x = 0; x < m.cols; x++) hist[p[x * cn + c]]++;
            }
            double lowCount = std::min(1.0f, std::max(0.0f, low)) * total;
            double highCount = std::min(1.0f, std::max(0.0f, high)) * total;
            int lo = 0, hi = 255;
            for (double sum = hist[0]; lo < 255 && sum <= lowCount; sum += hist[++lo]) {}
            for (double sum = hist[255]; hi > 0 && sum <= highCount; sum += hist[--hi]) {}
            if (hi <= lo) hi = std::min(255, lo + 1), lo = hi - 1;
            for (int v = 0; v < 256; v++) tables[c][v] = cv::saturate_cast<uchar>((v - lo) * 255.0 / (hi - lo));
        }
        ef::applyTables(m, tables);
    });
}
