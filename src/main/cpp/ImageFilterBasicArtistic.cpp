// Natives of com.ralveno.filters.artistic.ImageFilterBasicArtistic, the pixel work of the artistic
// engines: pencil strokes (ArtisticColorFilter, CurvesFilter), sketches (ColorSketchFilter,
// SketchFilter2, CharcoalFilter), the dodge sketch (DodgeFilter2), edge masks and the blends
// through them (ArtisticFilter "Grunge", ArtisticColorFilter2 "SlapDash").
//
// Shared conventions: the source image is grey (the engines convert it; a colour one is made grey
// here); textures are scaled to its size where they differ and made grey where the routine draws
// grey; the sketch and mask results are single-channel and are multiplied into dst, which the
// engines fill white, so dst comes out as the result. Levels named as percentages are clamped to
// 0..100. The last two ints of the stroke, sketch, dodge and mask routines are the blur kernel's
// width and height in pixels (the engines pass 15 per 800 pixels of frame width and height),
// made odd. Pencil lines are the colour dodge of the grey image by its blurred negative: white
// paper where the image is flat, dark lines along its edges, wider for a larger kernel.
#include "EditFilters.h"

namespace {

cv::Mat grey(const cv::Mat& m, cv::Size size = cv::Size()) {
    CV_Assert(!m.empty() && m.depth() == CV_8U);
    cv::Mat g = m;
    if (m.channels() == 3) cv::cvtColor(m, g, cv::COLOR_BGR2GRAY);
    else if (m.channels() == 4) cv::cvtColor(m, g, cv::COLOR_RGBA2GRAY);
    if (size.area() > 0 && g.size() != size) cv::resize(g, g, size, 0, 0, cv::INTER_LINEAR);
    return g;
}

// m scaled to size and given channels channels (3: BGR, 4: RGBA with opaque alpha).
cv::Mat fitted(const cv::Mat& m, cv::Size size, int channels) {
    CV_Assert(!m.empty() && m.depth() == CV_8U);
    cv::Mat f = m;
    if (f.size() != size) cv::resize(f, f, size, 0, 0, cv::INTER_LINEAR);
    if (f.channels() == channels) return f;
    static const int codes[5][5] = {{}, {0, 0, 0, cv::COLOR_GRAY2BGR, cv::COLOR_GRAY2RGBA},
            {}, {0, cv::COLOR_BGR2GRAY, 0, 0, cv::COLOR_BGR2RGBA}, {0, cv::COLOR_RGBA2GRAY, 0, cv::COLOR_RGBA2BGR, 0}};
    CV_Assert(f.channels() <= 4 && channels <= 4 && codes[f.channels()][channels] != 0);
    cv::Mat out;
    cv::cvtColor(f, out, codes[f.channels()][channels]);
    return out;
}

int percent(int v) { return std::min(100, std::max(0, v)); }

cv::Size kernel(int w, int h) { return cv::Size(std::max(1, w) | 1, std::max(1, h) | 1); }

// Pencil lines of a grey image (see the top).
cv::Mat pencilLines(const cv::Mat& g, int kw, int kh) {
    cv::Mat neg = 255 - g, blurred, lines(g.size(), CV_8UC1);
    cv::GaussianBlur(neg, blurred, kernel(kw, kh), 0, 0, cv::BORDER_REPLICATE);
    for (int y = 0; y < g.rows; y++) {
        const uchar *p = g.ptr<uchar>(y), *b = blurred.ptr<uchar>(y);
        uchar* o = lines.ptr<uchar>(y);
        for (int x = 0; x < g.cols; x++) o[x] = b[x] >= 255 ? 255 : (uchar) std::min(255, p[x] * 255 / (255 - b[x]));
    }
    return lines;
}

// The grey image with its contrast raised by c percent about mid grey (0 leaves it).
cv::Mat contrasted(const cv::Mat& g, int c) {
    cv::Mat out;
    double k = 1 + std::max(0, c) / 100.0;
    g.convertTo(out, CV_8U, k, 128 * (1 - k));
    return out;
}

// dst (8-bit, single channel, the source's size) multiplied by result.
void multiplyInto(cv::Mat& dst, const cv::Mat& result) {
    CV_Assert(dst.type() == CV_8UC1 && dst.size() == result.size());
    cv::multiply(dst, result, dst, 1 / 255.0);
}

// Lines with their darkness scaled by strength percent, and lines lighter than threshold darkness
// dropped.
cv::Mat weighted(const cv::Mat& lines, int strength, int threshold = 0) {
    cv::Mat out(lines.size(), CV_8UC1);
    for (int y = 0; y < lines.rows; y++) {
        const uchar* p = lines.ptr<uchar>(y);
        uchar* o = out.ptr<uchar>(y);
        for (int x = 0; x < lines.cols; x++) {
            int d = 255 - p[x];
            o[x] = d < threshold ? 255 : cv::saturate_cast<uchar>(255 - d * percent(strength) / 100.0);
        }
    }
    return out;
}

// Edge mask: low where the blurred grey image's gradient (both directions for orientation 0, only
// across x for 1, only across y for 2) reaches threshold, high elsewhere.
cv::Mat edgeMask(const cv::Mat& src, int low, int threshold, int kw, int kh, int high, int orientation) {
    cv::Mat g = grey(src), blurred, dx, dy, mag;
    cv::GaussianBlur(g, blurred, kernel(kw, kh), 0, 0, cv::BORDER_REPLICATE);
    cv::Sobel(blurred, dx, CV_32F, 1, 0);
    cv::Sobel(blurred, dy, CV_32F, 0, 1);
    if (orientation == 1) mag = cv::abs(dx);
    else if (orientation == 2) mag = cv::abs(dy);
    else cv::magnitude(dx, dy, mag);
    cv::Mat mask(g.size(), CV_8UC1, cv::Scalar(cv::saturate_cast<uchar>(high)));
    mask.setTo(cv::saturate_cast<uchar>(low), mag >= std::max(1, threshold));
    return mask;
}

// Grunge blend: the layer's colours shaded by the (contrasted) grey image, the source texture
// laid over them in blend mode mode (numbered as ef::modeByNumber) at opacity percent, and the
// mask multiplied in (dark lines where it is low). Returns the result in the layer's layout.
cv::Mat grunge(const cv::Mat& source, const cv::Mat& layer, const cv::Mat& mask, const cv::Mat& g,
        int contrast, int opacity, int mode) {
    ef::colourChannels(layer);
    cv::Size size = layer.size();
    cv::Mat tone = contrasted(grey(g, size), contrast), edges = grey(mask, size), out = layer.clone();
    cv::Mat texture = fitted(source, size, layer.channels());
    int cn = out.channels(), cc = ef::colourChannels(out);
    for (int y = 0; y < out.rows; y++) {
        uchar* p = out.ptr<uchar>(y);
        const uchar* t = tone.ptr<uchar>(y);
        for (int x = 0; x < out.cols; x++)
            for (int c = 0; c < cc; c++) p[x * cn + c] = cv::saturate_cast<uchar>(p[x * cn + c] * t[x] / 255.0);
    }
    ef::blend(out, texture, opacity, ef::modeByNumber(mode));
    for (int y = 0; y < out.rows; y++) {
        uchar* p = out.ptr<uchar>(y);
        const uchar* e = edges.ptr<uchar>(y);
        for (int x = 0; x < out.cols; x++)
            for (int c = 0; c < cc; c++) p[x * cn + c] = cv::saturate_cast<uchar>(p[x * cn + c] * e[x] / 255.0);
    }
    return out;
}

// Textured blend (SlapDash): each pixel mixes texture A (dark tones) toward texture B (light
// tones) by the contrasted grey image, lays that over texture C at strokeLevel percent, and
// darkens C's copy along the mask's low (edge) pixels at edgeLevel percent. Returns the result
// (BGR).
cv::Mat textured(const cv::Mat& a, const cv::Mat& b, const cv::Mat& c, const cv::Mat& g, const cv::Mat& mask,
        int strokeLevel, int edgeLevel, int contrast) {
    cv::Size size = grey(g).size();
    cv::Mat tone = contrasted(grey(g), contrast), edges = grey(mask, size);
    cv::Mat ta = fitted(a, size, 3), tb = fitted(b, size, 3), out = fitted(c, size, 3).clone();
    double s = percent(strokeLevel) / 100.0, k = percent(edgeLevel) / 100.0;
    for (int y = 0; y < size.height; y++) {
        const cv::Vec3b *pa = ta.ptr<cv::Vec3b>(y), *pb = tb.ptr<cv::Vec3b>(y);
        const uchar *t = tone.ptr<uchar>(y), *e = edges.ptr<uchar>(y);
        cv::Vec3b* o = out.ptr<cv::Vec3b>(y);
        for (int x = 0; x < size.width; x++) {
            double w = t[x] / 255.0, dark = 1 - k * (1 - e[x] / 255.0);
            for (int i = 0; i < 3; i++) {
                double colour = pa[x][i] * (1 - w) + pb[x][i] * w;
                o[x][i] = cv::saturate_cast<uchar>((o[x][i] * (1 - s) + colour * s) * dark);
            }
        }
    }
    return out;
}

// Copies result into output, keeping the channel order and giving a 4th channel opaque alpha.
void copyInto(const cv::Mat& result, cv::Mat& output) {
    int to = output.empty() ? result.channels() : output.channels();
    if (to == result.channels()) { result.copyTo(output); return; }
    CV_Assert((to == 3 || to == 4) && (result.channels() == 3 || result.channels() == 4));
    cv::cvtColor(result, output, to == 4 ? cv::COLOR_BGR2BGRA : cv::COLOR_BGRA2BGR);
}

}  // namespace

extern "C" {

// Pencil strokes: the five levels (in any order) split the grey range into six tone bands, drawn
// darkest to lightest with textures t1..t6 (a tonal set of hatchings, dense to sparse), and the
// pencil lines (kernel blurSize x blurRadius) drawn over them at strength percent.
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeApplyStrokes(
        JNIEnv* env, jobject, jlong src, jlong dst, jlong t1, jlong t2, jlong t3, jlong t4, jlong t5, jlong t6,
        jint level1, jint level2, jint level3, jint level4, jint level5, jint strength, jint blurSize, jint blurRadius) {
    ef::guarded(env, [&] {
        cv::Mat g = grey(ef::mat(src));
        cv::Mat tex[6];
        jlong ts[6] = {t1, t2, t3, t4, t5, t6};
        for (int i = 0; i < 6; i++) tex[i] = grey(ef::mat(ts[i]), g.size());
        int levels[5] = {level1, level2, level3, level4, level5};
        std::sort(levels, levels + 5);
        cv::Mat result(g.size(), CV_8UC1);
        for (int y = 0; y < g.rows; y++) {
            const uchar* p = g.ptr<uchar>(y);
            uchar* o = result.ptr<uchar>(y);
            for (int x = 0; x < g.cols; x++) o[x] = tex[std::upper_bound(levels, levels + 5, (int) p[x]) - levels].at<uchar>(y, x);
        }
        cv::multiply(result, weighted(pencilLines(g, blurSize, blurRadius), strength), result, 1 / 255.0);
        multiplyInto(ef::mat(dst), result);
    });
}

// Sketch with textures t1 paper, t2 pencil, t3 shade and t4 edge, and the levels in order: stroke
// strength (percent darkness of the pencil lines, kernel s7 x s8), edge threshold (lines lighter
// than this darkness are dropped), detail (percent of the paper texture over the sheet), shade
// level (tones darker than it are hatched with the pencil texture, those darker than half of it
// cross-hatched with the shade texture too), contrast (percent more darkness overall), shade depth
// (percent of the hatching). The lines take the edge texture's grain (a black one leaves them).
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeApplySketch(
        JNIEnv* env, jobject, jlong src, jlong dst, jlong t1, jlong t2, jlong t3, jlong t4,
        jint strength, jint threshold, jint detail, jint shadeLevel, jint contrast, jint depth, jint s7, jint s8) {
    ef::guarded(env, [&] {
        cv::Mat g = grey(ef::mat(src));
        cv::Mat paper = grey(ef::mat(t1), g.size()), pencil = grey(ef::mat(t2), g.size());
        cv::Mat shade = grey(ef::mat(t3), g.size()), edge = grey(ef::mat(t4), g.size());
        cv::Mat lines = weighted(pencilLines(g, s7, s8), strength, threshold), result(g.size(), CV_8UC1);
        double grain = percent(detail) / 100.0, hatch = percent(depth) / 100.0, more = 1 + std::max(0, (int) contrast) / 100.0;
        for (int y = 0; y < g.rows; y++) {
            const uchar *p = g.ptr<uchar>(y), *l = lines.ptr<uchar>(y), *tp = paper.ptr<uchar>(y);
            const uchar *tn = pencil.ptr<uchar>(y), *ts = shade.ptr<uchar>(y), *te = edge.ptr<uchar>(y);
            uchar* o = result.ptr<uchar>(y);
            for (int x = 0; x < g.cols; x++) {
                double v = 255 - (255 - l[x]) * (1 - te[x] / 255.0);           // lines in the edge grain
                if (p[x] < shadeLevel) v *= 1 - hatch * (1 - tn[x] / 255.0);     // hatching
                if (p[x] < shadeLevel / 2) v *= 1 - hatch * (1 - ts[x] / 255.0); // cross-hatching
                v *= 1 - grain * (1 - tp[x] / 255.0);                             // paper
                o[x] = cv::saturate_cast<uchar>(255 - (255 - v) * more);
            }
        }
        multiplyInto(ef::mat(dst), result);
    });
}

// Dodge sketch: the pencil lines (kernel blurSize x blurRadius) of the image sharpened by
// sharpnessLevel percent (unsharp masking; 0 leaves it), then levels: lowLevel and below black,
// brightnessLevel and above white (255 when it is not above lowLevel). Mode 1 (what the engine
// passes) gives the sketch alone; any other mode shades it with the grey image too.
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeApplyDodge(
        JNIEnv* env, jobject, jlong src, jlong dst, jint lowLevel, jint brightnessLevel, jint blurSize,
        jint blurRadius, jint sharpnessLevel, jint mode) {
    ef::guarded(env, [&] {
        cv::Mat g = grey(ef::mat(src)).clone(), soft;
        if (sharpnessLevel > 0) {
            cv::GaussianBlur(g, soft, cv::Size(0, 0), 2.0);
            double k = sharpnessLevel / 100.0;
            cv::addWeighted(g, 1 + k, soft, -k, 0, g);
        }
        cv::Mat result = pencilLines(g, blurSize, blurRadius);
        int lo = std::max(0, std::min(254, (int) lowLevel)), hi = brightnessLevel > lo ? std::min(255, (int) brightnessLevel) : 255;
        result.convertTo(result, CV_8U, 255.0 / (hi - lo), -lo * 255.0 / (hi - lo));
        if (mode != 1) cv::multiply(result, g, result, 1 / 255.0);
        multiplyInto(ef::mat(dst), result);
    });
}

// Edge mask of the grey image into dst: see edgeMask (kernel blurSize x blurRadius).
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeCreateMask(
        JNIEnv* env, jobject, jlong src, jlong dst, jint low, jint threshold, jint blurSize, jint blurRadius,
        jint high, jint orientation) {
    ef::guarded(env, [&] {
        multiplyInto(ef::mat(dst), edgeMask(ef::mat(src), low, threshold, blurSize, blurRadius, high, orientation));
    });
}

// The grunge blend (see grunge) into layer.
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeBlend(
        JNIEnv* env, jobject, jlong source, jlong layer, jlong mask, jlong g, jint contrast, jint opacity, jint blendMode) {
    ef::guarded(env, [&] {
        cv::Mat& l = ef::mat(layer);
        grunge(ef::mat(source), l, ef::mat(mask), ef::mat(g), contrast, opacity, blendMode).copyTo(l);
    });
}

// The grunge blend into output (in the layer's channel order, opaque alpha for a 4-channel output);
// the layer is left as it is.
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeBlendInto(
        JNIEnv* env, jobject, jlong source, jlong layer, jlong output, jlong mask, jlong g, jint contrast,
        jint opacity, jint blendMode) {
    ef::guarded(env, [&] {
        copyInto(grunge(ef::mat(source), ef::mat(layer), ef::mat(mask), ef::mat(g), contrast, opacity, blendMode),
                ef::mat(output));
    });
}

// The textured blend (see textured) into texture C.
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeBlendTextures(
        JNIEnv* env, jobject, jlong a, jlong b, jlong c, jlong g, jlong mask, jint strokeLevel, jint edgeLevel,
        jint contrast) {
    ef::guarded(env, [&] {
        cv::Mat& tc = ef::mat(c);
        textured(ef::mat(a), ef::mat(b), tc, ef::mat(g), ef::mat(mask), strokeLevel, edgeLevel, contrast).copyTo(tc);
    });
}

// The textured blend into output (BGR, opaque alpha for a 4-channel output); the textures are left
// as they are.
JNIEXPORT void JNICALL Java_com_ralveno_filters_artistic_ImageFilterBasicArtistic_nativeBlendTexturesInto(
        JNIEnv* env, jobject, jlong a, jlong b, jlong c, jlong output, jlong g, jlong mask, jint strokeLevel,
        jint edgeLevel, jint contrast) {
    ef::guarded(env, [&] {
        copyInto(textured(ef::mat(a), ef::mat(b), ef::mat(c), ef::mat(g), ef::mat(mask), strokeLevel, edgeLevel, contrast),
                ef::mat(output));
    });
}

}  // extern "C"
