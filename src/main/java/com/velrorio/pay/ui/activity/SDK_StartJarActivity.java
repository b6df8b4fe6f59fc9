/*
 * Drives the in-SDK payment screen: depending on the isExist and isLogin extras it forwards to
 * card adding or SMS login, or lists the user's bound cards and lets them pay with one or delete
 * one. Picking a card opens a confirmation dialog that requests an SMS code at once. Confirming a
 * payment first queries bind orders and, on success, submits a quick card payment, while
 * confirming a deletion sends the delete request and reloads the card list. Server calls go out
 * through sendRequest and their results come back in onResponse or onErrorResponse, switched on
 * the method name. Cancels and child results end the screen through finishWithResult, which hands
 * a payState bundle to PayResultHolder.
 */
package com.velrorio.pay.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velrorio.pay.R;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.entity.response.bindcard.BindCard;
import com.velrorio.pay.model.ModelBindOrder;
import com.velrorio.pay.model.ModelCardPay;
import com.velrorio.pay.model.ModelCreaditMsgCodePay;
import com.velrorio.pay.model.ModelDeleteBindCrd;
import com.velrorio.pay.model.ModelQryBindCrdInfo;
import com.velrorio.pay.model.ModelSendCode;
import com.velrorio.pay.ui.activity.cardPay.InputCardNoActivity;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.dialog.ChoiceAdapter;
import com.velrorio.pay.ui.dialog.ChoiceDialog;
import com.velrorio.pay.ui.dialog.PayConfirmDialog;
import com.velrorio.pay.utils.AmountUtil;
import com.velrorio.pay.utils.ui.ActivityJumper;
import com.velrorio.pay.utils.ui.CodeCountDownTimer;
import com.velrorio.pay.utils.ui.DensityUtil;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_StartJarActivity extends CommonBaseActivity {

	/**
	 * Holds the last card-list request; its response object is parsed when QryBindCrdInfo returns.
	 */
	private ModelQryBindCrdInfo qryBindCrdModel;
	/**
	 * Replaced by the parsed server list on each QryBindCrdInfo success, so the list given to
	 * ChoiceDialog at construction is only the empty starting one; showBindCardChoice copies the
	 * current list into the adapter.
	 */
	private ArrayList<BindCard> bindCardList;
	ChoiceDialog choiceDialog;
	/**
	 * Text of the confirm dialog's input at the moment confirm is pressed; it is sent as payPwd
	 * for both payment and deletion.
	 */
	String payPwd;
	PayConfirmDialog payDialog;
	private String totalAmount;
	/**
	 * agrNo, bankName, cardNum and bnkPhone describe the card last picked, set by applyChosenCard
	 * or onCardSelected and read by the request builders.
	 */
	private String agrNo;
	private String userNo;
	private String token;
	private String bankName;
	private String cardNum;
	/**
	 * Card type of the picked card: "0" shows as 储蓄卡 and sends an SMS to the bank phone, "1" shows
	 * as 信用卡 and asks for a credit pay code; other values do neither.
	 */
	String crdTyp;
	private String bnkPhone;
	private CodeCountDownTimer codeTimer;
	private boolean loggedIn;
	/**
	 * Set to "pay" by applyChosenCard and to "del" by onCardSelected; every confirm-dialog handler
	 * branches on it.
	 */
	String operationType;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.lkl_activity_order_info);
	}

	@Override
	protected void initTitle() {
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initData() {
		// isExist comes from SdkLoginHelper: "0" goes to card adding, "1" to login or the pay
		// flow; any other value starts nothing and leaves the screen empty.
		String isExist = extras.getString("isExist");
		if (TextUtils.equals("0", isExist)) {
			// 用户不存在，加卡.
			ActivityJumper.jump(context, InputCardNoActivity.class, "", extras);
		} else if (TextUtils.equals("1", isExist)) {
			// 用户已存在，默认是登陆操作
			loggedIn = extras.getBoolean("isLogin");
			// isLogin is true only after SdkLoginHelper's bind-user login succeeded; false sends
			// the user to SMS login first.
			if (loggedIn) {
				initPayFlow();
			} else {
				// 进行登陆.
				ActivityJumper.jump(context, SDK_MsgLoginActivity.class, "", extras);
			}
		}
	}

	/**
	 * Also re-run from onActivityResult with a child's extras, so it rebuilds the dialogs and
	 * timer each time and reloads cards with the current userNo and token.
	 */
	private void initPayFlow() {
		userNo = extras.getString("userNo");
		token = extras.getString("token");
		totalAmount = extras.getString("totalAmount");

		bindCardList = new ArrayList<>();
		choiceDialog = new ChoiceDialog(context, bindCardList, R.style.toast_dialog);
		payDialog = new PayConfirmDialog(context, R.style.toast_dialog);
		// 60000 ms with 1000 ms ticks gives a 60-second resend countdown on the send-code button,
		// switching it between the gray and blue backgrounds.
		codeTimer = new CodeCountDownTimer(60000, 1000, payDialog.sendCodeButton,
				R.drawable.lkl_bg_corner_btn_gray_more,
				R.drawable.lkl_bg_corner_lkl_blue, "s后重发", "发送验证码");

		queryBindCards();
	}

	@Override
	protected void initListener() {
	}

	private void queryBindCards() {
		qryBindCrdModel = new ModelQryBindCrdInfo();
		qryBindCrdModel.request.userNo = userNo;
		// An empty qryTyp is sent; the response fills the list that showBindCardChoice displays.
		qryBindCrdModel.request.qryTyp = "";
		sendRequest("QryBindCrdInfo", qryBindCrdModel.request.toMap());
		loadingDialog.show();
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	// 显示绑卡选择框.
	private void showBindCardChoice() {
		// selectedPosition is a static string shared through ChoiceAdapter; clearing it keeps a
		// choice from an earlier showing from being applied, since both buttons require it
		// non-empty.
		ChoiceAdapter.selectedPosition = null;
		choiceDialog.continueButton.setText("继续");
		choiceDialog.adapter.clear();
		choiceDialog.adapter.addAll(bindCardList);
		// Three or more cards get a fixed 132 dp list, so five cards, for example, scroll inside
		// it; one or two cards wrap their content. Both cases keep 15 dp side margins.
		if (choiceDialog.adapter.getCount() >= 3) {
			// 卡不少于3张时，取个固定的高度
			LinearLayout.LayoutParams wl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 132));
			wl.leftMargin = DensityUtil.dip2px(context, 15);
			wl.rightMargin = DensityUtil.dip2px(context, 15);
			choiceDialog.cardListView.setLayoutParams(wl);
		} else {
			// 否则，默认为自适应.
			LinearLayout.LayoutParams wl = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			wl.leftMargin = DensityUtil.dip2px(context, 15);
			wl.rightMargin = DensityUtil.dip2px(context, 15);
			choiceDialog.cardListView.setLayoutParams(wl);
		}
		choiceDialog.titleText.setText("选择支付方式");
		choiceDialog.show();
		// Listeners are set again on every showing, replacing the ones from the previous call.
		choiceDialog.addCardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先隐藏选择框，再跳转到加卡界面.
				choiceDialog.dismiss();
				Bundle bundle = new Bundle();
				// The order, merchant and login fields go along, so the card can be bound and paid with.
				bundle.putAll(extras);
				bundle.putString("setPayPwdType", "bind");
				bundle.putString("authenFlg", extras.getString("authenFlg"));
				bundle.putString("accLevel", extras.getString("accLevel"));
				bundle.putString("idNo", extras.getString("idNo"));
				bundle.putString("userNo", extras.getString("userNo"));
				bundle.putString("mobileNo", extras.getString("mobileNo"));
				ActivityJumper.jump(context, InputCardNoActivity.class, "", bundle);
			}
		});
		// 选择完成监听.
		choiceDialog.adapter.setOnChoiceListener(new ChoiceAdapter.OnChoiceListener() {
			@Override
			public void onChoice() {
				// Selecting an item in the adapter goes straight to payment, the same as the
				// continue button.
				applyChosenCard();
			}
		});

		// 选卡点击事件.
		choiceDialog.choiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(ChoiceAdapter.selectedPosition)) {
					// 判断item是否被选中，只有选中才能跳到下一步。
					onCardSelected(Integer.parseInt(ChoiceAdapter.selectedPosition));
				}
			}
		});
		// 关闭选择框
		choiceDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the card choice ends the payment with payState "2".
				Bundle bundle = new Bundle();
				bundle.putString("payState", "2");
				finishWithResult(bundle);
			}
		});
		// 继续
		choiceDialog.continueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(ChoiceAdapter.selectedPosition)) {
					applyChosenCard();
				}
			}
		});
	}

	// 选中某张卡准备删除.
	@SuppressLint("DefaultLocale")
	final void onCardSelected(int position) {
		// Reads the card by adapter position and passes the same position to showConfirmDialog, so
		// the delete request can find the card again.
		final BindCard card = choiceDialog.adapter.getCard(position);
		operationType = "del";
		String cardType = "";
		crdTyp = card.crdTyp;
		switch (crdTyp) {
		case "0":
			cardType = "储蓄卡";
			break;
		case "1":
			cardType = "信用卡";
			break;
		}
		agrNo = card.agrNo;
		bankName = card.bankName;
		cardNum = card.cardNum;
		payDialog.bankNameText.setText(bankName);
		payDialog.cardTypeText.setText(cardType);
		payDialog.cardNumText.setText(cardNum);
		showConfirmDialog(position);
	}

	private ModelDeleteBindCrd deleteBindCrdModel;

	private void deleteBindCard(int position, String pwd) {
		final BindCard card = choiceDialog.adapter.getCard(position);
		deleteBindCrdModel = new ModelDeleteBindCrd();
		deleteBindCrdModel.request.bnkNo = card.bnkNo;
		deleteBindCrdModel.request.payPwd = pwd;
		deleteBindCrdModel.request.agrNo = card.agrNo;
		deleteBindCrdModel.request.crdTyp = card.crdTyp;
		deleteBindCrdModel.request.userNo = userNo;
		deleteBindCrdModel.request.merchantId = extras.getString("merchantId");
		deleteBindCrdModel.request.mercUserNo = extras.getString("mercUserNo");
		sendRequest("DeleteBindCrd", deleteBindCrdModel.request.toMap());
		loadingDialog.show();
	}

	final void applyChosenCard() {
		// selectedPosition is parsed as the adapter index of the chosen card.
		int selectedPos = Integer.parseInt(ChoiceAdapter.selectedPosition);
		final BindCard card = choiceDialog.adapter.getCard(selectedPos);
		operationType = "pay";
		agrNo = card.agrNo;
		bankName = card.bankName;
		cardNum = card.cardNum;
		bnkPhone = card.bnkPhone;
		payDialog.bankNameText.setText(bankName);
		payDialog.cardNumText.setText(cardNum);
		// The choice dialog closes before the confirm dialog opens; it is shown again when the
		// confirm dialog is closed or cancelled.
		choiceDialog.dismiss();
		choiceDialog.cardListView.clearSelection();
		crdTyp = card.crdTyp;
		// Payment never reads the position, so INVALID_POSITION is passed.
		showConfirmDialog(AdapterView.INVALID_POSITION);
	}

	private ModelSendCode sendCodeModel;

	// 发送短信到用户手机号,编号为7:用于删卡.
	final void sendDeleteSmsCode() {
		// The send button stays disabled until the SendSmsCode response re-enables it, so a second
		// tap cannot send again meanwhile.
		payDialog.sendCodeButton.setEnabled(false);
		sendCodeModel = new ModelSendCode();
		sendCodeModel.request.mobilelNo = extras.getString("mobileNo");
		sendCodeModel.request.codeType = "7";
		sendCodeModel.request.userNo = extras.getString("userNo");
		sendRequest("SendSmsCode", sendCodeModel.request.toMap());
		loadingDialog.show();
	}

	// 发送短信到银行预留手机号,编号为8:用于储蓄卡支付.
	final void sendSmsToBankPhone() {
		payDialog.sendCodeButton.setEnabled(false);
		sendCodeModel = new ModelSendCode();
		sendCodeModel.request.mobilelNo = bnkPhone;
		sendCodeModel.request.codeType = "8";
		sendCodeModel.request.userNo = extras.getString("userNo");
		sendRequest("SendSmsCode", sendCodeModel.request.toMap());
		loadingDialog.show();
	}

	private ModelCreaditMsgCodePay creditMsgCodeModel;

	/**
	 * Unlike the two SMS requests, its success response also enables the confirm button.
	 */
	final void sendCreditPayCode() {
		payDialog.sendCodeButton.setEnabled(false);
		creditMsgCodeModel = new ModelCreaditMsgCodePay();
		creditMsgCodeModel.request.agrNo = agrNo;
		creditMsgCodeModel.request.totAmt = totalAmount;
		creditMsgCodeModel.request.userNo = extras.getString("userNo");
		sendRequest("CreditPayMsgCode", creditMsgCodeModel.request.toMap());
		loadingDialog.show();
	}

	// 支付确认对话框的管理.
	private void showConfirmDialog(final int position) {
		// Clears any code left from a previous opening; opening the dialog also requests a code at
		// once, by card type for payment or to the user's mobile for deletion.
		payDialog.codeInput.setText("");
		payDialog.show();
		if (TextUtils.equals("pay", operationType)) {
			payDialog.titleText.setText(AmountUtil.formatAmount(totalAmount, 2) + "元");
			payDialog.confirmButton.setText("确认支付");
			payDialog.noticeText.setText("");
			payDialog.phoneText.setText(bnkPhone);
			String cardType = "";
			switch (crdTyp) {
			case "0":
				cardType = "储蓄卡";
				sendSmsToBankPhone();
				break;
			case "1":
				cardType = "信用卡";
				sendCreditPayCode();
				break;
			}
			payDialog.cardTypeText.setText(cardType);
		} else if (TextUtils.equals("del", operationType)) {
			payDialog.titleText.setText("删除银行卡");
			payDialog.confirmButton.setText("确认删除");
			payDialog.noticeText.setText("");
			payDialog.phoneText.setText(extras.getString("mobileNo"));
			sendDeleteSmsCode();
		}
		// 忘记密码.
		payDialog.forgetPwdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 获取短信验证码
		payDialog.sendCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.equals("pay", operationType)) {
					// 发送支付短信到预留手机号
					switch (crdTyp) {
					case "0":
						sendSmsToBankPhone();// 储蓄卡
						break;
					case "1":
						sendCreditPayCode();// 信用卡
						break;
					}
				} else if (TextUtils.equals("del", operationType)) {
					// 发送删卡短信到用户手机号
					sendDeleteSmsCode();
				}
			}
		});
		// 关闭对话框.
		payDialog.closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先隐藏支付对话框，再显示选择框.
				payDialog.dismiss();
				choiceDialog.show();
			}
		});
		// 支付界面返回按钮.
		payDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				choiceDialog.show();
			}
		});
		// 确定提交按钮.
		payDialog.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For payment the bind-order query runs first and its success triggers
				// submitQuickCardPay; for deletion the request goes out directly.
				payPwd = payDialog.codeInput.getText().toString();
				if (TextUtils.equals("pay", operationType)) {
					queryBindOrders();
				} else if (TextUtils.equals("del", operationType)) {
					deleteBindCard(position, payPwd);
				}
			}
		});
	}

	// 查询绑卡订单.
	final void queryBindOrders() {
		// AccBindOrders success in onResponse sets AppConfig.hasBindOrder and submits the payment,
		// leaving the loading dialog up across both calls.
		bindOrderModel = new ModelBindOrder();
		bindOrderModel.request.userNo = userNo;
		bindOrderModel.request.token = token;
		sendRequest("AccBindOrders", bindOrderModel.request.toMap());
		loadingDialog.show();
	}

	// 快捷卡支付.
	final void submitQuickCardPay() {
		cardPayModel = new ModelCardPay();
		cardPayModel.request.agrNo = agrNo;
		cardPayModel.request.token = token;
		// accAmt and payFlg are always "0" here; totAmt is the amount taken from extras.
		cardPayModel.request.accAmt = "0";
		cardPayModel.request.payPwd = payPwd;
		cardPayModel.request.totAmt = totalAmount;
		cardPayModel.request.userNo = userNo;
		cardPayModel.request.payFlg = "0";
		cardPayModel.request.merchantId = extras.getString("merchantId");
		cardPayModel.request.mercUserNo = extras.getString("mercUserNo");
		// 添加预留手机号.
		cardPayModel.request.bnkPhone = bnkPhone;
		sendRequest("QuickCrdPay", cardPayModel.request.toMap());
		loadingDialog.show();
	}

	private ModelCardPay cardPayModel;
	private ModelBindOrder bindOrderModel;

	@Override
	public void onResponse(String methodName, JSONObject response, String tag) {
		// Each case reads the outcome from MR_ApplicationController.responseCommon, where
		// "MCA00000" counts as success.
		switch (methodName) {
		case "QryBindCrdInfo":
			loadingDialog.dismiss();
			if ("MCA00000".equals(MR_ApplicationController.responseCommon
					.getReturnCode())) {
				try {
					// Resets the confirm button and closes the confirm dialog, which is still open
					// when a deletion led to this reload.
					payDialog.confirmButton.setEnabled(true);
					payDialog.confirmButton
							.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
					payDialog.dismiss();
					qryBindCrdModel.response.parseResponseParams(response);
					bindCardList = qryBindCrdModel.response.responseBindCardList
							.getBindCardList();
					showBindCardChoice();
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable card list ends the flow, as a network error on it does.
					Bundle bundle = new Bundle();
					bundle.putString("payState", "2");
					finishWithResult(bundle);
				}
			} else {
				ToastUtils
						.show(context,
								MR_ApplicationController.responseCommon
										.getMessage());
			}
			break;
		case "DeleteBindCrd":
			loadingDialog.dismiss();
			if ("MCA00000".equals(MR_ApplicationController.responseCommon
					.getReturnCode())) {
				// Reloading the list closes the confirm dialog and reopens the choice through the
				// QryBindCrdInfo case.
				queryBindCards();
				ToastUtils.show(context, "删卡成功");
			} else {
				ToastUtils
						.show(context,
								MR_ApplicationController.responseCommon
										.getMessage());
				payDialog.confirmButton.setEnabled(true);
				payDialog.confirmButton
						.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
			}
			break;
		case "QuickCrdPay":
			loadingDialog.dismiss();
			// cardNum is stored before branching so both the success and the failure screen
			// receive it.
			extras.putString("cardNum", cardNum);
			if ("MCA00000".equals(MR_ApplicationController.responseCommon
					.getReturnCode())) {
				payDialog.dismiss();
				cardPayModel.response.parseResponseParams(response);
				ActivityJumper.jump(context, SuccessActivity.class, "", extras);
			} else {
				payDialog.confirmButton.setEnabled(true);
				payDialog.confirmButton
						.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
				String errMsg = MR_ApplicationController.responseCommon
						.getMessage();
				String errCode = MR_ApplicationController.responseCommon
						.getReturnCode();
				// These two codes keep the user in the confirm dialog with a toast; any other
				// failure closes it and opens FailureActivity with errMsg.
				if (TextUtils.equals("URM20530", errCode)
						|| TextUtils.equals("PWM11119", errCode)) {
					ToastUtils.show(context, errMsg);
					if (TextUtils.equals("PWM11119", errCode)) {
						// 禁用确认按钮并重置验证码倒计时
						payDialog.confirmButton.setEnabled(false);
						payDialog.confirmButton
								.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_more);
						// Cancelling and then calling onFinish ends the countdown at once instead
						// of after the remaining seconds.
						codeTimer.cancel();
						codeTimer.onFinish();
					}
				} else {
					payDialog.dismiss();
					extras.putString("errMsg", errMsg);
					ActivityJumper.jump(context, FailureActivity.class, "", extras);
				}
			}
			break;
		case "AccBindOrders":
			if ("MCA00000".equals(MR_ApplicationController.responseCommon
					.getReturnCode())) {
				// A global flag, set only on a successful bind-order query.
				AppConfig.hasBindOrder = true;
				submitQuickCardPay();
			} else {
				loadingDialog.dismiss();
				ToastUtils
						.show(context,
								MR_ApplicationController.responseCommon
										.getMessage());
			}
			break;
		case "SendSmsCode":
			loadingDialog.dismiss();
			// The send button was disabled when the request went out; it is re-enabled whatever
			// the result, and the countdown starts only on success.
			payDialog.sendCodeButton.setEnabled(true);
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
				codeTimer.start();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		case "CreditPayMsgCode":
			loadingDialog.dismiss();
			// On success a credit pay code also enables the confirm button, which the debit SMS
			// path does not.
			payDialog.sendCodeButton.setEnabled(true);
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				payDialog.confirmButton.setEnabled(true);
				payDialog.confirmButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
				ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
				codeTimer.start();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
	}

	@Override
	public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
		// Failures on the card list or bind orders end the payment; every error re-enables the
		// send and confirm buttons.
		loadingDialog.dismiss();
		switch (methodName) {
		case "QryBindCrdInfo":
		case "AccBindOrders":
			Bundle bundle = new Bundle();
			bundle.putString("payState", "2");
			finishWithResult(bundle);
			break;
		}
		payDialog.sendCodeButton.setEnabled(true);
		payDialog.confirmButton.setEnabled(true);
		payDialog.confirmButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
	}

	/*************************************************************************************
	 * 向PayResultHolder中注入支付结果，并关闭界面。
	 *************************************************************************************/
	protected void finishWithResult(Bundle bundle) {
		// Storing the bundle wakes a thread blocked in SdkLoginHelper.waitForBundle; then this
		// screen finishes.
		PayResultHolder.getInstance().setBundle(bundle);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These result codes come from child screens: 2 restarts the pay flow with the returned
		// extras, 8 passes on the child's result, a cancelled card adding shows the choice again,
		// and the others cancel with payState "2".
		switch (resultCode) {
		case RESULT_CANCELED:
			choiceDialog.show();
			break;
		case 2:
			// data must carry extras here; they replace this screen's extras, so initPayFlow reads
			// the child's userNo, token and totalAmount.
			extras = data.getExtras();
			initPayFlow();
			break;
		case 4:
			Bundle bundle = new Bundle();
			bundle.putString("payState", "2");
			finishWithResult(bundle);
			break;
		case 8:
			// 向PayResultHolder中注入返回结果.
			if (choiceDialog != null) { 
				choiceDialog.dismiss();
			}
			finishWithResult(data.getExtras());
			break;
		case 11:
			Bundle bundle1 = new Bundle();
			bundle1.putString("payState", "2");
			finishWithResult(bundle1);
			break;
		case 12:
			// Closes the choice dialog before ending with payState "2"; cases 4 and 11 end the
			// same way without closing it.
			choiceDialog.dismiss();
			Bundle bundle2 = new Bundle();
			bundle2.putString("payState", "2");
			finishWithResult(bundle2);
			break;
		}
	}
	
}
