// Natives of com.ralveno.filters.edit.ImageFilterMap: the gradient map ("gradientmap"). The
// setting's 768 ints are a 256-colour gradient as three 256-entry blocks, red, green and blue (the
// layout of the engines' other 768-int tables); each pixel takes the gradient's colour at its
// luminance (0.299 R + 0.587 G + 0.114 B), so dark pixels take the first colours and light ones
// the last. A map whose blocks are each 0..255 turns the image grey. Alpha is kept.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterMap_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jintArray colorMap) {
    jsize n = colorMap ? env->GetArrayLength(colorMap) : 0;
    std::vector<jint> map(768, 0);
    if (n > 0) env->GetIntArrayRegion(colorMap, 0, std::min<jsize>(n, 768), map.data());
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        if (n < 768) CV_Error(cv::Error::StsBadArg, "the colour map needs 768 entries");
        int cn = m.channels(), cc = ef::colourChannels(m);
        ef::Rgb i(m);
        for (int y = 0; y < m.rows; y++) {
            uchar* p = m.ptr<uchar>(y);
            for (int x = 0; x < m.cols; x++, p += cn) {
                int l = cc == 1 ? p[0] : (299 * p[i.r] + 587 * p[i.g] + 114 * p[i.b] + 500) / 1000;
                if (cc == 1) { p[0] = cv::saturate_cast<uchar>((map[l] + map[256 + l] + map[512 + l]) / 3); continue; }
                p[i.r] = cv::saturate_cast<uchar>(map[l]);
                p[i.g] = cv::saturate_cast<uchar>(map[256 + l]);
                p[i.b] = cv::saturate_cast<uchar>(map[512 + l]);
            }
        }
    });
}
