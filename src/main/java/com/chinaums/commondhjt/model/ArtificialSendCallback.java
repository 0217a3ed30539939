/*
 * Reports a manual send's result Bundle on success or failure, or a network error text.
 */
package com.chinaums.commondhjt.model;

import android.os.Bundle;

public interface ArtificialSendCallback {

   void  success(Bundle bundle);

    void fail(Bundle bundle);

    void onNetError(String message);
}
