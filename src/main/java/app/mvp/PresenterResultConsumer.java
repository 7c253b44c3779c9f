/*
 * Carries a background task's result back to its presenter: accept casts the value to TaskResult
 * and hands it to BasePresenter.deliverResult, which calls the wrapped consumer only while
 * attached.
 */
package app.mvp;

import java.util.function.Consumer;

import task.TaskResult;

public final class PresenterResultConsumer implements Consumer {

    public final BasePresenter presenter;
    public final Consumer consumer;

    public PresenterResultConsumer(BasePresenter presenter, Consumer consumer) {
        this.presenter = presenter;
        this.consumer = consumer;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        BasePresenter.deliverResult(presenter, consumer, (TaskResult) obj);
    }
}
