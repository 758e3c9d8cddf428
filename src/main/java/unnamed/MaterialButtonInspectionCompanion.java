/*
 * Exposes MaterialButton's icon padding to the view inspector. mapProperties must run first: it
 * registers the int property "iconPadding", stores its id and sets propertiesMapped.
 * readProperties then reports button.getIconPadding() under that id. Reading before mapping throws
 * UninitializedPropertyMapException.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import com.google.android.material.button.MaterialButton;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@RequiresApi(29)
public final class MaterialButtonInspectionCompanion implements InspectionCompanion {
    /**
     * Id returned by mapInt; it only has meaning after mapProperties has set propertiesMapped.
     */
    public int iconPaddingId;
    public boolean propertiesMapped = false;

    public void readIconPadding(@NonNull MaterialButton button, @NonNull PropertyReader propertyReader) {
        if (!this.propertiesMapped) {
            throw new InspectionCompanion.UninitializedPropertyMapException();
        }
        propertyReader.readInt(this.iconPaddingId, button.getIconPadding());
    }

    public void mapProperties(@NonNull PropertyMapper propertyMapper) {
        this.iconPaddingId = propertyMapper.mapInt("iconPadding", com.google.android.material.R.attr.iconPadding);
        this.propertiesMapped = true;
    }

    public void readProperties(@NonNull Object node, @NonNull PropertyReader propertyReader) {
        // A node that is not a MaterialButton fails this cast.
        readIconPadding((MaterialButton) node, propertyReader);
    }
}
