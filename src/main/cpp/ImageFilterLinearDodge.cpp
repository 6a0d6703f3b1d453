// Natives of com.ralveno.filters.edit.channelblend.ImageFilterLinearDodge: the LinearDodge blend,
// which adds the overlay to the image (brightens), capped at white. The overlay (mask) blends into
// the image Mat in place at the strength the Java side passes, the setting's rep value in percent;
// see ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterLinearDodge, nativeApplyFilter, linearDodge)
