// Stand-in for Flipboard BottomSheet (com.flipboard.bottomsheet), written from this project's
// calls: the base of a transformation of a view by how far a BottomSheetLayout's sheet is shown.
// Nothing in this project hands a transformer to a BottomSheetLayout, so none is applied.
package com.flipboard.bottomsheet;

import android.view.View;

public abstract class BaseViewTransformer {
    public abstract void transformView(float translation, float maxTranslation, float peekedTranslation,
                                       BottomSheetLayout parent, View view);
}
