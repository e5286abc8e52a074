package boom.android.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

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
        // T is erased, so every event posted reaches here; only the type this listener was made
        // for (new Event<Type>() {...}) goes on to callback.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (!((Class<?>) type).isInstance(data)) {
            return;
        }
        this.callback(data);

        //解除绑定事件
        EventBus.getDefault().unregister(this);
    }

    public abstract void callback(T data);
}
