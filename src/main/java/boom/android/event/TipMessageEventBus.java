/*
 * Lazily created EventBus singleton kept apart from EventBus.getDefault(), so subscribers of one
 * never see events posted to the other.
 */
package boom.android.event;

import org.greenrobot.eventbus.EventBus;

public class TipMessageEventBus extends EventBus{
    private static TipMessageEventBus instance;
    private TipMessageEventBus(){

    }
    public static TipMessageEventBus getInstance(){
        if(instance == null){
            instance = new TipMessageEventBus();
        }
        return instance;
    }
}
