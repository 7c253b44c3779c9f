/*
 * Shows the items from createItems in a RecyclerView, with one selection stored as a string under
 * preferenceKey in the Bundle from getSelectionState. onBindView configures the list, builds the
 * items, clears the selection on first creation, and then attaches the adapter. A row click with
 * selection enabled calls clearSelection. clearSelection clears the stored value, refreshes the
 * adapter and calls onSelectionReset, then calls dispatchSelectionChanged if selection is enabled.
 */
package ui.list;

import app.mvp.ViewBinder;
import app.mvp.ViewIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.E_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import java.util.Iterator;
import java.util.List;

public abstract class BaseListFragment extends HeaderFragment {
    /**
     * A static instance shared by every fragment, returned by onSaveExtras.
     */
    private static final Bundle emptyBundle = new Bundle();
    private int itemLayoutId;
    private String preferenceKey;
    private boolean allowNoSelection;
    private ListAdapter adapter;
    private List items;

    /**
     * Static accessors through which the inner adapter reads the layout id and the items.
     */
    static int getItemLayoutId(BaseListFragment fragment) {
        return fragment.itemLayoutId;
    }

    static List getItems(BaseListFragment fragment) {
        return fragment.items;
    }

    private ListItem resolveItem(String key) {
        // A null key, or an empty item list, yields null.
        if (key == null) {
            return null;
        }
        Iterator iterator = items.iterator();
        if (iterator.hasNext()) {
            E_2.a(iterator.next());
            throw null;
        }
        return null;
    }

    /**
     * The default is null, for which resolveItem returns null.
     */
    protected String getInitialKey() {
        return null;
    }

    protected String getSavedValue() {
        return getSelectionState().getString(preferenceKey);
    }

    /**
     * Rows are laid out vertically with fixed size; subclasses may override this to change the
     * layout.
     */
    protected void setupRecyclerView(RecyclerView view) {
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    protected void onSelectionReset() {
        getEmptyView();
        throw null;
    }

    void clearSelection(ListItem selection) {
        // Objects.equals(null, x) is true only when x is null. So when nothing is stored, this
        // returns before refreshing or notifying, and repeated clears do nothing.
        if (Objects.equals(null, getSavedValue())) {
            return;
        }
        getSelectionState().putString(preferenceKey, null);
        // The adapter is null during the first clear from onBindView, because it is created
        // afterwards; the refresh is then skipped.
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onSelectionReset();
        if (isSelectionEnabled()) {
            dispatchSelectionChanged();
        }
    }

    protected void dispatchSelectionChanged() {
        getEmptyView();
        if (!allowNoSelection) {
            getSavedValue();
        }
        throw null;
    }

    @Override
    protected void onBindView(ViewBinder binder, Bundle savedState) {
        super.onBindView(binder, savedState);
        RecyclerView view = (RecyclerView) binder.findView(ViewIds.recyclerView);
        setupRecyclerView(view);
        // Items are built before the adapter exists, so getItemCount sees them as soon as the
        // adapter is attached.
        items = createItems();
        // A null savedState means first creation; a restored fragment keeps its stored selection.
        if (savedState == null) {
            resolveItem(getInitialKey());
            clearSelection(null);
        }
        view.setAdapter(adapter = new ListAdapter());
    }

    @Override
    protected Bundle onSaveExtras() {
        return emptyBundle;
    }

    protected abstract List createItems();

    private final class ListAdapter extends RecyclerView.Adapter {
        /**
         * Created from the fragment's context when the adapter is constructed.
         */
        private final LayoutInflater inflater = LayoutInflater.from(BaseListFragment.this.getContext());

        public ListAdapter() {}

        @Override
        public final ItemViewHolder onCreateViewHolder(ViewGroup group, int i) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            View view = inflater.inflate(BaseListFragment.getItemLayoutId(BaseListFragment.this), group, false);
            return new ItemViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            // Returns 0 while items is null instead of failing.
            return BaseListFragment.getItems(BaseListFragment.this) == null ? 0 : BaseListFragment.getItems(BaseListFragment.this).size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public final void bindItem(ItemViewHolder holder, int position) {
            E_2.a(BaseListFragment.getItems(BaseListFragment.this).get(position));
            throw null;
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final RadioButton radioButton;

        public ItemViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(ViewIds.itemTitle);
            subtitleView = (TextView) view.findViewById(ViewIds.itemSubtitle);
            radioButton = (RadioButton) view.findViewById(ViewIds.itemRadio);
            ItemViewHolder holder = this;
            // Each inflated row routes its clicks to onItemClicked on this holder.
            view.setOnClickListener(clickedView -> holder.onItemClicked(clickedView));
        }

        private void onItemClicked(View view) {
            // Clicks are ignored unless selection is enabled. A position of -1
            // (RecyclerView.NO_POSITION) means the holder is no longer bound to an item.
            if (BaseListFragment.this.isSelectionEnabled()) {
                int position = getAdapterPosition();
                BaseListFragment fragment = BaseListFragment.this;
                if (position != -1) {
                    E_2.a(BaseListFragment.getItems(fragment).get(position));
                }
                fragment.clearSelection(null);
            }
        }
    }
}
