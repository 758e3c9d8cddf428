package unnamed;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import com.google.android.material.button.MaterialButton;

@LibraryGroupRestriction(LibraryGroupRestriction.Visibility.LIBRARY)
@RequiresApiLevel(29)
public final class MaterialButtonInspectionCompanion implements InspectionCompanion {
    public int iconPaddingId;
    public boolean propertiesMapped = false;

    /**
     * mapProperties must run first. Until it does, iconPaddingId is unassigned and this method
     * throws.
     */
    public void readIconPadding(@NonNullMarker MaterialButton button, @NonNullMarker PropertyReader propertyReader) {
        if (!this.propertiesMapped) {
            throw InspectionExceptions.uninitializedPropertyMap();
        }
        propertyReader.readInt(this.iconPaddingId, button.getIconPadding());
    }

    public void mapProperties(@NonNullMarker PropertyMapper propertyMapper) {
        // readIconPadding must pass this returned id back to the reader, and setting the flag
        // enables reading.
        this.iconPaddingId = propertyMapper.mapInt("iconPadding", R.attr.iconPadding);
        this.propertiesMapped = true;
    }

    public void readProperties(@NonNullMarker Object node, @NonNullMarker PropertyReader propertyReader) {
        // The node must be a MaterialButton or the cast throws.
        readIconPadding((MaterialButton) node, propertyReader);
    }
}
