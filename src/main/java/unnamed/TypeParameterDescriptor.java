/*
 * Declares the read-only contract for a type parameter in Kotlin's reflection descriptor model:
 * reification, type constructor, upper bounds, index, containing declaration and original
 * descriptor. It combines ClassifierDescriptor with TypeParameterMarker and redeclares
 * getDefaultType as returning a non-null SimpleType.
 */
package unnamed;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.model.TypeParameterMarker;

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

  @Override
  @NotNull
  SimpleType getDefaultType();
}
