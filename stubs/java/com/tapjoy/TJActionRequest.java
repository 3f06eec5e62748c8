// Stand-in for the Tapjoy offerwall SDK (see Tapjoy.java): a purchase or reward request.
package com.tapjoy;

public interface TJActionRequest {
}
