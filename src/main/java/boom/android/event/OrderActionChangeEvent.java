package boom.android.event;

import boom.android.model.Order;

/**
 * Carries an order whose action changed on the details screen to the lists that hold it.
 */
public class OrderActionChangeEvent {
    private Order order;

    public OrderActionChangeEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
