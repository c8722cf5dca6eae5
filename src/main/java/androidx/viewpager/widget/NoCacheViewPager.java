/*
 * A TV view pager that ignores key events for paging and lets its offscreen page limit be set
 * through reflection. setOffscreenPageLimit stores the requested limit in offscreenLimit, writes
 * it into ViewPager's private field, then repopulates the pages.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import java.lang.reflect.Field;

public class NoCacheViewPager extends TvViewPager {
    /**
     * Starts at -1, so the first setOffscreenPageLimit call with any other value is applied.
     */
    public int offscreenLimit = -1;

    public NoCacheViewPager(Context context) {
        super(context);
    }

    public NoCacheViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Writes the limit straight into ViewPager's private field via reflection
    public final void applyOffscreenLimit(int i, ViewPager viewPager) {
        // This is set before the reflective write, so it keeps the new value even when that write
        // fails and only a stack trace is printed.
        this.offscreenLimit = i;
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
            declaredField.setAccessible(true);
            declaredField.set(viewPager, Integer.valueOf(i));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean executeKeyEvent(KeyEvent keyEvent) {
        // Returning false leaves every key unhandled here, so keys never page the view.
        return false;
    }

    @Override
    public void setOffscreenPageLimit(int i) {
        // The value reaches ViewPager's field without going through the library's own setter and
        // its minimum check; populate() then rebuilds the pages for the new limit.
        if (this.offscreenLimit != i) {
            applyOffscreenLimit(i, this);
            populate();
        }
    }
}
