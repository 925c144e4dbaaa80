/*
 * Contract for a painter that supplies a cropped bitmap, a thumbnail and its requested screen
 * orientation.
 */
package org.cyberio.apps.pp;

import android.graphics.Bitmap;

public interface IPainter {
  Bitmap getCropBitmap();
  Bitmap getThumbnail();
  int getRequestedOrientation();
}
