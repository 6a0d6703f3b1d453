// Natives of com.ralveno.filters.edit.channelblend.ImageFilterHardMix: the HardMix blend, which
// sets each channel to white where image + overlay reach white, else to black. The overlay (mask)
// blends into the image Mat in place at the strength the Java side passes, the setting's rep value
// in percent; see ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterHardMix, nativeApplyFilter, hardMix)
