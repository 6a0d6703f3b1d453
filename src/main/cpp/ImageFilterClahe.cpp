// Natives of com.ralveno.filters.edit.ImageFilterClahe: contrast limited adaptive histogram
// equalization (OpenCV's CLAHE) with the clip limit (ratio) and the tile grid the Java side passes.
// Colour images are equalized on their lightness (L of Lab), so hues stay; grey images directly.
// Alpha is kept.
#include "EditFilters.h"

namespace {

void clahe(cv::Mat& m, double clip, cv::Size tiles) {
    int cc = ef::colourChannels(m);
    auto eq = cv::createCLAHE(clip, cv::Size(std::max(1, tiles.width), std::max(1, tiles.height)));
    if (cc == 1) {
        eq->apply(m, m);
        return;
    }
    bool rgba = m.channels() == 4;
    cv::Mat lab, alpha;
    if (rgba) cv::extractChannel(m, alpha, 3);
    cv::cvtColor(m, lab, rgba ? cv::COLOR_RGBA2RGB : cv::COLOR_BGR2RGB);
    cv::cvtColor(lab, lab, cv::COLOR_RGB2Lab);
    std::vector<cv::Mat> planes;
    cv::split(lab, planes);
    eq->apply(planes[0], planes[0]);
    cv::merge(planes, lab);
    cv::cvtColor(lab, lab, cv::COLOR_Lab2RGB);
    if (rgba) {
        cv::cvtColor(lab, m, cv::COLOR_RGB2RGBA);
        cv::insertChannel(alpha, m, 3);
    } else {
        cv::cvtColor(lab, m, cv::COLOR_RGB2BGR);
    }
}

}  // namespace

extern "C" {

// Still images: clip limit ratio, a width x width grid of tiles.
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterClahe_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jfloat ratio, jint width) {
    ef::guarded(env, [&] { clahe(ef::mat(addr), ratio, cv::Size(width, width)); });
}

// Camera frames (grey) and the enabled Mat path: clip limit ratio, a grid of width tiles across
// and index tiles down (the setting's tile size; width down when it is 0 or less).
JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterClahe_nativeApplyFilterLive(
        JNIEnv* env, jobject, jlong addr, jint ratio, jint width, jint index) {
    ef::guarded(env, [&] { clahe(ef::mat(addr), ratio, cv::Size(width, index > 0 ? index : width)); });
}

}  // extern "C"
