package com.telnevo.shaderpaper.renderer;

public class HexMath {

    /**
     * About 0.866, the width of a unit hexagon and so the step between centres in a row.
     */
    private final static float cellWidth = (float) (Math.sqrt(3) / 2);

    static float toPixelX(int x, int y) {
        // For example, (2, 1) gives 2*0.866 + 1*0.433 ≈ 2.165.
        return x * cellWidth + y * cellWidth * 0.5f;
    }

    static float rowY(int y) {
        // Rows sit 0.75 units apart, so row 4 starts at 3.0.
        return y * 0.75f;
    }

    public final static float angles[] = {
            120,
            180,
            240,
            300,
            0,
            60
    };
    private final static byte rowOffsetTable[] = new byte[]{
            -1, 5, 0, 4, -1,
            1, 3, 2, -1,
    };
    private final static byte dirTableA[] = new byte[]{
            +1, +1,
            0, -1,
            -1,
            0,};
    private final static byte dirTableB[] = new byte[]{
            -1,
            0, +1, +1,
            0, -1,};
}
