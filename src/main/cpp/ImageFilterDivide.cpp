// Natives of com.ralveno.filters.edit.channelblend.ImageFilterDivide: the Divide blend, which
// divides the image by the overlay, capped at white. The overlay (mask) blends into the image Mat
// in place at the strength the Java side passes, the setting's rep value in percent; see ef::blend
// in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterDivide, nativeApplyFilter, divide)
