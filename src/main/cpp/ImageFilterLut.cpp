// Natives of com.ralveno.filters.edit.ImageFilterLut: colours looked up in a lookup image (read as
// BGR by imread). Two layouts:
// - a colour cube of n^3 pixels in n x n tiles (the common 512 x 512 image with 64 tiles of 64 x 64
//   in an 8 x 8 grid): the tile is picked by blue, in reading order, the column in it by red and
//   the row by green; the pixel found is the output colour;
// - any other image is a strip of per-channel curves: its first row, scaled to 256 columns, gives
//   each channel's output for the input value at that column (a grey ramp leaves colours as they
//   are).
// The still routine interpolates between cube entries; the live one, for camera frames, takes the
// nearest entry. Alpha is kept.
#include "EditFilters.h"

namespace {

void lookUp(cv::Mat& m, const cv::Mat& lutImage, bool interpolate) {
    int cn = m.channels(), cc = ef::colourChannels(m);
    CV_Assert(!lutImage.empty() && lutImage.depth() == CV_8U);
    cv::Mat lut;
    if (lutImage.channels() == 1) cv::cvtColor(lutImage, lut, cv::COLOR_GRAY2BGR);
    else if (lutImage.channels() == 4) cv::cvtColor(lutImage, lut, cv::COLOR_BGRA2BGR);
    else lut = lutImage;
    ef::Rgb i(m);
    int n = (int) std::lround(std::cbrt((double) lut.total()));
    if ((long) n * n * n == (long) lut.total() && lut.cols % n == 0 && lut.rows % n == 0) {
        int perRow = lut.cols / n;
        auto entry = [&](int r, int g, int b) {  // cube indices -> BGR pixel
            return lut.at<cv::Vec3b>((b / perRow) * n + g, (b % perRow) * n + r);
        };
        double s = (n - 1) / 255.0;
        for (int y = 0; y < m.rows; y++) {
            uchar* p = m.ptr<uchar>(y);
            for (int x = 0; x < m.cols; x++, p += cn) {
                double fr = p[i.r] * s, fg = p[i.g] * s, fb = p[i.b] * s;
                cv::Vec3d out;
                if (!interpolate) {
                    out = entry((int) std::lround(fr), (int) std::lround(fg), (int) std::lround(fb));
                } else {  // trilinear
                    int r0 = (int) fr, g0 = (int) fg, b0 = (int) fb;
                    int r1 = std::min(r0 + 1, n - 1), g1 = std::min(g0 + 1, n - 1), b1 = std::min(b0 + 1, n - 1);
                    double dr = fr - r0, dg = fg - g0, db = fb - b0;
                    out = cv::Vec3d();
                    for (int k = 0; k < 8; k++) {
                        double w = (k & 1 ? dr : 1 - dr) * (k & 2 ? dg : 1 - dg) * (k & 4 ? db : 1 - db);
                        if (w > 0) out += w * cv::Vec3d(entry(k & 1 ? r1 : r0, k & 2 ? g1 : g0, k & 4 ? b1 : b0));
                    }
                }
                if (cc == 1) { p[0] = cv::saturate_cast<uchar>((out[0] + out[1] + out[2]) / 3); continue; }
                p[i.b] = cv::saturate_cast<uchar>(out[0]);
                p[i.g] = cv::saturate_cast<uchar>(out[1]);
                p[i.r] = cv::saturate_cast<uchar>(out[2]);
            }
        }
        return;
    }
    cv::Mat strip;
    cv::resize(lut.row(0), strip, cv::Size(256, 1), 0, 0, interpolate ? cv::INTER_LINEAR : cv::INTER_NEAREST);
    uchar tables[3][256];
    int bgrOf[3] = {i.b, i.g, i.r};  // lut channel (B, G, R) -> channel of m
    for (int v = 0; v < 256; v++) {
        cv::Vec3b e = strip.at<cv::Vec3b>(0, v);
        for (int c = 0; c < 3; c++) tables[bgrOf[c]][v] = cc == 1 ? (e[0] + e[1] + e[2]) / 3 : e[c];
    }
    ef::applyTables(m, tables);
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterLut_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jlong lut) {
    ef::guarded(env, [&] { lookUp(ef::mat(addr), ef::mat(lut), true); });
}

JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterLut_nativeApplyFilterLive(
        JNIEnv* env, jobject, jlong addr, jlong lut) {
    ef::guarded(env, [&] { lookUp(ef::mat(addr), ef::mat(lut), false); });
}

}  // extern "C"
