// Natives of com.ralveno.filters.edit.ImageFilterCombineLayers: the image (RGBA from a bitmap)
// laid over a layer image (BGR from imread, turned to the image's order here) in a blend mode, the
// layer showing at opacity percent (0 leaves the image, 100 gives the full blend). count is the
// setting's value, the item's int blend mode: the modes of ChannelBlendWrapper in its order,
// counted from 1 (1 Multiply, 2 Overlay, 3 Screen, 4 SoftLight, 5 VividLight, 6 ColorBurn,
// 7 Lighten, 8 Darken, 9 HardLight, 10 HardMix, 11 ColorDodge, 12 LinearDodge, 13 PinLight,
// 14 LinearLight, 15 Difference, 16 Exclusion, 17 Subtract, 18 LinearBurn, 19 Normal, 20 Divide);
// any other value is Normal.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterCombineLayers_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jlong underlay, jint count, jint opacity) {
    using namespace ef::mode;
    static const ef::BlendMode modes[] = {multiply, overlay, screen, softLight, vividLight, colorBurn,
            lighten, darken, hardLight, hardMix, colorDodge, linearDodge, pinLight, linearLight,
            difference, exclusion, subtract, linearBurn, normal, divide};
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        cv::Mat layer = ef::mat(underlay);
        if (m.channels() == 4 && layer.channels() == 3) cv::cvtColor(layer, layer, cv::COLOR_BGR2RGB);
        ef::BlendMode f = count >= 1 && count <= 20 ? modes[count - 1] : normal;
        ef::blend(m, layer, opacity, f, true);
    });
}
