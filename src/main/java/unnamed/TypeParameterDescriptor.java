package unnamed;

import java.util.List;

public interface TypeParameterDescriptor extends ClassifierDescriptor, TypeParameterMarker {
  boolean isReified();

  @NotNull
  TypeConstructor getTypeConstructor();

  @NotNull
  List<KotlinType> getUpperBounds();

  boolean isCapturedFromOuterDeclaration();

  int getIndex();

  @NotNull
  DeclarationDescriptor getContainingDeclaration();

  @NotNull
  TypeParameterDescriptor getOriginal();

  /**
   * Overrides the inherited method only to narrow its return type to SimpleType.
   */
  @Override
  @NotNull
  SimpleType getDefaultType();
}
