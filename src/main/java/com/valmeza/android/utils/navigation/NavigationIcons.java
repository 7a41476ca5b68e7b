/*
 * An ordered list of toolbar navigation icons, each keyed by an int type. The navigation builder
 * validates types with hasIcon, and the fragment looks them up with findIcon. The search is linear
 * and the first match wins, so a later icon with the same type is never found. Drawables are
 * tinted with the cached header text color, so icons match the toolbar text.
 */
package com.valmeza.android.utils.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

import java.util.ArrayList;

public class NavigationIcons extends ArrayList<NavigationIcons.NavigationIcon> {

    public static final class NavigationIcon {

        private final int type;
        private final int drawableRes;
        private final Drawable drawable;

        private NavigationIcon(int type, @DrawableRes int drawableRes, Drawable drawable) {
            this.type = type;
            this.drawableRes = drawableRes;
            this.drawable = drawable;
        }

        public static NavigationIcon create(int type, @DrawableRes int drawableRes) {
            return new NavigationIcon(type, drawableRes, null);
        }

        public Drawable getTintedDrawable(@NonNull Context context) {

            // Icons made through create have no preset drawable, so the resource branch below is
            // the one they take.
            Drawable d = drawable;
            if (drawable != null) {
                DrawableCompat.setTint(d, RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR));
                return d;
            } else {
                d = ContextCompat.getDrawable(context, drawableRes);
                // A null from the resource lookup is returned untinted.
                if (d != null) {
                    DrawableCompat.setTint(d, RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR));
                }

            }
            return d;
        }

    }

    public boolean hasIcon(int type) {
        return findIcon(type) != null;
    }

    @Nullable
    public NavigationIcon findIcon(int type) {
        for (NavigationIcon item : this) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }
}
