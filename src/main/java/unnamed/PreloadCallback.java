/*
 * Implements DivPreloader.Callback by passing the finish flag unchanged to the static
 * DivPreloader.a.
 */
package unnamed;

import com.yandex.div.core.DivPreloader;

public final class PreloadCallback implements DivPreloader.Callback {

    public PreloadCallback() {
    }

    @Override
    public final void finish(boolean p1) {
        DivPreloader.a(p1);
    }

    public PreloadCallback(int i) {
    }
}
