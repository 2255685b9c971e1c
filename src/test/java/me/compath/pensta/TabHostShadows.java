package me.compath.pensta;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that implement nothing, registered in robolectric.properties in place of Robolectric's
 * simplified TabHost and TabSpec, so that Android's own tab strip and tab switching run.
 */
public class TabHostShadows {

    /**
     * TabHost is a ViewGroup, so this extends ShadowViewGroup and the inherited methods stay
     * shadowed.
     */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
