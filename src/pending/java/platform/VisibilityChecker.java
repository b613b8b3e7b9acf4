package platform;

import reflectmodel.ClassModel;
import reflectmodel.MemberModel;

/**
 * Answers whether the given member is visible for the given class model.
 */
public interface VisibilityChecker {

  boolean isVisible(ClassModel kClass, MemberModel kClassifier);
}
