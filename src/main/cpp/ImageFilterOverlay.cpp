// Natives of com.ralveno.filters.edit.channelblend.ImageFilterOverlay: the Overlay blend, which
// multiplies where the image is below mid grey and screens where above. The overlay (mask) blends
// into the image Mat in place at the strength the Java side passes, the setting's rep value in
// percent; see ef::blend in EditFilters.h. The still (nativeApplyFilter) and camera (Fast, Live)
// variants blend alike.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterOverlay, nativeApplyFilter, overlay)
EF_BLEND_NATIVE(ImageFilterOverlay, nativeApplyFilterFast, overlay)
EF_BLEND_NATIVE(ImageFilterOverlay, nativeApplyFilterLive, overlay)
