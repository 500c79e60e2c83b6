// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), written from this
// project's calls: an Indicator showing the character the adapter (an INameableAdapter) gives
// for the position reached.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class AlphabetIndicator extends Indicator {

    public AlphabetIndicator(Context context) {
        super(context);
    }

    @Override
    protected String getTextElement(int position, RecyclerView.Adapter adapter) {
        return String.valueOf(((INameableAdapter) adapter).getCharacterForElement(position));
    }
}
