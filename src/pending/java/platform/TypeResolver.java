package platform;

import java.util.Collection;

import declarations.ResolvedClass;
import names.ClassName;
import names.QualifiedName;
import names.ShortName;

/**
 * Creates resolved classes by name and lists all classes under a qualified name.
 */
public interface TypeResolver {

  ResolvedClass createClass(ClassName instances);

  Collection getAllClasses(QualifiedName kClassLike);

  boolean canCreate(QualifiedName varargs, ShortName kClass1);
}
