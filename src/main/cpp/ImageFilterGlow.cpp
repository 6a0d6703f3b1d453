// Natives of com.ralveno.filters.edit.ImageFilterGlow: a soft glow. The image is blurred (Gaussian,
// sigma = the blur amount the Java side passes, the setting's index, in pixels) and screened over
// itself, so light areas brighten and bleed into their surroundings; 0 or less leaves the image.
// Alpha is kept.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterGlow_nativeApplyFilterLive(
        JNIEnv* env, jobject, jlong addr, jint blur) {
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        ef::colourChannels(m);
        if (blur <= 0) return;
        cv::Mat soft;
        cv::GaussianBlur(m, soft, cv::Size(), blur, blur, cv::BORDER_REPLICATE);
        ef::blend(m, soft, 100, ef::mode::screen);
    });
}
