/*
 * Routes permission results for request code 131 to IdCardCameraActivity: a grant calls
 * requestCameraSuccess, a denial calls requestCameraFailed, and other codes are ignored.
 */
package com.yongchun.library.view;

import com.zhy.m.permission.PermissionProxy;

public class IdCardCameraActivity$$PermissionProxy implements PermissionProxy<IdCardCameraActivity> {
  @Override
  public void grant(IdCardCameraActivity source, int requestCode) {
    switch(requestCode) {
      case 131:
      source.requestCameraSuccess();break;
      default:
      break;
    }
  }

  @Override
  public void denied(IdCardCameraActivity source, int requestCode) {
    switch(requestCode) {
      case 131:
      source.requestCameraFailed();break;
      default:
      break;
    }
  }

  @Override
  public void rationale(IdCardCameraActivity source, int requestCode) {

  }

  /**
   * Returning false, with an empty rationale method, means no explanation step runs before the
   * request.
   */
  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
