// Natives of com.ralveno.filters.edit.channelblend.ImageFilterNormal: the Normal blend, which lays
// the overlay over the image. The overlay (mask) blends into the image Mat in place at the strength
// the Java side passes, the setting's rep value in percent; see ef::blend in EditFilters.h. The
// still (nativeApplyFilter) and camera (Fast, Live) variants blend alike.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterNormal, nativeApplyFilter, normal)
EF_BLEND_NATIVE(ImageFilterNormal, nativeApplyFilterFast, normal)
EF_BLEND_NATIVE(ImageFilterNormal, nativeApplyFilterLive, normal)
