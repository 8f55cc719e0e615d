// 替身：Mob 短信验证 SDK（cn.smssdk）的 EventHandler，只保留本项目用到的回调
package cn.smssdk;

/**
 * 短信验证事件回调
 */
public class EventHandler {

	/**
	 * 事件完成后回调（替身在主线程回调）
	 * @param event 事件类型 SMSSDK.EVENT_*
	 * @param result SMSSDK.RESULT_COMPLETE 或 SMSSDK.RESULT_ERROR
	 * @param data 成功时的数据，失败时为 Throwable
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
