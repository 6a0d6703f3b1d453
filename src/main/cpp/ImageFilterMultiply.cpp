// Natives of com.ralveno.filters.edit.channelblend.ImageFilterMultiply: the Multiply blend, which
// multiplies the image by the overlay (black stays black, white leaves the image). The overlay
// (mask) blends into the image Mat in place at the strength the Java side passes, the setting's rep
// value in percent; see ef::blend in EditFilters.h. The still (nativeApplyFilter) and camera (Fast,
// Live) variants blend alike.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterMultiply, nativeApplyFilter, multiply)
EF_BLEND_NATIVE(ImageFilterMultiply, nativeApplyFilterFast, multiply)
EF_BLEND_NATIVE(ImageFilterMultiply, nativeApplyFilterLive, multiply)
