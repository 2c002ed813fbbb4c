/*
 * Runs a payment for one order. The user picks the Alipay or WeChat channel, an order is created,
 * and the returned parameters go to the matching pay task. Each path ends in one of four callBack*
 * methods: they clear the paying state, hide the loading dialog, report the purchase to
 * ThirdPartyTracker, finish the activity and notify the callback held by CallbackManager. isPaying
 * is shared across these steps, and onResume uses it to start a three-second timer that reports
 * the payment as still being checked. Closing or pressing back goes through a confirmation dialog
 * that ends in a cancel.
 */
package com.pelronix.game.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelronix.game.base.BaseActivity;
import com.pelronix.game.bean.PayOrderInfo;
import com.pelronix.game.bean.response.ResultWrapper;
import com.pelronix.game.bean.response.pay.AliPayParamsResponse;
import com.pelronix.game.bean.response.pay.WXParamsResponse;
import com.pelronix.game.callback.function.ActionCallBack;
import com.pelronix.game.action.pay.AliPayTask;
import com.pelronix.game.action.pay.OrderCreateTask;
import com.pelronix.game.action.pay.WxPayTask;
import com.pelronix.game.manager.CallbackManager;
import com.pelronix.game.manager.SdkManager;
import com.pelronix.game.tracking.ThirdPartyTracker;
import com.pelronix.game.util.ResourceUtils;
import com.pelronix.game.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	private View contentView;

	private ImageView mIvClose;
	private TextView mTvPrice;
	private TextView mTvProduct;
	private TextView mTvAlipay;
	private TextView mTvWechat;

	/**
	 * Read from the "order_info" extra in initData; initView and every callBack* method
	 * dereference it, so the Intent must carry it.
	 */
	private PayOrderInfo mPayOrderInfo;
	private ActionCallBack mCreateOrderCallBack;
	OrderCreateTask mCreateOrderControl;
	/**
	 * Channel of the latest createOrder call, used to report a failure when the order response is
	 * unusable.
	 */
	boolean isAlipayOrder = false;
	/**
	 * True from createOrder until a callBack* method or a non-success order result clears it;
	 * onResume and the timer task both read it.
	 */
	boolean isPaying = false;
	/**
	 * Orientation captured at creation; the timer compares against it, so a resume with a changed
	 * orientation does not end the payment.
	 */
	int mScreenType = 1;
	Timer mTimer;


	/**
	 * Created while the activity is constructed, so it handles on that thread the messages sent
	 * from the timer thread; runOnUiThread then runs callBackChecking on the UI thread.
	 */
	Handler callBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The timer has already fired, so clearing the field marks that no check is
					// pending.
					mTimer = null;
					callBackChecking();
				}
			});
		}

	};


	/**
	 * Every callBack* method follows this same order. finish() only schedules the close, so the
	 * callback call after it still runs. Cancel and checking report the channel as "unknow" with a
	 * false success flag.
	 */
	final void callBackCancel() {
		isPaying = false;
		SdkManager.getInstance().dismissLoading();
		ThirdPartyTracker.reportPurchase(null, mPayOrderInfo.getGoodsName(), null, 1, "unknow", null, false,(int)mPayOrderInfo.getAmount());
		finish();
		if (CallbackManager.getInstance().getCallBack() != null) {
			CallbackManager.getInstance().getCallBack().onPayCancel();
		}
	}


	final  void callBackChecking() {
		isPaying = false;
		SdkManager.getInstance().dismissLoading();
		ThirdPartyTracker.reportPurchase(null, mPayOrderInfo.getGoodsName(), null, 1, "unknow", null, false,(int)mPayOrderInfo.getAmount());
		finish();
		if (CallbackManager.getInstance().getCallBack() != null) {
			CallbackManager.getInstance().getCallBack().onPayChecking();
		}
	}

	/**
	 * Failure reports the given channel with a false flag; callBackSuccess is the only path that
	 * passes true.
	 */
	final  void callBackFail(boolean isAlipay) {
		isPaying = false;
		SdkManager.getInstance().dismissLoading();
		ThirdPartyTracker.reportPurchase(null, mPayOrderInfo.getGoodsName(), null, 1, isAlipay ? "alipay" : "wechat", null, false,(int)mPayOrderInfo.getAmount());
		finish();
		if (CallbackManager.getInstance().getCallBack() != null) {
			CallbackManager.getInstance().getCallBack().onPayFailed();
		}
	}

	final  void callBackSuccess(boolean isAlipay) {
		isPaying = false;
		SdkManager.getInstance().dismissLoading();
		ThirdPartyTracker.reportPurchase(null, mPayOrderInfo.getGoodsName(), null, 1, isAlipay ? "alipay" : "wechat", null, true,(int)mPayOrderInfo.getAmount());
		finish();
		if (CallbackManager.getInstance().getCallBack() != null) {
			CallbackManager.getInstance().getCallBack().onPaySuccess();
		}
	}

	/**
	 * Cancels any earlier order request before starting a new one. The task receives a new
	 * PayOrderInfo built from mPayOrderInfo, and its result goes to mCreateOrderCallBack.
	 */
	private void createOrder(boolean isAlipay) {
		isPaying = true;
		SdkManager.getInstance().showLoading(this, "支付下单中...");
		if (mCreateOrderControl != null) {
			mCreateOrderControl.cancelTask();
		}
		isAlipayOrder = isAlipay;
		mCreateOrderControl = new OrderCreateTask(this);
		mCreateOrderControl.createOrder(isAlipay, new PayOrderInfo(mPayOrderInfo), mCreateOrderCallBack);
	}

	private void initData() {
		// Saved for the onResume timer check.
		mScreenType = this.getResources().getConfiguration().orientation;
		isPaying = false;
		mPayOrderInfo = (PayOrderInfo) getIntent().getSerializableExtra("order_info");
	}

	private void initListener() {
		mIvClose.setOnClickListener(this);
		mTvAlipay.setOnClickListener(this);
		mTvWechat.setOnClickListener(this);

		// Routes a successful order by the runtime type of the response data: AliPayParamsResponse
		// goes to payToAlipay and WXParamsResponse goes to payToWechat. Null or any other type
		// shows a toast and fails on the channel the user picked.
		mCreateOrderCallBack = new ActionCallBack() {

			@Override
			public void onActionResult(String result, Object obj) {
				if ("success".equals(result)) {
					ResultWrapper paramsWrapper = (ResultWrapper) obj;
					if (paramsWrapper.getData() == null
							|| (!(paramsWrapper.getData() instanceof AliPayParamsResponse) && !(paramsWrapper.getData() instanceof WXParamsResponse))) {
						ToastUtils.showToast("订单信息返回非预期数据，请重新下单！", PayActivity.this);
						callBackFail(isAlipayOrder);
					}else {
						if (paramsWrapper.getData() instanceof AliPayParamsResponse) {
							payToAlipay((AliPayParamsResponse) paramsWrapper.getData());
						} else {
							payToWechat((WXParamsResponse) paramsWrapper.getData());
						}
					}

				} else {
					// A non-success result hides loading and ends the payment. The activity stays
					// open, so the user can pick a channel again.
					isPaying = false;
					SdkManager.getInstance().dismissLoading();
				}
			}
		};

	}

	private void initView() {

		mIvClose = (ImageView) ResourceUtils.findViewByName(this, contentView, "fysdk_iv_pay_close");
		mTvPrice = (TextView) ResourceUtils.findViewByName(this, contentView, "fysdk_tv_pay_price");
		mTvProduct = (TextView) ResourceUtils.findViewByName(this, contentView, "fysdk_tv_pay_product_name");
		mTvAlipay = (TextView) ResourceUtils.findViewByName(this, contentView, "fysdk_tv_pay_alipay");
		mTvWechat = (TextView) ResourceUtils.findViewByName(this, contentView, "fysdk_tv_pay_wechat");

		mTvPrice.setText("￥ " + mPayOrderInfo.getAmount());
		mTvProduct.setText(mPayOrderInfo.getGoodsName());

	}

	/**
	 * Any action other than "success" from the pay task counts as a failure on that channel.
	 */
	final void payToAlipay(AliPayParamsResponse data) {
		new AliPayTask(this, data, new ActionCallBack() {

			@Override
			public void onActionResult(String action, Object obj) {
				if ("success".equals(action)) {
					callBackSuccess(true);
				} else {
					callBackFail(true);
				}
			}
		}).pay();
	}

	final void payToWechat(WXParamsResponse data) {
		new WxPayTask(this, data, new ActionCallBack() {

			@Override
			public void onActionResult(String action, Object obj) {
				if ("success".equals(action)) {
					callBackSuccess(false);
				} else {
					callBackFail(false);
				}

			}
		}).pay();

	}

	/**
	 * Hides the loading dialog first so the confirm dialog is not covered; any result the dialog
	 * reports leads to a cancel.
	 */
	private void showCancelPayDialog() {

			SdkManager.getInstance().dismissLoading();
		SdkManager.getInstance().showNormalDialog(this, new ActionCallBack() {

			@Override
			public void onActionResult(String action, Object obj) {
				PayActivity.this.finish();
				callBackCancel();
			}

		});
	}

	/**
	 * payResult must not be null. A result containing "h5_paying" is reported as checking, and
	 * anything else, for example "h5_fail", is treated as a cancel.
	 */
	public void h5PayOver(String payResult) {
		if (payResult.contains("h5_paying")) {
			callBackChecking();
		} else {
			callBackCancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked id against the three bound views; any other id is ignored.
		int id = v.getId();
		if (id == mIvClose.getId()) { // 关闭
			showCancelPayDialog();
		} else if (id == mTvAlipay.getId()) { // 支付宝
			createOrder(true);
		} else if (id == mTvWechat.getId()) { // 微信
			createOrder(false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		contentView = ResourceUtils.inflateLayout(this, "fysdk_activity_pay");
		setContentView(contentView);
		// Touching outside the window does not close it, so leaving always goes through the cancel
		// dialog or a payment result.
		setFinishOnTouchOutside(false);

		initData();
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending order request and status check once the activity is gone.
		if (mCreateOrderControl != null) {
			mCreateOrderControl.cancelTask();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the cancel dialog; other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCancelPayDialog();
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume but acts only while a payment is in progress, for example on return
		// from a payment app.
		if (!isPaying) {
			return;
		}
		// Replaces any earlier timer, so at most one check is pending.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread 3000 ms later and re-checks isPaying, so a result that
				// has arrived in the meantime is not overridden by a checking callback.
				int currentType = PayActivity.this.getResources().getConfiguration().orientation;
				if (mScreenType == currentType) {
					if (mCreateOrderControl != null) {
						if (isPaying) {
							callBackHandler.sendEmptyMessage(0);
						}
					}
				}
			}
		}, 3000);
	}

}
