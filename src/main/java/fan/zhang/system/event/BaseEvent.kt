package fan.zhang.system.event

/**
 * 所有 EventBus 事件的基类，订阅 BaseEvent 即可收到它的每个子类。
 */
open class BaseEvent
