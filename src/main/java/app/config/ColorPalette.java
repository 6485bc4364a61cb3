/*
 * Fixed list of colour pairs, each an int[] of two packed colour values; the early pairs repeat
 * one colour in both slots and the later ones hold two different colours.
 */
package app.config;

import java.util.Arrays;
import java.util.List;

public interface ColorPalette {

    List<int[]> colorPairs = Arrays.asList(
            new int[]{0xFF000000, 0xFF000000},
            new int[]{0xFF00A786, 0xFF00A786},
            new int[]{0xFFFF6364, 0xFFFF6364},
            new int[]{0xFFA700FE, 0xFFA700FE},
            new int[]{0xFF4576ED, 0xFF4576ED},
            new int[]{0xFFFF6D06, 0xFFFCA949},
            new int[]{0xFF33B2FF, 0xFF9676FF},
            new int[]{0xFFA639BA, 0xFFFABD64},
            new int[]{0xFFFFB699, 0xFFFF6968}
    );

}
