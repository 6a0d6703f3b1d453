// Natives of com.ralveno.filters.edit.channelblend.ImageFilterSoftLight: the SoftLight blend, which
// darkens where the overlay is below mid grey and lightens where above, gently (the W3C soft
// light). The overlay (mask) blends into the image Mat in place at the strength the Java side
// passes, the setting's rep value in percent; see ef::blend in EditFilters.h. The still
// (nativeApplyFilter) and camera (Fast, Live) variants blend alike.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterSoftLight, nativeApplyFilter, softLight)
EF_BLEND_NATIVE(ImageFilterSoftLight, nativeApplyFilterFast, softLight)
EF_BLEND_NATIVE(ImageFilterSoftLight, nativeApplyFilterLive, softLight)
