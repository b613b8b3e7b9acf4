package model;

import support.GetDeviceArgs;
import support.GetKnownDevicesArgs;

import markers.ModelMarker;

/**
 * Model element that can report its owner, beyond the inherited arguments.
 */
public interface DeclarationContainer extends GetDeviceArgs, ModelMarker {
  GetKnownDevicesArgs getOwner();
}
