package platform;

import java.util.Collection;

import names.ShortName;
import reflectmodel.ClassModel;

/**
 * Looks up named parts, parts, members and entries of a class model as raw collections.
 */
public interface MemberScopeProvider {

  Collection getNamedParts(ShortName name, ClassModel kClass);

  Collection getClassParts(ClassModel kClass);

  Collection getClassMembers(ClassModel instance);

  Collection getClassEntries(ClassModel kClass);
}
