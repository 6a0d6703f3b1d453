// Natives of com.ralveno.filters.edit.ImageFilterLinearBlur: a horizontal motion blur. Each pixel
// is averaged over a line through it: lengthBoth pixels to the left and to the right (the item's
// layer value), and lengthSide more on one side (its mask layer value), the right where leftRight
// (its distance) is positive, the left where negative, neither at 0. The blurred image then lies
// over the original at opacityMultiplier (its amount, 0..1, 1 fully blurred). All channels blur
// alike.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterLinearBlur_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jint lengthBoth, jint leftRight, jint lengthSide, jdouble opacityMultiplier) {
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        ef::colourChannels(m);
        int both = std::max(0, (int) lengthBoth), side = leftRight == 0 ? 0 : std::max(0, (int) lengthSide);
        int left = both + (leftRight < 0 ? side : 0), right = both + (leftRight > 0 ? side : 0);
        double a = std::min(1.0, std::max(0.0, (double) opacityMultiplier));
        if (left + right == 0 || a == 0) return;
        // filter2D correlates: kernel column j reads the pixel j - anchor to the right
        cv::Mat kernel = cv::Mat::ones(1, left + right + 1, CV_32F) / (float) (left + right + 1);
        cv::Mat blurred;
        cv::filter2D(m, blurred, -1, kernel, cv::Point(left, 0), 0, cv::BORDER_REPLICATE);
        cv::addWeighted(blurred, a, m, 1 - a, 0, m);
    });
}
