/*
 * Adapts a task callback to a Consumer: each accepted value is cast to TaskResult and passed,
 * together with the target presenter, to MainNavigationPresenter.onDiagnosticsResult.
 */
package com.mimevel.screen;

import task.TaskResult;

import java.util.function.Consumer;

public final class ForwardingConsumer implements Consumer {
    public final MainNavigationPresenter target;

    public ForwardingConsumer(MainNavigationPresenter target) {
        this.target = target;
    }

    @Override
    public final void accept(Object t) {
        MainNavigationPresenter.onDiagnosticsResult(target, (TaskResult) t);
    }
}
