package org.zalvilix.muzutozvednout.utils;

import org.zalvilix.shouldianswerpersonal.R;

public class FeaturedSliceResources {

    /**
     * Maps slice positions 0 to 9 to raw resources. Any other position returns 0, which is not a
     * valid resource id.
     */
    public static int getFeaturedSliceResource(int slicePos) {

        switch (slicePos) {
            case 0: return R.raw.featured_slice_0;
            case 1: return R.raw.featured_slice_1;
            case 2: return R.raw.featured_slice_2;
            case 3: return R.raw.featured_slice_3;
            case 4: return R.raw.featured_slice_4;
            case 5: return R.raw.featured_slice_5;
            case 6: return R.raw.featured_slice_6;
            case 7: return R.raw.featured_slice_7;
            case 8: return R.raw.featured_slice_8;
            case 9: return R.raw.featured_slice_9;
        }

        return 0;
    }
}
