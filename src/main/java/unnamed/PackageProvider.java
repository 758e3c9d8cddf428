/*
 * Looks up an already defined Package by its name after normalizing it. The class loader argument
 * is ignored, and Package.getPackage returns null when no such package is known.
 */
package unnamed;

public class PackageProvider implements PackageLookup {
    public PackageProvider() {}

    @Override
    public Package loadPackage(ClassLoader loader, String packageName) {
        return Package.getPackage(PackageNames.normalize(packageName));
    }

    public PackageProvider(int i) {}
}
