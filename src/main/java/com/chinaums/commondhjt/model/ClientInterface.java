/*
 * Login entry points that take request values and report through a ClientCallback.
 */
package com.chinaums.commondhjt.model;

import android.content.ContentValues;

public interface ClientInterface {
  void logging(ContentValues contentValues, ClientCallback clientCallback);

 void loginSZ(ContentValues contentValues, ClientCallback clientCallback);
}
