// Stand-in for support-v13's android.support.v13.view.ViewCompat, written from this project's
// calls: canScrollVertically, which View has had since API 14.
package android.support.v13.view;

import android.view.View;

public class ViewCompat {
    private ViewCompat() {
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }
}
