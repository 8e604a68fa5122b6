package com.telvetix.app.widget.tooglebutton.rebound;

/**
 * A callback to be used in conjuction with a Spring when
 * it performs an operation such as advancing time or notifying all
 * of its listeners.
 */
public interface SpringListener {

    /**
     * Called whenever the spring is advanced to a new time.
     * @param spring 正在更新的弹簧
     */
    void onSpringUpdate(Spring spring);

    /**
     * 当Spring激励当前状态从休息状态，或
     * CurrentValue改变因为set操作。
     * @param spring 弹簧
     */
    void onSpringActivate(Spring spring);

    /**
     * 当Spring指向一个新的时更新
     * endValue.
     * @param spring 弹簧
     */
    void onSpringEndStateChange(Spring spring);

    /**
     * Called when a Spring has come to rest.
     * @param spring 弹簧
     */
    void onSpringAtRest(Spring spring);

}
