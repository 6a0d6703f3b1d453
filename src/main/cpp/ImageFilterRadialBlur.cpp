// Natives of com.ralveno.filters.edit.ImageFilterRadialBlur: a spin blur about (xOffset, yOffset)
// (the item's centre, in pixels). Each pixel is averaged along its circle about the centre over
// shape degrees (the item's angle), from passes samples (its sample count, at least 2 to blur).
// The blur lies over the original at size percent (its layer value, 0..100) and is kept off a disc
// of channels pixels about the centre (its mask layer value), reaching full strength at twice that
// radius, so the centre stays sharp. All channels blur alike.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterRadialBlur_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jint xOffset, jint yOffset, jint channels, jint size, jint passes, jint shape) {
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        ef::colourChannels(m);
        int n = std::max(1, (int) passes);
        double amount = std::min(100, std::max(0, (int) size)) / 100.0;
        if (n < 2 || shape == 0 || amount == 0) return;
        cv::Point2f c((float) xOffset, (float) yOffset);
        cv::Mat acc = cv::Mat::zeros(m.size(), CV_MAKETYPE(CV_32F, m.channels())), turned;
        for (int k = 0; k < n; k++) {
            double angle = shape * (k / (double) (n - 1) - 0.5);
            cv::warpAffine(m, turned, cv::getRotationMatrix2D(c, angle, 1.0), m.size(), cv::INTER_LINEAR,
                    cv::BORDER_REPLICATE);
            cv::accumulate(turned, acc);
        }
        acc /= n;
        // weight of the blur at each pixel: amount, ramped from 0 at radius channels to full at 2x
        double r = std::max(0, (int) channels);
        int cn = m.channels();
        for (int y = 0; y < m.rows; y++) {
            uchar* p = m.ptr<uchar>(y);
            const float* q = acc.ptr<float>(y);
            for (int x = 0; x < m.cols; x++) {
                double d = std::hypot(x - c.x, y - c.y);
                double w = amount * (r <= 0 ? 1 : std::min(1.0, std::max(0.0, (d - r) / r)));
                for (int i = 0; i < cn; i++) p[x * cn + i] = cv::saturate_cast<uchar>(p[x * cn + i] + (q[x * cn + i] - p[x * cn + i]) * w);
            }
        }
    });
}
