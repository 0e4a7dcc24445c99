/*
 * Holds one browser action as an immutable title, PendingIntent and drawable resource id, set once
 * in a constructor and read back through plain getters.
 */
package androidx.browser.browseractions;

import android.app.PendingIntent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

public class BrowserActionItem {
    @NonNull
    private final PendingIntent mAction;
    @DrawableRes
    private final int mIconId;
    @NonNull
    private final String mTitle;

    public BrowserActionItem(@NonNull String title, @NonNull PendingIntent action, @DrawableRes int iconId) {
        this.mTitle = title;
        this.mAction = action;
        this.mIconId = iconId;
    }

    /**
     * Delegates with 0 as the icon id, so getIconId returns 0 for items built through this
     * constructor.
     */
    public BrowserActionItem(@NonNull String title, @NonNull PendingIntent action) {
        this(title, action, 0);
    }

    @DrawableRes
    public int getIconId() {
        return this.mIconId;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public PendingIntent getAction() {
        return this.mAction;
    }
}
