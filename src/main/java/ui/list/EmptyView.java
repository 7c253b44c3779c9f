package ui.list;

/**
 * What a list screen shows in place of an empty list; a TitledFragment may supply one.
 */
public interface EmptyView {
}
