/*
 * Shows messages in a container by keeping a single MessageView and reusing it across display()
 * calls. Each call first asks the supplier for the current container. If that container differs,
 * by identity, from the last one, the cached view is dropped, because a MessageView is tied to the
 * parent it was created with. The view is then created on demand from the configured layout and
 * asked to show the options.
 */
package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Objects;

import java.util.function.Supplier;

import res.Layouts;

public final class MessagePresenter {

    public static final class Builder {

        private Context context = null;
        private Supplier<ViewGroup> containerSupplier = null;
        private int layoutResId = Layouts.message;
        private Placer placer = null;

        /**
         * A container supplier is required. When no placer was set, build() installs a
         * FractionPlacer in this builder, so a later setPlacer() call on the same builder throws.
         */
        public MessagePresenter build() {
            if (containerSupplier == null) {
                throw new IllegalStateException();
            }
            if (placer == null) {
                placer = new FractionPlacer();
            }
            return new MessagePresenter(this);
        }

        /**
         * Wraps a fixed container in a supplier that always returns it.
         */
        public Builder setContainer(ViewGroup container) {
            return setContainerSupplier(() -> container);
        }

        public Builder setContainerSupplier(Supplier<ViewGroup> containerSupplier) {
            this.containerSupplier = Objects.requireNonNull(containerSupplier);
            return this;
        }

        public Builder setPlacer(Placer placer) {
            if (this.placer != null) {
                throw new IllegalStateException();
            }
            this.placer = Objects.requireNonNull(placer);
            return this;
        }
    }

    private final Context context;
    private ViewGroup container;
    private final Supplier<ViewGroup> containerSupplier;
    private final int layoutResId;
    private final Placer placer;
    private MessageView view;

    private MessagePresenter(Builder builder) {
        layoutResId = builder.layoutResId;
        context = builder.context;
        containerSupplier = builder.containerSupplier;
        placer = builder.placer;
    }

    private MessageView createView(Context context) {
        var view = new MessageView(context, container, placer);
        // Inflating without attaching, but with the MessageView as the root, gives the content
        // FrameLayout.LayoutParams from the layout's attributes. BasePlacer casts the child's
        // params to that type.
        var content = LayoutInflater.from(context).inflate(layoutResId, view, false);
        view.setContentView(content);
        return view;
    }

    private Context resolveContext() {
        // Falls back to the container's context, so updateContainer() has to run before this.
        return context != null ? context : container.getContext();
    }

    private MessageView getOrCreateView(Context context) {
        if (view == null) {
            view = createView(context);
        }
        return view;
    }

    private void updateContainer() {
        // The supplier must not return null. The comparison is by reference, so only a different
        // container object resets the view.
        var provided = Objects.requireNonNull(containerSupplier.get());
        if (container != provided) {
            container = provided;
            view = null;
        }
    }

    public void show(MessageOptions.Builder optsBuilder) {
        display(optsBuilder.build());
    }

    public void display(MessageOptions opts) {
        updateContainer();
        getOrCreateView(resolveContext()).show(opts);
    }
}
