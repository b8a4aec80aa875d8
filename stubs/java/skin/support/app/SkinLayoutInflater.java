// Stand-in for skin-support 3.x (skin.support), written from this app's callers: no skin packages
// are loaded, so every lookup hands back the app's own resources.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Makes the skinnable view for a tag name, or null to leave it to the usual inflation. */
public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
