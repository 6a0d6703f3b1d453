// Natives of com.ralveno.filters.edit.ImageFilterHighPass: the high-pass filter. The image minus
// its Gaussian blur (kernel diameter = the blur the Java side passes, the setting's rep value, made
// odd), plus mid grey: flat areas turn grey, edges and fine detail stand out lighter or darker,
// more of them the wider the diameter. Alpha is kept.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterHighPass_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jint blur) {
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        int cn = m.channels(), cc = ef::colourChannels(m);
        int d = std::max(1, (int) blur) | 1;
        cv::Mat low;
        cv::GaussianBlur(m, low, cv::Size(d, d), 0, 0, cv::BORDER_REPLICATE);
        for (int y = 0; y < m.rows; y++) {
            uchar* p = m.ptr<uchar>(y);
            const uchar* q = low.ptr<uchar>(y);
            for (int x = 0; x < m.cols * cn; x += cn)
                for (int c = 0; c < cc; c++) p[x + c] = cv::saturate_cast<uchar>(p[x + c] - q[x + c] + 128);
        }
    });
}
