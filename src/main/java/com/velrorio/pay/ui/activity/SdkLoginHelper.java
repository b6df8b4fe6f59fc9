/*
 * Drives the login step of a payment: it checks the merchant fields, asks the server for the
 * pay-system user number, and then either opens SDK_StartJarActivity for a new user or for SMS
 * login, or performs a bind-user login and opens it already logged in. Outcomes that end the flow
 * early are stored in PayResultHolder, where a caller blocked in waitForBundle picks them up; the
 * activity later reports its own result the same way. Each loading-dialog step is posted through
 * runOnUiThread as its own task, in the order create, show, dismiss.
 */
package com.velrorio.pay.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velrorio.pay.R;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.model.ModelDoLogin;
import com.velrorio.pay.model.ModelQryUserNo;
import com.velrorio.pay.ui.dialog.LoadingDialog;
import com.velrorio.pay.utils.NetworkUtil;
import com.velrorio.pay.utils.ui.ActivityJumper;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.http.util.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class SdkLoginHelper implements IRequestListener {

	private Activity activity;
	private String requestTag;
	private Bundle params;

	private ModelQryUserNo userNoModel;
	private ModelDoLogin loginModel;
	/**
	 * Shared with the Runnable tasks, which create, show and dismiss it on the UI thread; null
	 * until CreateDialogTask runs.
	 */
	public LoadingDialog progressDialog = null;
	protected PayResultHolder resultHolder = PayResultHolder.getInstance();

	/**
	 * @param activity 发起请求的Activity.
	 * @param requestTag 请求标记.
	 * @param params 传递给Activity的数据.
	 */
	public SdkLoginHelper(Activity activity, String requestTag, Bundle params) {
		this.activity = activity;
		this.requestTag = requestTag;
		this.params = params;
		// Writes into the caller's bundle, which is passed on to every activity this helper opens.
		this.params.putString("register", "");

		// 创建网络请求的progressdialog.
		activity.runOnUiThread(new CreateDialogTask(this, activity));

	}

	public void queryUserNo() {
		userNoModel = new ModelQryUserNo();

		String merchantId = params.getString("merchantId");
		String mercUserNo = params.getString("mercUserNo");
		// A missing merchant id or merchant user number sends no request and stores payState "1",
		// distinct from the "2" used for later failures.
		if (TextUtils.isEmpty(merchantId)) {
			Bundle bundle = new Bundle();
			bundle.putString("payState", "1");
			Log.i("LKL_SDK", "商户号为空");
			PayResultHolder.getInstance().setBundle(bundle);
		} else if (TextUtils.isEmpty(mercUserNo)) {
			Bundle bundle = new Bundle();
			bundle.putString("payState", "1");
			Log.i("LKL_SDK", "商户用户号为空");
			PayResultHolder.getInstance().setBundle(bundle);
		} else {
			userNoModel.request.merchantId = params.getString("merchantId");
			userNoModel.request.mercUserNo = params.getString("mercUserNo");
			// 显示网络请求的progressdialog.
			activity.runOnUiThread(new ShowDialogTask(this));
			sendRequest("GetPaySysUserNo", userNoModel.request.toMap());
		}
	}

	/**
	 * Blocks the calling thread until a bundle is stored, and takes it, so the next payment waits
	 * for its own; it must not be called on the UI thread, and an interrupt returns whatever bundle
	 * is stored at that moment.
	 */
	public Bundle waitForBundle() {
		Bundle bundle;
		synchronized (resultHolder) {
			try {
				while (resultHolder.getBundle() == null) {
					resultHolder.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bundle = resultHolder.getBundle();
			resultHolder.setBundle(null);
		}
		return bundle;
	}

	/**
	 * 处理每个请求入口URL.<br>
	 * 
	 * @param methodName
	 * @param map
	 */
	private void sendRequest(String methodName, Map<String, String> map) {
		// For example GetPaySysUserNo becomes baseUrl + "GetPaySysUserNo" + urlSuffix. Without
		// network the error callback runs before this returns, posting the dismiss and storing
		// payState "2".
		String postUrl = AppConfig.baseUrl + methodName + AppConfig.urlSuffix;
		if (NetworkUtil.isNetworkAvailable(activity)) {
			HttpUtils.request(activity, methodName, this, map, postUrl,
					requestTag);
		} else {
			ToastUtils.show(activity, activity.getResources().getString(
					R.string.no_internet));
			onErrorResponse(methodName, null, requestTag);
		}
	}

	// 登陆.
	private void sendBindUserLogin() {
		loginModel = new ModelDoLogin();
		// Sends an empty user id and password, identifying the user by merchant id and merchant
		// user number instead.
		loginModel.request.userId = "";
		loginModel.request.logPwd = "";
		loginModel.request.logTyp = "MBL";
		loginModel.request.merchantId = params.getString("merchantId");
		loginModel.request.mercUserNo = params.getString("mercUserNo");
		loginModel.request.gestureFlg = "0";
		sendRequest("BindUserLogin", loginModel.request.toMap());
	}

	@Override
	public void onResponse(String methodName, JSONObject response, String tag) {
		switch (methodName) {
		case "GetPaySysUserNo":
			// 查用户号.
			if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
				userNoModel.response.parseResponseParams(response);
				String userNo = userNoModel.response.responseQryUserNo.getUserNo();
				String isExist = userNoModel.response.responseQryUserNo.getIsExist();
				String isLogin = userNoModel.response.responseQryUserNo.getLoginFlag();
				// userNo goes into params before branching, so every screen opened below gets it;
				// an isExist or loginFlag other than "0" or "1" opens nothing and stores no
				// result.
				params.putString("userNo", userNo);
				if (TextUtils.equals("0", isExist)) {// 用户不存在.
					activity.runOnUiThread(new DismissAfterUserNoTask(this));
					params.putString("isExist", "0");
					params.putString("setPayPwdType", "set");
					ActivityJumper.jump(activity,  SDK_StartJarActivity.class, "", params);
				} else if (TextUtils.equals("1", isExist)) {// 用户已存在.
					params.putString("isExist", "1");
					if (TextUtils.equals("0", isLogin)) { // 无需登陆.
						// The loading dialog stays up here and is dismissed when the BindUserLogin
						// response arrives.
						sendBindUserLogin();
					} else if (TextUtils.equals("1", isLogin)){// 需要登陆.
						activity.runOnUiThread(new DismissAfterLoginTask(this));
						params.putBoolean("isLogin", false);
						ActivityJumper.jump(activity,  SDK_StartJarActivity.class, "", params);
					}
				}
			} else {
				activity.runOnUiThread(new DismissOnUserNoErrorTask(this));
				ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
				endWithPayState2();
			}
			break;
		case "BindUserLogin":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				loginModel.response.parseResponseParams(response);
				// Copies the login profile into params so SDK_StartJarActivity and the screens it
				// opens can read mobileNo, idNo and the rest.
				params.putString("mobileNo", loginModel.response.responseLogin.getMobileNo());
				params.putString("userName", loginModel.response.responseLogin.getUserName());
				params.putString("authenFlg", loginModel.response.responseLogin.getAuthenFlg());
				params.putString("accLevel", loginModel.response.responseLogin.getAccLevel());
				params.putString("payAccBal", loginModel.response.responseLogin.getPayAccBal());
				params.putString("idNo", loginModel.response.responseLogin.getIdNo());
				params.putBoolean("isLogin", true);
				ActivityJumper.jump(activity,  SDK_StartJarActivity.class, "", params);
			} else {
				ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
				endWithPayState2();
			}
			// Runs after both branches, so the dialog closes whether login succeeded or not.
			activity.runOnUiThread(new DismissAfterBindLoginTask(this));
			break;
		}
	}

	@Override
	public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
		activity.runOnUiThread(new DismissOnErrorTask(this));
		endWithPayState2();
	}

	// 查询或登陆失败时，向等待的调用方返回payState "2".
	private void endWithPayState2() {
		Bundle bundle = new Bundle();
		bundle.putString("payState", "2");
		PayResultHolder.getInstance().setBundle(bundle);
	}
}
