package app.mvp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** Utility base class that relies on {@link BasePresenter} for manipulation of child
 nodes. Used in the {@link TransitionManager} */

public abstract class HierarchyNode {

  /**
   * A node has at most one parent; it is listed in that parent's children and is where register
   * notifications go next.
   */
  private HierarchyNode parent;
  private Set children;
  private Set registered;

  private void addChild(BasePresenter child) {
    if (children == null) {
      children = new HashSet<>();
    }
    children.add(child);
  }

  /** @see HierarchyNode#addChild(BasePresenter) */
  private void removeChild(BasePresenter child) {
    children.remove(child);
  }

  /**
   * Each child is removed through the iterator before destroy runs, so the set is never changed
   * outside the iterator during the walk.
   */
  void destroyChildren() {
    Set children = this.children;
    if (children != null) {
      Iterator iterator = children.iterator();
      BasePresenter presenter;
      while (iterator.hasNext()) {
        presenter = (BasePresenter) iterator.next();
        iterator.remove();
        presenter.destroy();
      }
    }
  }

  /**
   * Registration keeps insertion order and is then reported up the parent chain.
   */
  public void register(BasePresenter presenter) {
    if (registered == null) {
      registered = new LinkedHashSet<>();
    }
    registered.add(presenter);
    onRegistered(this, presenter);
  }

  /**
   * Forwards to the root; source stays the node where registration happened.
   */
  protected void onRegistered(HierarchyNode source, BasePresenter child) {
    if (parent != null) {
      parent.onRegistered(source, child);
    }
  }

  /**
   * Call only after register has created the set.
   */
  public void unregister(BasePresenter child) {
    registered.remove(child);
    onUnregistered(this, child);
  }

  protected void onUnregistered(HierarchyNode source, BasePresenter child) {
    if (parent != null) {
      parent.onUnregistered(source, child);
    }
  }

  /**
   * Returns the live set, or an empty immutable set before the first register.
   */
  public final Set getRegistered() {
    return registered == null ? Collections.emptySet() : registered;
  }

  /**
   * Casts this to BasePresenter, so only presenters can take a parent; a node moved between
   * parents is first dropped from the old one's children.
   */
  void setParent(HierarchyNode parent) {
    HierarchyNode oldParent = this.parent;
    this.parent = parent;
    if (oldParent != null) {
      oldParent.removeChild((BasePresenter) this);
    }
    if (parent != null) {
      parent.addChild((BasePresenter) this);
    }
  }
}
