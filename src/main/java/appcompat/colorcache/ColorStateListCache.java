/*
 * Resolves color state lists for a resource id. From API 23 the Context does all the work. Below
 * that, a per-Context cache keyed by id is checked first. Then the resource is inflated from XML
 * unless it is a plain color value, and a result is stored with the Configuration in effect, so a
 * later lookup drops it once the configuration differs. Every cache read and write holds the one
 * shared lock.
 */
package appcompat.colorcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint({"RestrictedAPI"})
public final class ColorStateListCache {
    public static final Object lock = new Object();
    // Weak keys let a Context and its cached lists be collected once nothing else refers to the
    // Context.
    public static final WeakHashMap<Context, SparseArray<CacheEntry>> cache = new WeakHashMap<>(0);
    // One scratch TypedValue per thread, so isColorResource avoids allocating and concurrent
    // threads never share one.
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    // Pairs an inflated list with the configuration it was inflated under, which is what lets a
    // stale entry be detected.
    public static class CacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public CacheEntry(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }

    public static ColorStateList loadColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }
        ColorStateList cachedColorStateList = getCachedColorStateList(context, resId);
        if (cachedColorStateList != null) {
            return cachedColorStateList;
        }
        ColorStateList inflateColorStateList = inflateColorStateList(context, resId);
        // Null here means the id is a plain color value or its XML failed to parse; either way
        // ContextCompat below resolves the id.
        if (inflateColorStateList != null) {
            addCachedColorStateList(context, resId, inflateColorStateList);
            return inflateColorStateList;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    public static void addCachedColorStateList(Context context, int resId, ColorStateList colorStateList) {
        synchronized (lock) {
            WeakHashMap<Context, SparseArray<CacheEntry>> weakHashMap = cache;
            SparseArray<CacheEntry> sparseArray = weakHashMap.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray<>();
                weakHashMap.put(context, sparseArray);
            }
            // SparseArray.append replaces an existing entry with the same id, so re-caching after
            // a configuration change leaves one entry.
            sparseArray.append(resId, new CacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    public static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (lock) {
            SparseArray<CacheEntry> sparseArray = cache.get(context);
            if (sparseArray != null && sparseArray.size() > 0) {
                CacheEntry cacheEntry = sparseArray.get(resId);
                if (cacheEntry != null) {
                    // An entry made under another configuration, such as before a rotation, is
                    // removed and null is returned so the caller inflates again.
                    if (cacheEntry.configuration.equals(context.getResources().getConfiguration())) {
                        return cacheEntry.colorStateList;
                    }
                    sparseArray.remove(resId);
                }
            }
            return null;
        }
    }

    public static TypedValue getTypedValue() {
        ThreadLocal<TypedValue> threadLocal = typedValueCache;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            TypedValue created = new TypedValue();
            threadLocal.set(created);
            return created;
        }
        return typedValue;
    }

    public static ColorStateList inflateColorStateList(Context context, int resId) {
        // Plain color values are not parsed as XML; returning null sends the caller to
        // ContextCompat.
        if (isColorResource(context, resId)) {
            return null;
        }
        Resources resources = context.getResources();
        XmlResourceParser xml = resources.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(resources, xml, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        } finally {
            // The parser is closed whether inflation succeeds or throws.
            xml.close();
        }
    }

    public static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        // resolveRefs is true, so a reference to another resource is followed to its final value
        // before the type is read.
        resources.getValue(resId, typedValue, true);
        int type = typedValue.type;
        // Color int value types (TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT)
        return type >= 28 && type <= 31;
    }
}
