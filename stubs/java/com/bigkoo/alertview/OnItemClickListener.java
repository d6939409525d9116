/*
 * Stand-in for Bigkoo AlertView (com.bigkoo.alertview), not served by any registry: the action
 * sheet with only the members that the app calls.
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /** @param position the chosen button, counted over the destructive then the other ones; -1 for cancel */
    void onItemClick(Object o, int position);
}
