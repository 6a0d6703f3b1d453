// Natives of com.ralveno.filters.edit.ImageFilterCombineLayers: the image (RGBA from a bitmap)
// laid over a layer image (BGR from imread, turned to the image's order here) in a blend mode, the
// layer showing at opacity percent (0 leaves the image, 100 gives the full blend). count is the
// setting's value, the item's int blend mode, numbered as ef::modeByNumber (EditFilters.h) gives
// them: 1 Multiply, 2 Overlay, ... 19 Normal, 20 Divide; any other value is Normal.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterCombineLayers_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jlong underlay, jint count, jint opacity) {
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        cv::Mat layer = ef::mat(underlay).clone();
        if (m.channels() == 4 && layer.channels() == 3) cv::cvtColor(layer, layer, cv::COLOR_BGR2RGB);
        ef::blend(m, layer, opacity, ef::modeByNumber(count), true);
    });
}
