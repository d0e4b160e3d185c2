package com.obvora.internal.data.entities.location;

/**
 * Holds no state or methods; it only lets circular and polygonal geofences be handled as one type.
 */
public abstract class PulsateFence {
  /*
   *  Common base type of the circular and polygonal geofences
   */
}
