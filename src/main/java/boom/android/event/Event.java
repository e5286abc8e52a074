package boom.android.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class Event<T> {
    /**
     * 每次实例化都要注册事件
     */
    public Event() {
        EventBus.getDefault().register(this);
    }

    /**
     * 绑定事件
     */
    @Subscribe
    public void onEvent(T data) {
        this.callback(data);

        //解除绑定事件
        EventBus.getDefault().unregister(this);
    }

    public abstract void callback(T data);
}
