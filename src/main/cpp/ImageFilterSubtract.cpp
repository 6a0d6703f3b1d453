// Natives of com.ralveno.filters.edit.channelblend.ImageFilterSubtract: the Subtract blend, which
// subtracts the overlay from the image, down to black. The overlay (mask) blends into the image Mat
// in place at the strength the Java side passes, the setting's rep value in percent; see ef::blend
// in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterSubtract, nativeApplyFilter, subtract)
