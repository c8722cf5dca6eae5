package yc;

import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * Puts a caller's OverScroller into the platform scroll views, which keep theirs in the private
 * field mScroller and offer no setter.
 */
public final class DownloadCallback {

    private DownloadCallback() {
    }

    public static void setOverScroller(ScrollView view, OverScroller scroller) {
        setField(ScrollView.class, view, scroller);
    }

    public static void setScroller(HorizontalScrollView view, OverScroller scroller) {
        setField(HorizontalScrollView.class, view, scroller);
    }

    private static void setField(Class<?> owner, Object view, OverScroller scroller) {
        try {
            Field field = owner.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(view, scroller);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
