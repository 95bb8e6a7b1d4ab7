package flow.frame.activity;

/**
 * <br> ClassName:   flow.frame.activity.IdleProxy
 * <br> Description:  找不到被代理类时使用，什么也不做
 */
public class IdleProxy extends ActivityProxy {
}
