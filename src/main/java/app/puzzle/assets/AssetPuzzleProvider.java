/*
 * Reads packed puzzle files from the app's assets and turns their entries into Puzzle objects on
 * demand. The constructor loads a file through a static LRU cache shared by all providers, so
 * providers for the same asset reuse one parsed PuzzleData. PuzzleData.read parses a header and
 * raw per-entry byte arrays without decoding them. getPuzzle decodes a single entry: first its
 * full solution matrix, then a grid built from the optional mask, with the given cells copied in
 * from the solution. The difficulty comes from the asset name's last character.
 */
package app.puzzle.assets;

import android.content.res.AssetManager;

import androidx.collection.LruCache;

import app.sudoku.parse.GridFactory;

import app.puzzle.Difficulty;
import app.puzzle.PuzzleGrid;
import app.puzzle.PuzzleSolution;
import app.puzzle.PuzzleType;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class AssetPuzzleProvider implements PuzzleProvider {
    // weighted by the number of puzzles per file
    private static final LruCache<String, PuzzleData> puzzleCache = new LruCache<String, PuzzleData>(5000) {
        // A null value weighs nothing; otherwise each puzzle in a file costs one unit of the
        // cache's 5000, so a file of 1000 entries fills a fifth of it.
        protected int getPuzzleWeight(String puzzleName, PuzzleData puzzle) {
            if (puzzle == null) {
                return 0;
            }
            return puzzle.getEntryCount();
        }

        // LruCache measures its capacity with sizeOf, so overriding it makes 5000 an entry count
        // rather than a file count.
        @Override
        protected int sizeOf(String str, PuzzleData puzzleData) {
            return getPuzzleWeight(str, puzzleData);
        }
    };
    private final String assetName;
    /**
     * Null when the asset file does not exist, in which case getPuzzleCount reports zero.
     */
    private final PuzzleData puzzleData;

    /**
     * One parsed file; the grid size and puzzle type in the header apply to every entry.
     */
    private static final class PuzzleData {
        private final int gridSize;
        private final List<PuzzleEntry> entries;
        private final PuzzleType kind;

        private final class PuzzleEntry {

            /**
             * Solution values for the first gridSize - 1 rows and columns, one nibble each,
             * row-major; the last row and column are derived.
             */
            private final byte[] layout;

            /**
             * Null for puzzle types without a mask, in which case createMatrix falls back to
             * GridFactory.
             */
            private final byte[] mask; // puzzle mask, packed in 4 bits

            /**
             * One bit per cell, row-major; a set bit marks a cell whose solution value is shown in
             * the starting grid.
             */
            private final byte[] solution;

            public PuzzleEntry(byte[] layout, byte[] solution, byte[] mask) {
                this.layout = layout;
                this.solution = solution;
                this.mask = mask;
            }

            /**
             * Each row and column of values 0..n-1 must add up to (n-1)n/2, so the missing cell is
             * that sum minus the others. The rows must be completed first, because the column pass
             * also fills the bottom-right cell from the last column the row pass produced.
             */
            private void completeSums(int[][] sums) {
                // the last row and column are dependent
                int normalSum = (PuzzleData.this.gridSize - 1) * PuzzleData.this.gridSize / 2;
                for (int i = 0; i < PuzzleData.this.gridSize - 1; i++) {
                    int j;
                    int partialSum = 0;
                    for (j = 0; j < PuzzleData.this.gridSize - 1; j++) {
                        partialSum += sums[i][j];
                    }
                    // Example with n = 4: normalSum = 3*4/2 = 6, and a row holding 0, 3, 1 gets 6
                    // - 4 = 2 in its last cell.
                    sums[i][PuzzleData.this.gridSize - 1] = normalSum - partialSum;
                }

                for (int i = 0; i < PuzzleData.this.gridSize; i++) {
                    int j;
                    int partialSum = 0;
                    for (j = 0; j < PuzzleData.this.gridSize - 1; j++) {
                        partialSum += sums[j][i];
                    }
                    sums[PuzzleData.this.gridSize - 1][i] = normalSum - partialSum;
                }
            }

            /**
             * Each nibble read for a cell (i, j) is mirrored to (n-1-i, n-1-j) as n-1-value, so
             * only half the grid is stored. For n = 9 that is 4 rows of 9 plus 5 centre-row cells,
             * or 41 nibbles.
             */
            private int[][] createMatrix() {
                if (mask == null) {
                    return GridFactory.createMatrix(PuzzleData.this.gridSize);
                }
                int matrix[][] = new int[PuzzleData.this.gridSize][PuzzleData.this.gridSize]; // mask size is the grid size
                NibbleReader reader = new NibbleReader(mask);
                for (int i = 0; i < PuzzleData.this.gridSize / 2; i++) {
                    // the mask is point symmetric, so each value fills two cells
                    for (int j = 0; j < PuzzleData.this.gridSize; j++) {
                        int state = reader.readNibble();
                        matrix[i][j] = state;
                        matrix[PuzzleData.this.gridSize - 1 - i][PuzzleData.this.gridSize - 1 - j] = PuzzleData.this.gridSize - 1 - state; // inverted grid, symmetric mask
                    }
                }

                // Odd sizes have a middle row that the half-grid loop skips; only its first n/2 +
                // 1 cells are read, and the rest are mirrored.
                if ((PuzzleData.this.gridSize & 0x01) == 1) {
                    // one more row to read, centered
                    int row = PuzzleData.this.gridSize / 2;
                    for (int i = 0; i <= PuzzleData.this.gridSize / 2; i++) {
                        int state = reader.readNibble();
                        matrix[row][i] = state;
                        matrix[PuzzleData.this.gridSize - 1 - row][PuzzleData.this.gridSize - 1 - i] = PuzzleData.this.gridSize - 1 - state; // values symmetric
                    }
                }
                return matrix;
            }

            /**
             * Reads n*n bits in row-major order; any padding bits in the last byte are never read.
             */
            private void fillCells(PuzzleSolution solution, PuzzleGrid grid) {
                // fill cells based on bitmask
                BitReader reader = new BitReader(this.solution);
                for (int i = 0; i < PuzzleData.this.gridSize; i++)
                    for (int j = 0; j < PuzzleData.this.gridSize; j++)
                        if (reader.readBit())
                            grid.setValue(i, j, solution.getValue(i, j));
            }

            /**
             * The grid's structure comes from the mask matrix and its styles from the puzzle type;
             * the given cells are filled in afterwards.
             */
            private PuzzleGrid createPuzzleGrid(PuzzleSolution solution) {
                PuzzleGrid grid = new PuzzleGrid(createMatrix(), PuzzleData.this.kind.getExtraKind().createStyles(PuzzleData.this.gridSize));
                fillCells(solution, grid);
                return grid;
            }

            /**
             * Reads (n-1)^2 nibbles into the top-left block; for n = 9 that is 64 nibbles from 32
             * bytes. completeSums then fills in the rest.
             */
            private PuzzleSolution createPuzzleSolution() {
                int[][] matrix = new int[PuzzleData.this.gridSize][PuzzleData.this.gridSize];
                NibbleReader reader = new NibbleReader(layout);
                for (int i = 0; i < PuzzleData.this.gridSize - 1; i++)
                    for (int j = 0; j < PuzzleData.this.gridSize - 1; j++)
                        matrix[i][j] = reader.readNibble();

                completeSums(matrix);
                return new PuzzleSolution(matrix);
            }

            /**
             * The solution is built first because createPuzzleGrid copies the given cells from it.
             */
            public Puzzle createPuzzle(PuzzleProvider provider, int puzzleId, String name, Difficulty difficulty) {
                PuzzleSolution solution = createPuzzleSolution();
                PuzzleGrid grid = createPuzzleGrid(solution);
                return new Puzzle(provider, puzzleId, name, grid, solution, difficulty);
            }
        }

        /**
         * entryCount only presizes the list; read adds the entries.
         */
        private PuzzleData(int gridSize, PuzzleType kind, int entryCount) {
            this.gridSize = gridSize;
            this.kind = kind;

            entries = new ArrayList<>(entryCount);
        }

        private void addEntry(byte[] layout, byte[] solution, byte[] mask) {
            entries.add(new PuzzleEntry(layout, solution, mask));
        }

        /**
         * Header: the grid size and type id are single signed bytes, and the entry count is a
         * big-endian short. If the stream ends early, readFully throws EOFException, which
         * readPuzzleFile wraps.
         */
        public static PuzzleData read(DataInputStream input) throws IOException {
            int gridSize = input.readByte();
            PuzzleType kind = PuzzleType.fromId(input.readByte());
            short entryCount = input.readShort();

            PuzzleData puzzleData = new PuzzleData(gridSize, kind, entryCount);
            for (int i = 0; i < entryCount; i++) {
                byte[] layout = new byte[(4 * (gridSize - 1) * (gridSize - 1) + 4) / 8]; // nibble array (rounded up), except last row and col
                input.readFully(layout);
                // For n = 9: (81 + 7) / 8 = 11 bytes for 81 bits.
                byte[] solution = new byte[(gridSize * gridSize + 7) / 8]; // bit array (rounded up)
                input.readFully(solution);
                if (kind.hasMask()) {
                    // For n = 9: ((81 + 1) / 2 + 1) / 2 = 21 bytes, 42 nibbles, covering the 41
                    // that createMatrix reads.
                    byte[] mask = new byte[((gridSize * gridSize + 1) / 2 + 1) / 2]; // nibbles for half the grid plus the center, rounded up
                    input.readFully(mask);
                    puzzleData.addEntry(layout, solution, mask);
                } else
                    puzzleData.addEntry(layout, solution, null);
            }

            return puzzleData;
        }

        /**
         * The list index doubles as the puzzle id; an out-of-range index makes List.get throw
         * IndexOutOfBoundsException.
         */
        public Puzzle createPuzzle(PuzzleProvider provider, int index, String name, Difficulty difficulty) {
            return entries.get(index).createPuzzle(provider, index, name, difficulty);
        }

        public int getEntryCount() {
            return entries.size();
        }
    }

    /**
     * Loads eagerly, so construction can throw AssetReadException on a read error.
     */
    public AssetPuzzleProvider(AssetManager assets, String assetName) {
        this.assetName = assetName;
        puzzleData = loadPuzzle(assets, assetName);
    }

    /**
     * A missing file yields null, and any other read error becomes an unchecked
     * AssetReadException. The FileNotFoundException catch must come before IOException because it
     * is a subclass.
     */
    private static PuzzleData readPuzzleFile(AssetManager assets, String file) {
        try {
            InputStream input = assets.open("puzzles/" + file);
            DataInputStream data = new DataInputStream(input);
            try {
                return PuzzleData.read(data);
            } finally {
                input.close();
            }

        } catch (FileNotFoundException exc) {
            return null;
        } catch (IOException exc) {
            throw new AssetReadException(exc);
        }
    }

    /**
     * A name ending in '1' gives index 0 and one ending in '3' gives index 2. The last enum
     * constant is never returned, and any other character throws IllegalStateException.
     */
    private Difficulty getDifficulty() {
        final Difficulty[] values = Difficulty.values();
        // the last character of the asset name is the 1-based difficulty
        int index = assetName.charAt(assetName.length() - 1) - '1';

        if (index < 0 || index >= values.length - 1 /* last value is excluded */)
            throw new IllegalStateException();

        return values[index];
    }

    /**
     * Synchronized so that the cache check and the load run as one step across threads. Missing
     * files are not cached, so they are looked up again on every call.
     */
    private static synchronized PuzzleData loadPuzzle(AssetManager assets, String assetName) {
        String filename = assetName + ".adkb";
        PuzzleData result = puzzleCache.get(filename);
        if (result == null) {
            result = readPuzzleFile(assets, filename);
            if (result != null)
                puzzleCache.put(filename, result);
        }

        return result;
    }

    @Override // PuzzleProvider
    public Puzzle getPuzzle(int index) {
        // Display names are 1-based: index 0 becomes "#1".
        return puzzleData.createPuzzle(this, index, '#' + Integer.toString(index + 1), getDifficulty());
    }

    @Override // PuzzleProvider
    public String getUri() {
        // Produces the URI form that PuzzleProviders.openPuzzleProvider accepts back.
        return AssetUris.toAssetUri(assetName);
    }

    @Override // PuzzleProvider
    public int getPuzzleCount() {
        // A missing file loads no data and holds no puzzles.
        return puzzleData == null ? 0 : puzzleData.getEntryCount();
    }

    /**
     * Nothing to release: parsed data stays in the shared cache.
     */
    @Override // PuzzleProvider
    public void close() {
    }

    /**
     * Yields bits most significant first, fetching the next byte whenever the mask wraps to 0x80;
     * for example, 0xA0 gives true, false, true, false.
     */
    private static final class BitReader {

        private final byte[] data;
        private int position = 0;
        private int bitMask = 0x80;
        private int currentByte;

        public BitReader(byte[] data) {
            this.data = data;
        }

        /**
         * The & 0xFF stops a negative byte from sign-extending into the higher bits.
         */
        public boolean readBit() {
            if (bitMask == 0x80)
                currentByte = data[position++] & 0xFF;

            boolean result = (currentByte & bitMask) != 0;
            bitMask >>= 1;
            if (bitMask == 0)
                bitMask = 0x80;

            return result;
        }
    }

    /**
     * Yields the high nibble of each byte before the low one; for example, 0x3C gives 3, then 12.
     */
    private static final class NibbleReader {

        private final byte[] data;
        private int position = 0;
        private boolean highNibble = true;
        private int currentByte;

        public NibbleReader(byte[] data) {
            this.data = data;
        }

        public int readNibble() {
            if (highNibble)
                currentByte = data[position++] & 0xFF;

            int nibble = highNibble ? currentByte >> 4 : currentByte & 0x0F;
            highNibble = !highNibble;
            return nibble;
        }
    }
}
