// Natives of com.ralveno.filters.edit.ImageFilterBlurTypes: zoom, radial (spin) and linear (motion)
// blurs of a Mat in place. The Java side passes the Mat's address, n (the step count its callers
// derive from the blur radius slider: 0, 2, 4, 8 or 16), the strength, the centre or angle, the
// live flag (1 on the still paths, 0 for camera frames) and the channel order (0 with a 3-channel
// colour Mat, 1 with a single-channel grey Mat; the blurs treat every channel alike, so both
// layouts blur the same way).
//
// Each blur averages the image over a range of positions along the blur's path, in n passes: pass
// k averages the image with a copy moved 2^k / 2^n of the full range, so after n passes every pixel
// is the mean of 2^n evenly spaced samples over the range. A zoom blur samples along the line to
// the Mat's centre (the range is a scale factor about the centre), a radial blur along the circle
// around the centre (the range is an angle) and a linear blur along a straight line (the range is
// a length at an angle). The centre itself never moves, so it stays sharp in zoom and radial blurs.
#include "EditFilters.h"

namespace {

// Moves src by the affine map m (dst(p) = src(m p)), keeping the border pixels at the edges.
void warp(const cv::Mat& src, cv::Mat& dst, const cv::Mat& m) {
    cv::warpAffine(src, dst, m, src.size(), cv::INTER_LINEAR | cv::WARP_INVERSE_MAP, cv::BORDER_REPLICATE);
}

// Runs the n averaging passes. mapFor(t, sign) gives the map that moves the image by the fraction
// t of the blur's range, to one side (sign 1) or the other (sign -1). side > 0 samples only the
// forward side of each pixel, side < 0 only the backward side, 0 both sides (centred on it).
// Still images (live 1) are averaged in float so the passes add no rounding; camera frames
// (live 0) in their own 8-bit type, which is faster.
template <typename MapFor>
void blurPasses(cv::Mat& img, int n, int side, int live, MapFor mapFor) {
    if (img.empty() || n <= 0) return;
    cv::Mat acc, a, b;
    if (live) img.convertTo(acc, CV_32F); else acc = img.clone();
    for (int k = 0; k < n; k++) {
        double t = std::ldexp(1.0, k - n);  // 2^k / 2^n
        if (side == 0) {
            warp(acc, a, mapFor(t / 2, 1));
            warp(acc, b, mapFor(t / 2, -1));
            cv::addWeighted(a, 0.5, b, 0.5, 0, acc);
        } else {
            warp(acc, a, mapFor(t, side > 0 ? 1 : -1));
            cv::addWeighted(acc, 0.5, a, 0.5, 0, acc);
        }
    }
    acc.convertTo(img, img.type());
}

cv::Point2d centreOf(const cv::Mat& img) {
    return cv::Point2d((img.cols - 1) / 2.0, (img.rows - 1) / 2.0);
}

}  // namespace

extern "C" {

// Zoom blur about the Mat's centre. s (0..0.5 from the Java side) is how far toward the centre the
// samples of each pixel reach, as a fraction of its distance from the centre: s 0.2 blurs a pixel
// 100 px from the centre over the 20 px before it. blurcenter gives the side: positive (what every
// caller passes) samples between the pixel and the centre, negative beyond it, 0 both ways.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterBlurTypes_zoomBlurLive(
        JNIEnv* env, jobject, jlong addr, jint n, jdouble s, jint blurcenter, jint live, jint channel) {
    cv::Mat& img = ef::mat(addr);
    cv::Point2d c = centreOf(img);
    double range = std::log(1.0 - s);  // log of the scale factor at the far end of the range
    ef::guarded(env, [&] {
        blurPasses(img, n, blurcenter, live, [&](double t, int sign) {
            double f = std::exp(sign * t * range);
            return cv::Mat((cv::Mat_<double>(2, 3) << f, 0, c.x * (1 - f), 0, f, c.y * (1 - f)));
        });
    });
}

// Radial (spin) blur about the Mat's centre: each pixel is averaged along its circle over s degrees
// (0..45 from the Java side). blurcenter gives the side as for the zoom blur: positive samples
// counter-clockwise of the pixel, negative clockwise, 0 both ways.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterBlurTypes_radialBlurLive(
        JNIEnv* env, jobject, jlong addr, jint n, jdouble s, jint blurcenter, jint live, jint channel) {
    cv::Mat& img = ef::mat(addr);
    cv::Point2f c = centreOf(img);
    ef::guarded(env, [&] {
        blurPasses(img, n, blurcenter, live, [&](double t, int sign) {
            return cv::getRotationMatrix2D(c, sign * t * s, 1.0);
        });
    });
}

// Linear (motion) blur: each pixel is averaged over a line s pixels long through it, at angle
// degrees from the horizontal.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterBlurTypes_linearBlurLive(
        JNIEnv* env, jobject, jlong addr, jint n, jfloat s, jdouble angle, jint live, jint channel) {
    cv::Mat& img = ef::mat(addr);
    double dx = s * std::cos(angle * CV_PI / 180), dy = s * std::sin(angle * CV_PI / 180);
    ef::guarded(env, [&] {
        blurPasses(img, n, 0, live, [&](double t, int sign) {
            return cv::Mat((cv::Mat_<double>(2, 3) << 1, 0, sign * t * dx, 0, 1, sign * t * dy));
        });
    });
}

}  // extern "C"
