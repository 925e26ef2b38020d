package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import attrs.ThemeAttrs;

/**
* ThemeOverlay is a helper class for resolving and creating themed contexts
* based on XML attributes.
*/
public class ThemeOverlay {
/**
* android:theme and app theme style attrs
*/
private static final int[] ANDROID_THEME_OVERLAY_ATTRS =
   new int[] {android.R.attr.theme, ThemeAttrs.THEME};
/**
* Attribute used to look up the material theme overlay.
*/
private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[] {ThemeAttrs.MATERIAL_THEME_OVERLAY};
/**
* Returns the ID of the android:theme specified via attributes, or {@code 0} if none.
*
* @param context The context to extract styled attributes from
* @param attrs The AttributeSet (XML) to load attributes from
* @return The style ID, or {@code 0} if not set
*/
private static int resolveAndroidThemeOverlay(
       @NonNull Context context, AttributeSet attrs) {
   // Indexes follow ANDROID_THEME_OVERLAY_ATTRS: 0 is android:theme and 1 is the app theme
   // attribute. Both are read before the array is recycled.
   TypedArray a = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
   int androidThemeId = a.getResourceId(0, 0);
   int appThemeId = a.getResourceId(1, 0);
   a.recycle();
   // android:theme takes precedence. The app attribute is used only when android:theme is unset
   // (0).
   return androidThemeId == 0 ? appThemeId : androidThemeId;
}
/**
* Returns the ID of the material theme overlay specified via attributes, or {@code 0} if none.
*
* @param context The context to extract styled attributes from
* @param attrs The AttributeSet (XML) to load attributes from
* @return The style ID, or {@code 0} if not set
*/
private static int resolveMaterialThemeOverlay(
       @NonNull Context context,
       AttributeSet attrs,
       int defStyleAttr,
       int defStyleRes) {
   // Load the overlay attribute, using the custom defStyleAttr/defStyleRes
   TypedArray a =
           context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
   int materialThemeId = a.getResourceId(0, 0);
   a.recycle();
   return materialThemeId;
}
/**
* Returns an updated context for the given base context wrapping a new theme.
*/
@NonNull
public static Context createThemedContext(
       @NonNull Context context,
       AttributeSet attrs,
       int defStyleAttr,
       int defStyleRes) {
   int themeOverlay = resolveMaterialThemeOverlay(context, attrs, defStyleAttr, defStyleRes);
   // If the context already carries this overlay, the same context is returned, so no second
   // wrapper is stacked around it.
   boolean alreadyThemed = (context instanceof ContextThemeWrapper
           && ((ContextThemeWrapper) context).getThemeResId() == themeOverlay);
   // With no material overlay, android:theme is not applied either, and the context comes back
   // unchanged.
   if (themeOverlay == 0 || alreadyThemed) {
     return context;
   }

   // If the base context is not the theme overlay, create a new themed context wrapping it.
   Context themedContext = new ContextThemeWrapper(context, themeOverlay);

   // Apply the android:theme attribute over the overlay
   int androidThemeOverlay = resolveAndroidThemeOverlay(context, attrs);
   if (androidThemeOverlay != 0) {
     // force=true lets android:theme values replace ones the overlay already set.
     themedContext.getTheme().applyStyle(androidThemeOverlay, true);
   }

   return themedContext;
}
}
