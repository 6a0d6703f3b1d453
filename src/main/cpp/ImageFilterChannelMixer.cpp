// Natives of com.ralveno.filters.edit.ImageFilterChannelMixer, the mixer's path for labels other
// than "rgb": each channel is scaled by its value over 50, red by mixerRed, green by mixerGreen,
// blue by mixerBlue (50 leaves the channel, 100 doubles it, 0 clears it; the "rgb" path, through
// ImageFilterBin, shifts the channels instead, with the same 50 as neutral). Alpha is kept.
#include "EditFilters.h"

extern "C" JNIEXPORT void JNICALL Java_com_ralveno_filters_edit_ImageFilterChannelMixer_nativeApplyFilter(
        JNIEnv* env, jobject, jlong addr, jint mixerRed, jint mixerGreen, jint mixerBlue) {
    ef::guarded(env, [&] {
        cv::Mat& m = ef::mat(addr);
        ef::colourChannels(m);
        ef::Rgb i(m);
        uchar tables[3][256];
        int gain[3];
        gain[i.b] = mixerBlue, gain[i.g] = mixerGreen, gain[i.r] = mixerRed;  // grey: red's
        for (int c = 0; c < 3; c++)
            for (int v = 0; v < 256; v++) tables[c][v] = cv::saturate_cast<uchar>(v * gain[c] / 50.0);
        ef::applyTables(m, tables);
    });
}
