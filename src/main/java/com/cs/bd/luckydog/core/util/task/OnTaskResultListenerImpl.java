/*
 * Adds no members; subclasses get OnTaskListenerImpl's behaviour unchanged.
 */
package com.cs.bd.luckydog.core.util.task;

public abstract class OnTaskResultListenerImpl<Result> extends OnTaskListenerImpl<Result> {

}
