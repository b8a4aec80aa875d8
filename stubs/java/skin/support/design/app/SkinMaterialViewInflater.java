// Stand-in for skin-support 3.x (skin.support), written from this app's callers: no skin packages
// are loaded, so every lookup hands back the app's own resources.
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

/** The material design views need no skin of their own here: they inflate as usual. */
public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
