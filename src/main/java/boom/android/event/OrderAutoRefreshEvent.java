package boom.android.event;

/**
 * 此Event用于自动拉取订单
 */
public class OrderAutoRefreshEvent {
}
