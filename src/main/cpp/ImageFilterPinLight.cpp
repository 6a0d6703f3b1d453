// Natives of com.ralveno.filters.edit.channelblend.ImageFilterPinLight: the PinLight blend, which
// takes the darker of image and 2 overlay below mid grey, the lighter of image and 2 overlay - 1
// above. The overlay (mask) blends into the image Mat in place at the strength the Java side
// passes, the setting's rep value in percent; see ef::blend in EditFilters.h. The still
// (nativeApplyFilter) and camera (Fast, Live) variants blend alike.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterPinLight, nativeApplyFilter, pinLight)
EF_BLEND_NATIVE(ImageFilterPinLight, nativeApplyFilterFast, pinLight)
EF_BLEND_NATIVE(ImageFilterPinLight, nativeApplyFilterLive, pinLight)
