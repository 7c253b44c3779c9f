/*
 * ALL mirrors GridVariant.ALL index for index, which is what lets indexOf answer with
 * GridVariant.findByKey.
 */
package mimevel.two;

import app.core2.GridVariant;

/**
 * A puzzle variation of the new-game gallery: a GridVariant, whose key is the id that the
 * stored selection and the puzzle names use.
 */
final class GameVariation {
    static final GameVariation[] ALL = new GameVariation[GridVariant.ALL.length];

    static {
        for (int i = 0; i < ALL.length; i++) {
            ALL[i] = new GameVariation(GridVariant.ALL[i]);
        }
    }

    /**
     * Must stay after the static block: static initializers run in text order, and before that
     * block ALL holds only nulls.
     */
    static final GameVariation DEFAULT = ALL[GridVariant.findByKey(GridVariant.standardN.getKey())];

    final String id;
    final GridVariant variant;

    private GameVariation(GridVariant variant) {
        this.id = variant.getKey();
        this.variant = variant;
    }

    /**
     * The position in ALL, or -1 for an unknown id.
     */
    static int indexOf(String id) {
        // Correct only while ALL and GridVariant.ALL keep the same order.
        return GridVariant.findByKey(id);
    }
}
