/*
 * Reports a client request's success or error message, or a network failure.
 */
package com.chinaums.commondhjt.model;

public interface ClientCallback {
  void success(String message);

  void fail(String errorMessage);

  void onNetError();

}
