// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar), written from this
// project's calls: a RecyclerView adapter naming each position by a character, which an
// AlphabetIndicator shows while the scroll bar is dragged.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {
    Character getCharacterForElement(int element);
}
