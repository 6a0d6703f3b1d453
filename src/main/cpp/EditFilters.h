// Shared by the natives of libEditFilters (one .cpp per Java class): the Mat behind an address,
// OpenCV errors as Java CvException, the channel layout of the Mats the Java side hands over, and
// the blend modes of the channel-blend engines (com.ralveno.filters.edit.channelblend) with the
// routine that blends an overlay into an image.
//
// Channel layout: the engines pass 3-channel Mats in BGR order (imread, or a bitmap turned
// RGBA2BGR) and 4-channel Mats in RGBA order (Android bitmaps, bitmapToMat), so colour-dependent
// natives read red, green and blue by channel count; alpha (the 4th channel) is kept as it is.
#pragma once
#include <jni.h>
#include <algorithm>
#include <cmath>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace ef {

inline cv::Mat& mat(jlong addr) { return *(cv::Mat*) addr; }

// An OpenCV error reaches Java as org.opencv.core.CvException, as from OpenCV's own bindings.
template <typename Body>
void guarded(JNIEnv* env, Body body) {
    try {
        body();
    } catch (const cv::Exception& e) {
        env->ThrowNew(env->FindClass("org/opencv/core/CvException"), e.what());
    }
}

// Indices of red, green and blue in a pixel of m (all 0 for a grey Mat).
struct Rgb {
    int r, g, b;
    explicit Rgb(const cv::Mat& m) {
        if (m.channels() == 4) { r = 0; g = 1; b = 2; }
        else if (m.channels() == 3) { r = 2; g = 1; b = 0; }
        else { r = g = b = 0; }
    }
};

// Number of colour channels (alpha excluded) of an 8-bit Mat; throws on other depths.
inline int colourChannels(const cv::Mat& m) {
    CV_Assert(!m.empty() && m.depth() == CV_8U && m.channels() <= 4);
    return m.channels() == 4 ? 3 : m.channels();
}

// Applies per-channel 256-entry tables (one per colour channel, alpha left) to m in place.
inline void applyTables(cv::Mat& m, const uchar tables[][256]) {
    int cn = m.channels(), cc = colourChannels(m);
    for (int y = 0; y < m.rows; y++) {
        uchar* p = m.ptr<uchar>(y);
        for (int x = 0; x < m.cols; x++, p += cn)
            for (int c = 0; c < cc; c++) p[c] = tables[c][p[c]];
    }
}

// Blend modes on values in 0..1: a is the lower layer (the image), b the upper one (the overlay).
namespace mode {
inline double normal(double, double b) { return b; }
inline double multiply(double a, double b) { return a * b; }
inline double screen(double a, double b) { return 1 - (1 - a) * (1 - b); }
inline double overlay(double a, double b) { return a < 0.5 ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b); }
inline double hardLight(double a, double b) { return overlay(b, a); }
inline double softLight(double a, double b) {  // the W3C compositing formula
    double d = a <= 0.25 ? ((16 * a - 12) * a + 4) * a : std::sqrt(a);
    return b <= 0.5 ? a - (1 - 2 * b) * a * (1 - a) : a + (2 * b - 1) * (d - a);
}
inline double colorDodge(double a, double b) { return a <= 0 ? 0 : b >= 1 ? 1 : std::min(1.0, a / (1 - b)); }
inline double colorBurn(double a, double b) { return a >= 1 ? 1 : b <= 0 ? 0 : 1 - std::min(1.0, (1 - a) / b); }
inline double vividLight(double a, double b) { return b < 0.5 ? colorBurn(a, 2 * b) : colorDodge(a, 2 * b - 1); }
inline double linearDodge(double a, double b) { return std::min(1.0, a + b); }
inline double linearBurn(double a, double b) { return std::max(0.0, a + b - 1); }
inline double linearLight(double a, double b) { return std::min(1.0, std::max(0.0, a + 2 * b - 1)); }
inline double pinLight(double a, double b) { return b < 0.5 ? std::min(a, 2 * b) : std::max(a, 2 * b - 1); }
inline double hardMix(double a, double b) { return a + b >= 1 ? 1 : 0; }
inline double lighten(double a, double b) { return std::max(a, b); }
inline double darken(double a, double b) { return std::min(a, b); }
inline double difference(double a, double b) { return std::fabs(a - b); }
inline double exclusion(double a, double b) { return a + b - 2 * a * b; }
inline double subtract(double a, double b) { return std::max(0.0, a - b); }
inline double divide(double a, double b) { return b <= 0 ? (a <= 0 ? 0 : 1) : std::min(1.0, a / b); }
}  // namespace mode

typedef double (*BlendMode)(double a, double b);

// The blend modes by number, as int blend-mode settings give them: ChannelBlendWrapper's modes in
// its order, counted from 1 (1 Multiply, 2 Overlay, 3 Screen, 4 SoftLight, 5 VividLight,
// 6 ColorBurn, 7 Lighten, 8 Darken, 9 HardLight, 10 HardMix, 11 ColorDodge, 12 LinearDodge,
// 13 PinLight, 14 LinearLight, 15 Difference, 16 Exclusion, 17 Subtract, 18 LinearBurn, 19 Normal,
// 20 Divide); any other number is Normal.
inline BlendMode modeByNumber(int n) {
    using namespace mode;
    static const BlendMode modes[] = {multiply, overlay, screen, softLight, vividLight, colorBurn, lighten,
            darken, hardLight, hardMix, colorDodge, linearDodge, pinLight, linearLight, difference, exclusion,
            subtract, linearBurn, normal, divide};
    return n >= 1 && n <= 20 ? modes[n - 1] : normal;
}

// Blends the overlay ov into img in place: each colour channel becomes the mode's result, mixed
// with the image's own value at strength percent (0..100, clamped) times the overlay's alpha where
// it has one (a 4-channel overlay). An overlay of another size is scaled to the image's; a grey
// overlay blends into every channel, a colour overlay channel by channel (the Java side gives both
// Mats the same channel order), and into a grey image as its mean. underImage swaps the layers: the
// overlay lies under the image (ImageFilterCombineLayers).
inline void blend(cv::Mat& img, const cv::Mat& overlay, int strength, BlendMode f, bool underImage = false) {
    int cn = img.channels(), cc = colourChannels(img);
    CV_Assert(!overlay.empty() && overlay.depth() == CV_8U && overlay.channels() <= 4);
    cv::Mat ov = overlay;
    if (ov.size() != img.size()) cv::resize(overlay, ov, img.size(), 0, 0, cv::INTER_LINEAR);
    int on = ov.channels(), oc = colourChannels(ov);
    std::vector<uchar> table(256 * 256);  // [image value * 256 + overlay value]
    for (int i = 0; i < 256; i++)
        for (int j = 0; j < 256; j++)
            table[i * 256 + j] = cv::saturate_cast<uchar>(255 * (underImage ? f(j / 255.0, i / 255.0) : f(i / 255.0, j / 255.0)));
    double k = std::min(100, std::max(0, (int) strength)) / 100.0;
    for (int y = 0; y < img.rows; y++) {
        uchar* p = img.ptr<uchar>(y);
        const uchar* q = ov.ptr<uchar>(y);
        for (int x = 0; x < img.cols; x++, p += cn, q += on) {
            double w = on == 4 ? k * q[3] / 255.0 : k;
            for (int c = 0; c < cc; c++) {
                int b = oc == 1 ? q[0] : cc == 1 ? (q[0] + q[1] + q[2]) / 3 : q[c];
                p[c] = cv::saturate_cast<uchar>(p[c] + (table[p[c] * 256 + b] - p[c]) * w);
            }
        }
    }
}

// The JNI glue shared by the blend natives: (image, overlay, strength).
inline void blendNative(JNIEnv* env, jlong img, jlong ov, jint strength, BlendMode f) {
    guarded(env, [&] { blend(mat(img), mat(ov), strength, f); });
}

}  // namespace ef

// Defines the native method name of channelblend class cls as the blend with ef::mode::fn.
#define EF_BLEND_NATIVE(cls, name, fn)                                                             \
    extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_channelblend_##cls##_##name(    \
            JNIEnv* env, jobject, jlong img, jlong ov, jint strength) {                           \
        ef::blendNative(env, img, ov, strength, ef::mode::fn);                                      \
    }
