/*
 * Package-private, so only graphics code can touch the count kept beside the shared reference.
 */
package com.nordelor.android.framework.core.graphics;

import com.nordelor.android.framework.core.graphics.image.ref.ImageRef;

/**
 * Cache record kept by Graphics: the shared ImageRef and how many holders it has.
 */
class ImageRec {
	ImageRef inst;
	int nRef;
}
