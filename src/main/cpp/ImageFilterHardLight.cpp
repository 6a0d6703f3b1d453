// Natives of com.ralveno.filters.edit.channelblend.ImageFilterHardLight: the HardLight blend, which
// multiplies where the overlay is below mid grey and screens where above (overlay with the layers
// swapped). The overlay (mask) blends into the image Mat in place at the strength the Java side
// passes, the setting's rep value in percent; see ef::blend in EditFilters.h. The still
// (nativeApplyFilter) and camera (Fast, Live) variants blend alike.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterHardLight, nativeApplyFilter, hardLight)
EF_BLEND_NATIVE(ImageFilterHardLight, nativeApplyFilterFast, hardLight)
EF_BLEND_NATIVE(ImageFilterHardLight, nativeApplyFilterLive, hardLight)
