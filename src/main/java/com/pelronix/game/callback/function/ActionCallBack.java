package com.pelronix.game.callback.function;

/**
 * 用于后台任务回调
 */
public interface ActionCallBack {

	/**
	 * @param msg
	 *            返回成功则为success其他则为失败原因
	 * @param data
	 *            返回需要处理的结果
	 */
	void onActionResult(String msg, Object data);

}
